// Stand-in for com.google.android.gms.fitness.SessionsApi of play-services-fitness (not served by any
// registry): keeps the sessions and data points stored in this process and
// reads them back by time interval and data type.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SessionsApi {
    static final List<Session> sessions = new ArrayList<Session>();
    /** Every stored point once, in the order stored. */
    static final LinkedHashSet<DataPoint> points = new LinkedHashSet<DataPoint>();

    SessionsApi() {
    }

    /** A session with the identifier of a stored one replaces it; the points of its data sets are stored. */
    public PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request) {
        Session session = request.getSession();
        synchronized (points) {
            for (Iterator<Session> it = sessions.iterator(); it.hasNext(); ) {
                if (it.next().getIdentifier().equals(session.getIdentifier())) {
                    it.remove();
                }
            }
            sessions.add(session);
            for (DataSet dataSet : request.getDataSets()) {
                points.addAll(dataSet.getDataPoints());
            }
        }
        return PendingResults.immediatePendingResult(new Status(FitnessStatusCodes.SUCCESS));
    }

    /** The sessions overlapping the interval, each with one data set per type read that has points in it. */
    public PendingResult<SessionReadResult> readSession(GoogleApiClient client, SessionReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        LinkedHashMap<Session, List<DataSet>> read = new LinkedHashMap<Session, List<DataSet>>();
        synchronized (points) {
            for (Session session : sessions) {
                long sessionStart = session.getStartTime(TimeUnit.MILLISECONDS);
                long sessionEnd = session.getEndTime(TimeUnit.MILLISECONDS);
                if (sessionStart > end || sessionEnd < start) {
                    continue;
                }
                List<DataSet> dataSets = new ArrayList<DataSet>();
                for (DataType dataType : request.getDataTypes()) {
                    DataSet dataSet = null;
                    for (DataPoint point : points) {
                        if (point.getDataType().getName().equals(dataType.getName())
                                && within(point, sessionStart, sessionEnd)) {
                            if (dataSet == null) {
                                dataSet = DataSet.create(point.getDataSource());
                            }
                            dataSet.add(point);
                        }
                    }
                    if (dataSet != null) {
                        dataSets.add(dataSet);
                    }
                }
                read.put(session, dataSets);
            }
        }
        SessionReadResult result = new SessionReadResult(new Status(FitnessStatusCodes.SUCCESS), read);
        return PendingResults.immediatePendingResult(result);
    }

    static boolean within(DataPoint point, long start, long end) {
        return point.getStartTime(TimeUnit.MILLISECONDS) >= start && point.getEndTime(TimeUnit.MILLISECONDS) <= end;
    }
}

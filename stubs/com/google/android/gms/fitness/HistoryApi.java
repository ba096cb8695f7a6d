// Stand-in for com.google.android.gms.fitness.HistoryApi of play-services-fitness (not served by any
// registry): deletes and replaces the data points kept by SessionsApi.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Edits the point set that SessionsApi keeps, under its lock and ignoring the client, instead of
 * the Google Fit history; points are matched by type name and deleted only when their whole
 * interval lies inside the range.
 */
public class HistoryApi {

    HistoryApi() {
    }

    public PendingResult<Status> deleteData(GoogleApiClient client, DataDeleteRequest request) {
        synchronized (SessionsApi.points) {
            remove(request.getDataTypes().toArray(new DataType[0]),
                    request.getStartTime(TimeUnit.MILLISECONDS), request.getEndTime(TimeUnit.MILLISECONDS));
        }
        return PendingResults.immediatePendingResult(new Status(FitnessStatusCodes.SUCCESS));
    }

    /** The stored points of the data set's type in the interval are replaced by the data set's points. */
    public PendingResult<Status> updateData(GoogleApiClient client, DataUpdateRequest request) {
        List<DataPoint> dataPoints = request.getDataSet().getDataPoints();
        synchronized (SessionsApi.points) {
            remove(new DataType[]{request.getDataSet().getDataType()},
                    request.getStartTime(TimeUnit.MILLISECONDS), request.getEndTime(TimeUnit.MILLISECONDS));
            SessionsApi.points.addAll(dataPoints);
        }
        return PendingResults.immediatePendingResult(new Status(FitnessStatusCodes.SUCCESS));
    }

    private static void remove(DataType[] dataTypes, long start, long end) {
        for (Iterator<DataPoint> it = SessionsApi.points.iterator(); it.hasNext(); ) {
            DataPoint point = it.next();
            for (DataType dataType : dataTypes) {
                if (point.getDataType().getName().equals(dataType.getName()) && SessionsApi.within(point, start, end)) {
                    it.remove();
                    break;
                }
            }
        }
    }
}

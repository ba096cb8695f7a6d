// Stand-in for com.google.android.gms.fitness.result.SessionReadResult of play-services-fitness (not served by any
// registry): the sessions read and, for each, its data sets of the types read.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SessionReadResult implements Result {
    private final Status status;
    private final LinkedHashMap<Session, List<DataSet>> dataSets;

    public SessionReadResult(Status status, LinkedHashMap<Session, List<DataSet>> dataSets) {
        this.status = status;
        this.dataSets = dataSets;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public List<Session> getSessions() {
        return new ArrayList<Session>(dataSets.keySet());
    }

    public List<DataSet> getDataSet(Session session) {
        if (!dataSets.containsKey(session)) {
            throw new IllegalArgumentException("Attempting to read data for session " + session + " which was not returned");
        }
        return dataSets.get(session);
    }
}

// Part of the stand-in for play-services-fitness requests (not served by any registry): a time interval and the
// data types it concerns, shared by DataDeleteRequest and SessionReadRequest.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

abstract class IntervalRequest {
    long startMillis;
    long endMillis;
    final List<DataType> dataTypes = new ArrayList<DataType>();

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    void setInterval(long startTime, long endTime, TimeUnit timeUnit) {
        startMillis = timeUnit.toMillis(startTime);
        endMillis = timeUnit.toMillis(endTime);
    }

    void addType(DataType dataType) {
        if (!dataTypes.contains(dataType)) {
            dataTypes.add(dataType);
        }
    }
}

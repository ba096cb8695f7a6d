// Stand-in for com.google.android.gms.fitness.request.DataDeleteRequest of play-services-fitness (not served by any
// registry): which data types to delete in a time interval.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public final class DataDeleteRequest extends IntervalRequest {

    public static final class Builder {
        private final DataDeleteRequest request = new DataDeleteRequest();

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
            request.setInterval(startTime, endTime, timeUnit);
            return this;
        }

        public Builder addDataType(DataType dataType) {
            request.addType(dataType);
            return this;
        }

        public DataDeleteRequest build() {
            return request;
        }
    }
}

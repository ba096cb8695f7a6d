// Stand-in for com.google.android.gms.fitness.request.SessionReadRequest of play-services-fitness (not served by any
// registry): which sessions (time interval) and data types to read.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public final class SessionReadRequest extends IntervalRequest {

    public static final class Builder {
        private final SessionReadRequest request = new SessionReadRequest();

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
            request.setInterval(startTime, endTime, timeUnit);
            return this;
        }

        public Builder read(DataType dataType) {
            request.addType(dataType);
            return this;
        }

        public SessionReadRequest build() {
            return request;
        }
    }
}

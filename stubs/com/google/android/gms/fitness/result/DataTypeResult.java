// Stand-in for com.google.android.gms.fitness.result.DataTypeResult of play-services-fitness (not served by any
// registry): the answer to reading or creating a data type.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataType;

public class DataTypeResult implements Result {
    private final Status status;
    private final DataType dataType;

    public DataTypeResult(Status status, DataType dataType) {
        this.status = status;
        this.dataType = dataType;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public DataType getDataType() {
        return dataType;
    }
}

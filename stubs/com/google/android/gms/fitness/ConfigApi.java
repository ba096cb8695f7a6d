// Stand-in for com.google.android.gms.fitness.ConfigApi of play-services-fitness (not served by any
// registry): keeps the custom data types created in this process.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataTypeCreateRequest;
import com.google.android.gms.fitness.result.DataTypeResult;

import java.util.HashMap;

/**
 * Keeps data types in one static map for the life of the process, ignoring the client argument,
 * and answers with already completed results rather than asking the Google Fit service.
 */
public class ConfigApi {
    private static final HashMap<String, DataType> dataTypes = new HashMap<String, DataType>();

    ConfigApi() {
    }

    public PendingResult<DataTypeResult> readDataType(GoogleApiClient client, String dataTypeName) {
        DataType dataType;
        synchronized (dataTypes) {
            dataType = dataTypes.get(dataTypeName);
        }
        Status status = new Status(dataType != null ? FitnessStatusCodes.SUCCESS : FitnessStatusCodes.DATA_TYPE_NOT_FOUND);
        return PendingResults.immediatePendingResult(new DataTypeResult(status, dataType));
    }

    public PendingResult<DataTypeResult> createCustomDataType(GoogleApiClient client, DataTypeCreateRequest request) {
        DataType dataType;
        synchronized (dataTypes) {
            dataType = dataTypes.get(request.getName());
            if (dataType == null) {
                dataType = new DataType(request.getName(), request.getFields().toArray(new Field[0]));
                dataTypes.put(request.getName(), dataType);
            } else if (!dataType.getFields().equals(request.getFields())) {
                return PendingResults.immediatePendingResult(
                        new DataTypeResult(new Status(FitnessStatusCodes.CONFLICTING_DATA_TYPE), null));
            }
        }
        return PendingResults.immediatePendingResult(new DataTypeResult(new Status(FitnessStatusCodes.SUCCESS), dataType));
    }
}

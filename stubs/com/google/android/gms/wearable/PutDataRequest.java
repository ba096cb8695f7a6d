// Stand-in for com.google.android.gms.wearable.PutDataRequest of play-services-wearable (not
// served by any registry): a snapshot of a data item to put.
package com.google.android.gms.wearable;

public class PutDataRequest {
    final String path;
    final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }
}

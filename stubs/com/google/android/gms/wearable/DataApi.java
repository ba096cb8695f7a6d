// Stand-in for com.google.android.gms.wearable.DataApi of play-services-wearable (not served by
// any registry): each data item put in this process is handed, as a TYPE_CHANGED event, to the
// registered listeners and to the WearableListenerService subclasses (see WearableListenerService).
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    /**
     * Unlike the library's DataItemResult, this one declares no getDataItem, so a caller cannot
     * read the stored item from the result.
     */
    public interface DataItemResult extends Result {
    }

    final List<DataListener> listeners = new CopyOnWriteArrayList<DataListener>();

    DataApi() {
    }

    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
        return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.SUCCESS));
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        DataItem item = new DataItem(Uri.parse("wear://" + NodeApi.LOCAL_NODE_ID + request.path), request.dataMap);
        WearableListenerService.deliver(client, new DataEventBuffer(new DataEvent(DataEvent.TYPE_CHANGED, item)), null);
        DataItemResult result = new DataItemResult() {
            public Status getStatus() {
                return new Status(CommonStatusCodes.SUCCESS);
            }
        };
        return PendingResults.immediatePendingResult(result);
    }
}

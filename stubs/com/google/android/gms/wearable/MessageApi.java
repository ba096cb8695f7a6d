// Stand-in for com.google.android.gms.wearable.MessageApi of play-services-wearable (not served by
// any registry): a message sent in this process reaches the WearableListenerService subclasses
// (see WearableListenerService).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class MessageApi {

    public interface SendMessageResult extends Result {
    }

    MessageApi() {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        WearableListenerService.deliver(client, null, new MessageEvent(path, data));
        SendMessageResult result = new SendMessageResult() {
            public Status getStatus() {
                return new Status(CommonStatusCodes.SUCCESS);
            }
        };
        return PendingResults.immediatePendingResult(result);
    }
}

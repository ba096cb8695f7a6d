// Stand-in for com.google.android.gms.wearable.NodeApi of play-services-wearable (not served by
// any registry): the connected nodes are none until setConnectedNodes names them.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NodeApi {
    static final String LOCAL_NODE_ID = "local";

    public interface GetConnectedNodesResult extends Result {
        List<Node> getNodes();
    }

    private static volatile List<Node> connected = new ArrayList<Node>();

    NodeApi() {
    }

    /** The devices this one is connected to from now on. */
    public static void setConnectedNodes(Node... nodes) {
        connected = new ArrayList<Node>(Arrays.asList(nodes));
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = new ArrayList<Node>(connected);
        GetConnectedNodesResult result = new GetConnectedNodesResult() {
            public Status getStatus() {
                return new Status(CommonStatusCodes.SUCCESS);
            }

            public List<Node> getNodes() {
                return nodes;
            }
        };
        return PendingResults.immediatePendingResult(result);
    }
}

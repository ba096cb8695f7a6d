// Stand-in for com.google.android.gms.wearable.Node of play-services-wearable (not served by any
// registry): a device connected to this one (see NodeApi.setConnectedNodes).
package com.google.android.gms.wearable;

public class Node {
    private final String id;
    private final boolean nearby;

    public Node(String id, boolean nearby) {
        this.id = id;
        this.nearby = nearby;
    }

    public String getId() {
        return id;
    }

    public boolean isNearby() {
        return nearby;
    }
}

// Stand-in for com.google.android.gms.wearable.DataItem of play-services-wearable (not served by
// any registry): a stored data item (uri wear://<node>/<path> and its DataMap).
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri uri;
    final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}

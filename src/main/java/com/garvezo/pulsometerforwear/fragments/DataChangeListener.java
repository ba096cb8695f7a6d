package com.garvezo.pulsometerforwear.fragments;

import com.google.android.gms.wearable.DataMap;

/**
 * Gets each data map the phone sends on /pulse (see WearClient.handleDataMap).
 */
public interface DataChangeListener {
    void onDataMapReceived(DataMap dataMap);
}

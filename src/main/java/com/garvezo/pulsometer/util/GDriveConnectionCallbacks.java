package com.garvezo.pulsometer.util;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Class that handles the GDrive connexion callbacks
 */
class GDriveConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

    final SyncOnCloudActivity activity;
    /**
     * Shared with the caller and needs at least two elements; connecting clears index 0 and sets
     * index 1, and suspension clears only index 0.
     */
    final boolean[] flags;

    /**
     * @param a Activity parent
     * @param f connection state flags, updated by the callbacks
     */
    GDriveConnectionCallbacks(SyncOnCloudActivity a, boolean[] f){
        activity = a;
        flags = f;
    }

    @Override
    public void onConnected(Bundle bundle) {
        flags[0] = false;
        flags[1] = true;
    }

    @Override
    public void onConnectionSuspended(int i) {
        flags[0] = false;
    }
}

package com.garvezo.pulsometerforwear.fragments;

import android.os.Bundle;

/**
 * The connection of WearClient's GoogleApiClient, told to the screen.
 */
public interface ConnectionCallbacks {
    void onConnected(Bundle bundle);

    void onConnectionSuspended(int cause);
}

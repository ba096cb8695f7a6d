/*
 * Callback for a failed connection, with the result that describes it.
 */
package com.garvezo.pulsometerforwear.fragments;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionFailedListener {
    void onConnectionFailed(ConnectionResult connectionResult);
}

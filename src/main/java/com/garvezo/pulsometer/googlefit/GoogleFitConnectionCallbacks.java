/*
 * Connection callbacks for the client built in GoogleFitActivity.connectToFit. A successful
 * connection finishes that activity with RESULT_OK, and any suspension finishes it with
 * RESULT_CANCELED.
 */
package com.garvezo.pulsometer.googlefit;

import android.os.Bundle;

import com.garvezo.pulsometer.AppLogger;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;

class GoogleFitConnectionCallbacks implements ConnectionCallbacks{
    final GoogleFitActivity activity;

    GoogleFitConnectionCallbacks(GoogleFitActivity googleFitActivity) {
        this.activity = googleFitActivity;
    }

    @Override
    public void onConnected(Bundle bundle) {
        AppLogger.info("[GOOGLEFIT_SELECTOR_ACCNT]", "Connected!!!");
        activity.finishWithSuccess();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Causes 2 and 1 only change the log text; other causes are not logged but still cancel.
        if (cause == 2) {
            AppLogger.info("[GOOGLEFIT_SELECTOR_ACCNT]", "Connection lost.  Cause: Network Lost.");
        }else if (cause == 1) {
            AppLogger.info("[GOOGLEFIT_SELECTOR_ACCNT]", "Connection lost.  Reason: Service Disconnected");
        }
        activity.cancelAndFinish();
    }
}

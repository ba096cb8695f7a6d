/*
 * Failure listener registered through enableAutoManage in GoogleFitActivity.connectToFit; it logs
 * the failure message and neither sets a result nor finishes the activity.
 */
package com.garvezo.pulsometer.googlefit;

import com.garvezo.pulsometer.AppLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class GoogleFitConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener{
    final GoogleFitActivity activity;


    GoogleFitConnectionFailedListener(GoogleFitActivity googleFitActivity) {
        this.activity = googleFitActivity;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        AppLogger.debug("[GOOGLEFIT_SELECTOR_ACCNT]", "error al conectar con Google Fit: " + result.getErrorMessage());
    }

}

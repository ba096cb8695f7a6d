/*
 * Same toggle handling as FitCheckedListener, but it holds the activity directly. Ticking with
 * network stores SYNC_WITH_FIT as true, starts the Fit login and disables the box. Without network
 * it only shows the no-internet dialog. Unticking stores false.
 */
package com.garvezo.pulsometer.util;

import android.widget.CompoundButton;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.googlefit.GoogleFitActivity;

class FitSyncCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final SyncOnCloudActivity activity;

    FitSyncCheckedListener(SyncOnCloudActivity a){
        activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (Utils2.isNetworkAvailable(activity)) {
                Prefs.putBoolean("SYNC_WITH_FIT", true);
                GoogleFitActivity.startLogin(activity);
                activity.fitCheckBox.setEnabled(false);
            } else {
                activity.showNoInternetDialog();
            }
        } else {
            Prefs.putBoolean("SYNC_WITH_FIT", false);
        }
    }
}

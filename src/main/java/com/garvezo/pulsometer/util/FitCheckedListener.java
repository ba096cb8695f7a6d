/*
 * Handles user toggles of the Fit checkbox once the state check has attached it. Ticking with
 * network stores SYNC_WITH_FIT as true, starts the Google Fit login and disables the box. Without
 * network only the no-internet dialog is shown and the preference is left unchanged. Unticking
 * stores false.
 */
package com.garvezo.pulsometer.util;

import android.widget.CompoundButton;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.googlefit.GoogleFitActivity;

class FitCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final EnableFitCheckboxRunnable parent;

    FitCheckedListener(EnableFitCheckboxRunnable run){
        parent = run;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (Utils2.isNetworkAvailable(parent.parent.activity)) {
                Prefs.putBoolean("SYNC_WITH_FIT", true);
                GoogleFitActivity.startLogin(parent.parent.activity);
                parent.parent.activity.fitCheckBox.setEnabled(false);
            } else {
                parent.parent.activity.showNoInternetDialog();
            }
        } else {
            Prefs.putBoolean("SYNC_WITH_FIT", false);
        }
    }
}

/*
 * Reacts to the Drive sync checkbox. Ticking it connects to Drive and disables the box when the
 * network is available; otherwise it shows the no-internet dialog. Unticking disconnects only if a
 * credential is saved. In every case the new checked state is then stored as SYNC_WITH_GDRIVE.
 */
package com.garvezo.pulsometer.util;

import android.widget.CompoundButton;

import com.melvotra.utils.Utils2;

class DriveSyncCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final SyncOnCloudActivity activity;

    DriveSyncCheckedListener(SyncOnCloudActivity a){
        activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            if (Utils2.isNetworkAvailable(activity)) {
                //Si esta disponible todo Ok;
                activity.connectDrive();
                activity.driveCheckBox.setEnabled(false);
            } else {
                //Si no esta disponible, mensaje de alerta
                activity.showNoInternetDialog();
            }
        } else {
            if (activity.driveSession.hasSavedCredential(activity.getApplicationContext()))
                activity.disconnectDrive();

        }
        Prefs.putBoolean("SYNC_WITH_GDRIVE", b);
    }

}

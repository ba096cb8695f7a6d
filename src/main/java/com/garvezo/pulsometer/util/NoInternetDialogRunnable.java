/*
 * Builds and shows an AlertDialog with an error icon and the no-internet message. Its OK button
 * has no listener, so pressing it only closes the dialog. The dialog must be shown from the UI
 * thread.
 */
package com.garvezo.pulsometer.util;

import android.app.AlertDialog;

import com.garvezo.pulsometer.R;

class NoInternetDialogRunnable implements Runnable {
    final SyncOnCloudActivity activity;

    NoInternetDialogRunnable(SyncOnCloudActivity a){
        activity = a;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.dialog_syncactivity_mssg_nointernetconn)
                .setIcon(android.R.drawable.stat_notify_error)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }
}

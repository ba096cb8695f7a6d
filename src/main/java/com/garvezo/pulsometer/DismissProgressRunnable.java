/*
 * Finishes a history load: loadHistory and then showHistory run first, and only after both is the
 * progress dialog dismissed, so it stays up until the history is shown.
 */
package com.garvezo.pulsometer;

import android.app.ProgressDialog;

class DismissProgressRunnable implements Runnable {
    final CalcularFCreposo activity;
    final ProgressDialog progressDialog;

    DismissProgressRunnable(CalcularFCreposo activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        activity.loadHistory();
        activity.showHistory();
        progressDialog.dismiss();
    }
}

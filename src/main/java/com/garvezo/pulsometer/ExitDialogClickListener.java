/*
 * Handles the exit confirmation. It first stops the activity's timer, then finishes at once or,
 * while recording, runs a two-stage delayed shutdown. After 1 s, showAndDelay shows the progress
 * dialog and stops the heart-rate service. After 2 more seconds, FinishActivityRunnable dismisses
 * the dialog and finishes the activity.
 */
package com.garvezo.pulsometer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final CalcularFCreposo activity;

    final ProgressDialog progressDialog;

    ExitDialogClickListener(CalcularFCreposo creposo, ProgressDialog progress) {
        activity = creposo;

        progressDialog = progress;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (activity.timer != null) {
            activity.timer.cancel();
            // purge removes the cancelled tasks from the timer's queue.
            activity.timer.purge();
        }
        if (activity.isRecording) {
            // Handler() binds to the current thread's looper, so this must run on a looper thread
            // such as the UI thread.
            final Handler handler = new Handler();
            handler.postDelayed(new DelayedExportRunnable(this), 1000);
        } else {
            activity.releaseResources();
            activity.finish();
        }
    }

    final void showAndDelay() {
        progressDialog.show();

        if (activity.hrService != null) {
            activity.hrService.stop();
        }
        new Handler().postDelayed(new FinishActivityRunnable(this), 2000);
    }
}

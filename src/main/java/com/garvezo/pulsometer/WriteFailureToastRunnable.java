/*
 * Shows the short "could not complete" toast with the writer's activity; WriteFileRunnable posts
 * it to the UI thread when writing the file fails.
 */
package com.garvezo.pulsometer;

import android.widget.Toast;

class WriteFailureToastRunnable implements Runnable {
    final WriteFileRunnable writer;

    WriteFailureToastRunnable(WriteFileRunnable fileWriter) {
        writer = fileWriter;
    }

    @Override
    public void run() {
        Toast.makeText(
                writer.activity,
                writer.activity.getString(R.string.toast_fcreposo_nosepudocompletar),
                Toast.LENGTH_SHORT
        )
                .show();
    }
}

/*
 * Shows the short "could not complete" toast on the save dialog's viewer; RrFileWriterTask posts
 * it to the UI thread after an I/O error.
 */
package com.garvezo.pulsometer.util;

import android.widget.Toast;

import com.garvezo.pulsometer.R;

class ShareFailureToast implements Runnable {
    final RrFileWriterTask owner;

    ShareFailureToast(RrFileWriterTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        Toast.makeText(owner.parentTask.viewer, owner.parentTask.viewer.getString(R.string.toast_fcreposo_nosepudocompletar), 0).show();
    }
}

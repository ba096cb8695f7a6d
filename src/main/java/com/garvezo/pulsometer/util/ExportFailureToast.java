/*
 * Shows the short "could not complete" toast that the raw RR export posts to the UI thread after
 * an I/O failure; the 0 is Toast.LENGTH_SHORT.
 */
package com.garvezo.pulsometer.util;

import android.widget.Toast;

import com.garvezo.pulsometer.R;

class ExportFailureToast implements Runnable {
    final RawDataExportTask owner;

    ExportFailureToast(RawDataExportTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        Toast.makeText(owner.sessionViewer, owner.sessionViewer.getString(R.string.toast_fcreposo_nosepudocompletar), 0).show();
    }
}

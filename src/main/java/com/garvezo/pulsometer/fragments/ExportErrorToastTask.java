/*
 * Runnable that ExportFileTask posts with runOnUiThread after a write fails, so the short error
 * toast, built from the fragment's string resource, is shown on the UI thread.
 */
package com.garvezo.pulsometer.fragments;

import android.widget.Toast;

import com.garvezo.pulsometer.R;

class ExportErrorToastTask implements Runnable {
    final ExportFileTask exportTask;

    ExportErrorToastTask(ExportFileTask exportTask) {
        this.exportTask = exportTask;
    }

    @Override
    public void run() {
        Toast toast = Toast.makeText(this.exportTask.detailsFragment.hostActivity, this.exportTask.detailsFragment.getString(R.string.toast_fcreposo_nosepudocompletar), Toast.LENGTH_SHORT);
        toast.show();
    }
}

/*
 * Shows a short failure toast on the host activity. RrDataExportTask posts it through
 * runOnUiThread when writing the export file throws an IOException.
 */
package com.garvezo.pulsometer.fragments;

import android.widget.Toast;

import com.garvezo.pulsometer.R;

class ExportErrorToast implements Runnable {
    final RrDataExportTask parent;

    ExportErrorToast(RrDataExportTask task) {
        parent = task;
    }

    @Override
    public void run() {
        Toast.makeText(
                parent.parent.hostActivity
                , parent.parent.getString(R.string.toast_fcreposo_nosepudocompletar)
                , Toast.LENGTH_SHORT)
                .show();
    }
}

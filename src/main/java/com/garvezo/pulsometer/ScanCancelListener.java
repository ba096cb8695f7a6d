/*
 * When the dialog is cancelled, unbinds the sync service and then ends the scan, the same order
 * used when RR values are found.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

class ScanCancelListener implements DialogInterface.OnCancelListener {
    final DeviceScanActivity activity;
    ScanCancelListener(DeviceScanActivity activity){this.activity = activity;}

    @Override
    public void onCancel(DialogInterface dialog)
    {
        this.activity.unbindSyncService();
        this.activity.onScanFinished();
    }
}

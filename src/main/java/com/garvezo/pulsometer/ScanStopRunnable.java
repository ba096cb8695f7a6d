/*
 * Stops the LE scan, hides the progress bar and re-enables the scan button.
 */
package com.garvezo.pulsometer;

import android.widget.ProgressBar;

class ScanStopRunnable implements Runnable
{
    final DeviceScanActivity activity;
    ScanStopRunnable(DeviceScanActivity activity){this.activity = activity;}

    @Override
    public void run()
    {
        // stopLeScan only stops a scan when given the same callback instance that started it.
        activity.bluetoothAdapter.stopLeScan(activity.leScanCallback);
        activity.progressBar.setVisibility(ProgressBar.GONE);
        activity.scanButton.setEnabled(true);
    }
}

/*
 * Shows the scan progress bar and disables the scan button while scanning; ScanStopRunnable undoes
 * both.
 */
package com.garvezo.pulsometer;

import android.widget.ProgressBar;

class ProgressShowRunnable implements Runnable
{
    final DeviceScanActivity activity;
    ProgressShowRunnable(DeviceScanActivity activity){this.activity = activity;}

    @Override
    public void run()
    {
        this.activity.progressBar.setVisibility(ProgressBar.VISIBLE);

        activity.scanButton.setEnabled(false);
    }
}

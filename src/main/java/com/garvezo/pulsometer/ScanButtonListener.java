/*
 * Each tap of the scan button starts a BLE device scan through the activity.
 */
package com.garvezo.pulsometer;

import android.view.View;

class ScanButtonListener implements View.OnClickListener
{
    final DeviceScanActivity activity;
    ScanButtonListener(DeviceScanActivity activity){this.activity = activity;}

    @Override
    public void onClick(View view)
    {
        this.activity.scanLeDevice(true);
    }
}

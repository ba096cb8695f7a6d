/*
 * Runs on the UI thread, posted by DeviceFoundCallback. It appends one accepted heart-rate device
 * to the activity's device list, and adds its "name  address" row to the adapter.
 */
package com.garvezo.pulsometer;

import android.bluetooth.BluetoothDevice;

class DeviceAddRunnable implements Runnable
{
    final DeviceFoundCallback callback;
    final BluetoothDevice device;

    DeviceAddRunnable(DeviceFoundCallback callback, BluetoothDevice device)
    {
        this.callback = callback;
        this.device = device;
    }

    @Override
    public void run()
    {
        callback.activity.devices.add(this.device);
        callback.adapter.add(device.getName() + "  " +  device.getAddress());
        // Without this the list view keeps showing the old rows until something else refreshes it.
        callback.adapter.notifyDataSetChanged();
    }
}

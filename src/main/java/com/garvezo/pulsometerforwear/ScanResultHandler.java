/*
 * Collects scan hits on the scan callback's thread into a locked buffer. It then drains that
 * buffer on the UI thread into the activity's devices and deviceNames lists and refreshes the
 * adapter.
 */
package com.garvezo.pulsometerforwear;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.garvezo.pulsometerforwear.utils.BleScanner;

import java.util.ArrayList;

/**
 * Scan results of SelectSensorActivity: each device advertising the Heart Rate service (0x180D)
 * is listed once (added on the UI thread, in run).
 */
class ScanResultHandler implements BluetoothAdapter.LeScanCallback, Runnable {
    final SelectSensorActivity activity;
    private final ArrayList<BluetoothDevice> found = new ArrayList<BluetoothDevice>();

    ScanResultHandler(SelectSensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Filters on the UUIDs parsed from the advertisement record; devices without the heart
        // rate service are dropped.
        if (!activity.parseUuids(scanRecord).contains(BleScanner.HEART_RATE_SERVICE))
            return;
        synchronized (found) {
            found.add(device);
        }
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        synchronized (found) {
            for (BluetoothDevice device : found) {
                // A device seen again, or twice in one batch, is added only once, which keeps both
                // lists the same length.
                if (activity.devices.contains(device))
                    continue;
                if (activity.deviceNames == null)
                    activity.deviceNames = new ArrayList<String>();
                activity.devices.add(device);
                activity.deviceNames.add(device.getName() != null ? device.getName() : device.getAddress());
            }
            found.clear();
        }
        // The adapter exists only after the layout is inflated; before that, the names wait in the
        // list.
        if (activity.deviceAdapter != null)
            activity.deviceAdapter.notifyDataSetChanged();
    }
}

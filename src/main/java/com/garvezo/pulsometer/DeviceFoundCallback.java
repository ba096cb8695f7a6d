/*
 * Handles each BLE scan result. It parses the advertised service UUIDs and logs them the first
 * time a device is reported. For a device advertising a UUID with the heart-rate prefix, it
 * records the address and posts a DeviceAddRunnable so the device is listed. foundDevices only
 * tracks which devices have had their UUIDs logged. addresses keeps every accepted address so the
 * same sensor is never listed twice.
 */
package com.garvezo.pulsometer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ArrayAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

class DeviceFoundCallback implements BluetoothAdapter.LeScanCallback
{
    final DeviceScanActivity activity;
    final ArrayAdapter adapter;
    /**
     * Accepted addresses, each padded with spaces, e.g. " AA:BB " after one device; duplicates are
     * detected with a substring contains check.
     */
    public String addresses;

    DeviceFoundCallback(DeviceScanActivity activity, ArrayAdapter adapter)
    {
        this.activity = activity;
        this.adapter = adapter;
        this.addresses = "";
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
        List localUuids = activity.parseServiceUuids(scanRecord);

        // An accepted device is removed from foundDevices below, so if it is reported again its
        // UUIDs are logged again, but it is not re-added to the list.
        if (!this.activity.foundDevices.contains(device))
        {
            this.activity.foundDevices.add(device);

            Iterator localItr1 = localUuids.iterator();
            while (localItr1.hasNext())
            {
                UUID uuid = (UUID)localItr1.next();
                AppLogger.info("[DEVICESCAN]", String.format("UUID recopilado de %s", new Object[] { uuid.toString() }));
            }
        }
        if (localUuids.size() > 0) {
            for (int i = 0; i < localUuids.size(); i++)
            {
                UUID uuid = (UUID)localUuids.get(i);
                // 0x180D is the Bluetooth Heart Rate service
                if (uuid.toString().toLowerCase().startsWith("0000180d"))
                {
                    // A repeat address, including a second heart-rate UUID in the same record,
                    // stops the loop, so each device is posted at most once.
                    if (!this.addresses.contains(device.getAddress()))
                    {
                        AppLogger.info("[DEVICESCAN]", "UUIDservice: " + ((UUID)localUuids.get(i)).toString());
                        this.addresses = (this.addresses + " " + device.getAddress() + " ");
                        this.activity.foundDevices.remove(device);
                        this.activity.runOnUiThread(new DeviceAddRunnable(this, device));
                    }
                    else {
                        break;
                    }
                }
            }
        } else {
            // %S prints the device name in upper case.
            AppLogger.warning("[DEVICESCAN]", String.format("El dispotivo %S no muestra UUIDs", new Object[] { device.getName() }));
        }
    }
}

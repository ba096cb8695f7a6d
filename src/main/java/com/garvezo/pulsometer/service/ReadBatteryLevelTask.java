/*
 * Marks the service alive with the current time, then looks up the battery service and its level
 * characteristic on the GATT and requests a read, logging whether the request was accepted. A
 * missing service or characteristic is only logged. The read result arrives in
 * BleGattCallback.onCharacteristicRead, which enables notification for it on success.
 */
package com.garvezo.pulsometer.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.garvezo.pulsometer.AppLogger;

class ReadBatteryLevelTask implements Runnable {

    final BluetoothLeService mBleService;

    ReadBatteryLevelTask(BluetoothLeService bleService) {
        mBleService = bleService;
    }

    @Override
    public void run() {
        // Updated before any lookup, so it changes even when no battery read can be made.
        mBleService.lastAliveTime = System.currentTimeMillis();
        // bluetoothGatt must be non-null when this runs; no null check is made here.
        BluetoothGattService gattHrService = mBleService.bluetoothGatt.getService(BluetoothLeService.BATTERY_SERVICE_UUID);
        if (gattHrService == null) {
            AppLogger.error(mBleService.logTag,"Battery service not found!");
        } else {
            BluetoothGattCharacteristic batteryLevel = gattHrService.getCharacteristic(BluetoothLeService.BATTERY_LEVEL_CHARACTERISTIC_UUID);
            if (batteryLevel == null) {
                AppLogger.error(mBleService.logTag,"Battery level not found!");
            } else {

                boolean success = mBleService.bluetoothGatt.readCharacteristic(batteryLevel);
                AppLogger.info(mBleService.logTag, "batteryLevel = " + success);
            }
        }
    }
}

/*
 * Reacts to GATT events for a BluetoothLeService. On connect it records the state, rebinds through
 * Pulsometer and starts service discovery. On a disconnect, or when discovery throws, it closes
 * the service and posts a reconnect to the main looper one second later. Successful discovery
 * hands control to onGattReady. A successful characteristic read leads on to enableNotification
 * for that characteristic, and each notified change goes to processCharacteristic.
 */
package com.garvezo.pulsometer.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.Pulsometer;

class BleGattCallback  extends BluetoothGattCallback {

    final BluetoothLeService mBleService;

    BleGattCallback(BluetoothLeService bleService) {
        mBleService = bleService;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        AppLogger.error(mBleService.logTag, "Nuevo estado de conexión: " + newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            mBleService.setConnectionState(BluetoothGatt.STATE_CONNECTED);
            Pulsometer.rebindService();
            AppLogger.info(mBleService.logTag, "Connected to GATT server.");

            // Attempts to discover services after successful connection.
            try {
                // The boolean returned by discoverServices() is only logged, so a false return
                // does not close or reconnect; only a thrown exception does.
                AppLogger.info(mBleService.logTag, "Attempting to start service discovery: " +
                        mBleService.bluetoothGatt.discoverServices());
            } catch (Exception e) {
                e.printStackTrace();
                mBleService.close();
                // close() runs first, then the reconnect runs on the main thread 1000 ms later and
                // reads the sensor address from preferences at that moment.
                new Handler(Looper.getMainLooper()).postDelayed(new ReconnectOnError(this), 1000);
            }

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            mBleService.setConnectionState(BluetoothProfile.STATE_DISCONNECTED);
            AppLogger.warning(mBleService.logTag, "Disconnected from GATT server.");
            // close() runs before the reconnect is scheduled, with the same one-second delay as
            // the error path.
            mBleService.close();
            new Handler(Looper.getMainLooper()).postDelayed(new ReconnectOnDisconnect(this), 1000);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            AppLogger.info(mBleService.logTag, "GATT SUCCESS");
            mBleService.onGattReady();
        } else {
            // A failed discovery is only logged: no reconnect is scheduled and onGattReady is not
            // called.
            AppLogger.warning(mBleService.logTag, "onServicesDiscovered received: " + status);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Only a successful read leads on to enableNotification; failed reads are dropped.
            mBleService.enableNotification(characteristic);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        mBleService.processCharacteristic(characteristic);
    }
}

/*
 * Forwards Bluetooth LE GATT events to the activity. A new connection starts service discovery,
 * and discovered services call onServicesReady. Successful reads and every characteristic change
 * pass the characteristic to the activity's handlers. Android delivers these callbacks on a binder
 * thread, not the main thread, so the activity methods called here run there too.
 */
package com.garvezo.pulsometer;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

class GattCallback extends BluetoothGattCallback { // Permite funciones callback entre un cliente y un servidor
    final CalcularFCreposo activity;

    GattCallback(CalcularFCreposo activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

        // Only the connected and disconnected states change connectionState; other states leave it
        // as it was.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            activity.connectionState = BluetoothProfile.STATE_CONNECTED;
            // Discovery is requested through activity.bluetoothGatt, not the gatt argument. The
            // logged boolean tells whether the request was accepted.
            AppLogger.info(activity.logTag, "Connected to GATT server.");
            // Attempts to discover services after successful connection.
            AppLogger.info(activity.logTag, "Attempting to start service discovery:" + activity.bluetoothGatt.discoverServices());

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            activity.connectionState = BluetoothProfile.STATE_DISCONNECTED;
            Log.i(activity.logTag, "Disconnected from GATT server.");
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            AppLogger.info(activity.logTag, "GATT SUCCESS");
            activity.onServicesReady();
        } else {
            AppLogger.warning(activity.logTag, "onServicesDiscovered received: " + status);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Failed reads are dropped without a log entry.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            activity.handleCharacteristicRead(characteristic);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        activity.handleCharacteristicChanged(characteristic);
    }
}

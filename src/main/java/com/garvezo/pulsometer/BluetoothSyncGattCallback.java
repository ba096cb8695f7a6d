/*
 * Relays GATT client events from Android's Bluetooth stack to the owning BluetoothSincroService.
 * It records the connection state on the service, sends one action string per event through
 * service.broadcastUpdate, and starts service discovery on connect. Discovery is started through
 * the service's bluetoothGatt field, not the gatt argument, so that field must be set before a
 * connect event arrives. Data from a read and data from a notification both go out as the same
 * data-available action, with the characteristic attached.
 */
package com.garvezo.pulsometer;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

/**
 * Implementación de la clase callback para una conexión GATT. Interceptamos
 * el flujo del GATTcallback para hacer un broadcast de actualizaciones
 * recibidas mediante el evento ACTION_DATA_AVAILABLE broadcast.
 */
class BluetoothSyncGattCallback extends BluetoothGattCallback {
	final BluetoothSincroService service;

	BluetoothSyncGattCallback(BluetoothSincroService aThis) {
		service = aThis;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status,
	                                    int newState) {
		final String intentAction;

		// connectionState is written before broadcasting, so code that checks it while handling
		// the broadcast sees the new value.
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			intentAction = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
			service.connectionState = BluetoothProfile.STATE_CONNECTED;
			service.broadcastUpdate(intentAction);
			AppLogger.info("[BLE_SINCRO]",
					"Connected to GATT server.");
			// Attempts to discover services after successful connection.
			AppLogger.info("[BLE_SINCRO]",
					"Attempting to start service discovery:" +
							service.bluetoothGatt.discoverServices());

		} else {
			// Other states, such as connecting or disconnecting, fall through with no state change
			// and no broadcast.
			if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				intentAction = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
				service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
				AppLogger.info("[BLE_SINCRO]",
						"Disconnected from GATT server.");
				service.broadcastUpdate(intentAction);
			}
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		AppLogger.error("[BLE_SINCRO]", "SERVICES DISCOVERD");
		// A failed discovery only logs the status code and sends no broadcast.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			service.broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		} else {
			AppLogger.warning("[BLE_SINCRO]",
					"onServicesDiscovered received: " + status);
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
	                                 BluetoothGattCharacteristic
			                                 characteristic, int status) {
		// A failed read is dropped without a broadcast.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			service.broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", characteristic);
		}
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
	                                    BluetoothGattCharacteristic characteristic) {
		// This callback has no status argument, so every change is forwarded.
		service.broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE",
				characteristic);
	}
}

package com.garvezo.pulsometer;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.UUID;

/**
 * Servicio enlazado por DeviceScanActivity: conecta con el sensor elegido y comunica por broadcast
 * si da pulso (HR_DATA) e intervalos RR (RR_DATA).
 */
public class BluetoothSincroService extends Service {

	private static final UUID HEART_RATE_MEASUREMENT_UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	int connectionState = BluetoothProfile.STATE_DISCONNECTED;
	BluetoothGatt bluetoothGatt;
	private BluetoothAdapter bluetoothAdapter;
	private int bitmask = 0x16;
	private int saveType = 0;
	private final BluetoothSyncGattCallback gattCallback = new BluetoothSyncGattCallback(this);
	private final IBinder binder = new SyncBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
		return super.onUnbind(intent);
	}

	public boolean initialize() {
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null) {
			return false;
		}
		bluetoothAdapter = bluetoothManager.getAdapter();
		return bluetoothAdapter != null;
	}

	public boolean connect(String address) {
		if (bluetoothAdapter == null || address == null) {
			AppLogger.warning("[BLE_SINCRO]", "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		bluetoothGatt = device.connectGatt(this, false, gattCallback);
		connectionState = BluetoothProfile.STATE_CONNECTING;
		return bluetoothGatt != null;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		return bluetoothGatt == null ? null : bluetoothGatt.getServices();
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (bluetoothGatt != null) {
			bluetoothGatt.readCharacteristic(characteristic);
		}
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (bluetoothGatt == null) {
			return;
		}
		bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			bluetoothGatt.writeDescriptor(descriptor);
		}
	}

	public void setBitmask(int bitmask) {
		this.bitmask = bitmask;
	}

	public void setSaveType(int saveType) {
		this.saveType = saveType;
	}

	void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}

	/**
	 * Pulso e intervalos RR leídos como en BluetoothLeService, con la máscara de bits elegida.
	 */
	void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(action);
		if (HEART_RATE_MEASUREMENT_UUID.equals(characteristic.getUuid())) {
			int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			int format;
			int index;
			if ((flag & 0x01) != 0) {
				format = BluetoothGattCharacteristic.FORMAT_UINT16;
				index = 3;
			} else {
				format = BluetoothGattCharacteristic.FORMAT_UINT8;
				index = 2;
			}
			if ((flag & 0x08) != 0) {
				index += 2;
			}
			int rrCount = 0;
			if ((bitmask & flag) != 0) {
				rrCount = (characteristic.getValue().length - index) / 2;
			}
			intent.putExtra("com.example.bluetooth.le.HR_DATA", characteristic.getIntValue(format, 1));
			intent.putExtra("com.example.bluetooth.le.RR_DATA", rrCount);
		}
		sendBroadcast(intent);
	}
}

/*
 * Wraps the Bluetooth adapter and one GATT connection to the strap, and acts as its own GATT
 * callback. After setSensorId connects, each link change goes to the connection listener and a
 * connect also starts service discovery. Discovery enables Heart Rate Measurement notifications
 * and then reads the battery level once, with the read chained after the descriptor write. Each
 * notified measurement is parsed into a HeartRateData for the data listener, and the battery read
 * is passed on as a level.
 */
package com.garvezo.pulsometerforwear.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.garvezo.pulsometerforwear.services.BleConnectionListener;
import com.garvezo.pulsometerforwear.services.BleDataListener;

import java.util.UUID;

/**
 * The BLE side of the strap: the adapter (SelectSensorActivity scans with it), and the GATT
 * link to the strap named by setSensorId, with notifications of the Heart Rate Measurement
 * (0x2A37) and one read of the battery level (0x2A19).
 */
public class BleScanner extends BluetoothGattCallback {
    /**
     * Standard Bluetooth SIG UUIDs: Heart Rate service 0x180D with its measurement 0x2A37, and
     * Battery service 0x180F with its level 0x2A19. The 0x2902 below is the Client Characteristic
     * Configuration descriptor.
     */
    public static final UUID HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    public static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BleConnectionListener connectionListener;
    private BleDataListener dataListener;

    public BleScanner(Context context) {
        this.context = context;
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter when the system service is missing; false means there
        // is no Bluetooth adapter at all.
        adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        return adapter != null;
    }

    public BluetoothAdapter getAdapter() {
        // Initialised lazily, so callers may skip initialize, but the result can still be null.
        if (adapter == null)
            initialize();
        return adapter;
    }

    public void setConnectionListener(BleConnectionListener listener) {
        this.connectionListener = listener;
    }

    public void setDataListener(BleDataListener listener) {
        this.dataListener = listener;
    }

    /**
     * Connects to the strap with this address.
     */
    public void setSensorId(String address) {
        BluetoothDevice device = getAdapter().getRemoteDevice(address);
        Logger.info("[BLE_SCANNER]", "Conectando con " + address);
        // autoConnect false asks for a direct connection attempt, and the callbacks arrive on this
        // object.
        gatt = device.connectGatt(context, false, this);
    }

    public void close() {
        // Guarded and nulled, so a second close does nothing.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Logger.info("[BLE_SCANNER]", "Conectado, buscando servicios");
            // The connection is reported right after discovery is requested, before notifications
            // are enabled. States other than connected and disconnected are ignored.
            gatt.discoverServices();
            if (connectionListener != null)
                connectionListener.onConnected(gatt.getDevice().getName());
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Logger.warn("[BLE_SCANNER]", "Desconectado");
            if (connectionListener != null)
                connectionListener.onDisconnected();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattService service = gatt.getService(HEART_RATE_SERVICE);
        if (service != null && service.getCharacteristic(HEART_RATE_MEASUREMENT) != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(HEART_RATE_MEASUREMENT);
            // Notifications need both the local flag and the descriptor write on the strap.
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // Android runs one GATT operation at a time, so when the write has started, the
                // battery read waits for onDescriptorWrite; otherwise the read runs now.
                if (gatt.writeDescriptor(descriptor))
                    return;
            }
        }
        readBatteryLevel(gatt);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Runs whatever the write status is.
        readBatteryLevel(gatt);
    }

    private void readBatteryLevel(BluetoothGatt gatt) {
        BluetoothGattService battery = gatt.getService(BATTERY_SERVICE);
        if (battery != null && battery.getCharacteristic(BATTERY_LEVEL) != null)
            gatt.readCharacteristic(battery.getCharacteristic(BATTERY_LEVEL));
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The level is a UINT8 at offset 0.
        if (BATTERY_LEVEL.equals(characteristic.getUuid()) && dataListener != null)
            dataListener.onBatteryLevel(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
    }

    /**
     * Heart Rate Measurement: flags byte (bit 0 UINT16 pulse, bit 3 energy field present, bit 4
     * RR intervals present), the pulse, then the RR intervals (UINT16 each).
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (!HEART_RATE_MEASUREMENT.equals(characteristic.getUuid()) || dataListener == null)
            return;
        byte[] value = characteristic.getValue();
        // Masked so the flags read as 0..255 rather than as a signed byte.
        int flags = value[0] & 0xFF;
        int index;
        int heartRate;
        if ((flags & 0x01) != 0) {
            heartRate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
            index = 3;
        } else {
            heartRate = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
            index = 2;
        }
        // Skips the UINT16 energy expended field.
        if ((flags & 0x08) != 0)
            index += 2;
        int[] rr = new int[0];
        if ((flags & 0x10) != 0) {
            // Each remaining pair of bytes is one interval. For example, flags 0x10 with a UINT8
            // pulse and six bytes in all give index 2 and (6-2)/2 = 2 intervals; an odd last byte
            // is dropped by the integer division.
            rr = new int[(value.length - index) / 2];
            for (int i = 0; i < rr.length; i++) {
                // Raw values are passed on without conversion.
                rr[i] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, index);
                index += 2;
            }
        }
        dataListener.onData(new HeartRateData(heartRate, rr));
    }
}

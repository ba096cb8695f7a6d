/*
 * Scans for Bluetooth LE devices on the watch. onCreate inflates the round/square stub, prepares a
 * BleScanner and starts an LE scan whose results go to a ScanResultHandler. The callback instance
 * is kept in a field because stopScan must hand the same object back to stopLeScan. stopScan runs
 * when the window is detached, after the result is set to RESULT_CANCELED. parseUuids walks raw
 * advertising records to collect 16-bit service UUIDs.
 */
package com.garvezo.pulsometerforwear;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.WatchViewStub;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvezo.pulsometerforwear.utils.BleScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SelectSensorActivity extends WearableActivity {
    private BluetoothAdapter.LeScanCallback scanCallback;
    private BleScanner scanner;

    ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    ArrayList<String> deviceNames;
    ArrayAdapter<String> deviceAdapter;
    ListView deviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sensor);

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new LayoutInflatedListener(this));

        scanCallback = new ScanResultHandler(this);

        scanner = new BleScanner(this);
        scanner.initialize();

        // Start scan
        BluetoothAdapter adapter = scanner.getAdapter();
        adapter.startLeScan(scanCallback);
    }

    /**
     * Use this method to parse advertisement. We are looking for services.
     *
     * @param advData BLE advertising data
     * @return List of services
     */
    List<UUID> parseUuids(byte[] advData) {
        List<UUID> uuids = new ArrayList<UUID>();

        // Each record is a length byte, which counts the type byte plus the payload, then the type
        // byte, then the payload. A len of 0 ends the data, and a len running past the array stops
        // parsing.
        int offset = 0;
        while (offset < (advData.length - 2)) {
            int len = advData[offset++] & 0xFF;
            if (len == 0)
                break;
            if (len > advData.length - offset)
                break;

            int type = advData[offset++] & 0xFF;
            switch (type) {
                case 0x02: // Partial list of 16-bit UUIDs
                case 0x03: // Complete list of 16-bit UUIDs
                    // Each pass reads a little-endian UUID pair and expands it onto the Bluetooth
                    // base UUID. For example, record bytes 03 03 0D 18 give len 3, uuid16 0x180D
                    // and 0000180d-0000-1000-8000-00805f9b34fb; len then drops to 1, so the skip
                    // below adds 0.
                    while (len > 2) {
                        int uuid16 = advData[offset++] & 0xFF;
                        uuid16 += ((advData[offset++] & 0xFF) << 8);
                        len -= 2;
                        uuids.add(UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", uuid16)));
                    }
                    offset += (len - 1);
                    break;
                default:
                    offset += (len - 1);
                    break;
            }
        }
        return uuids;
    }

    @Override
    public void onDetachedFromWindow() {
        setResult(RESULT_CANCELED);
        super.onDetachedFromWindow();
        stopScan();
    }

    final void stopScan() {
        if (scanner != null) {
            BluetoothAdapter adapter = scanner.getAdapter();
            adapter.stopLeScan(scanCallback);
            scanner.close();
        }
    }
}

/*
 * Maps Bluetooth GATT service and characteristic UUID strings to readable names, filled once in a
 * static block, and exposes the battery service and battery level UUIDs as UUID constants.
 */
package com.garvezo.pulsometer;

import java.util.HashMap;
import java.util.UUID;

public class BleUuids {
    private static HashMap<String, String> serviceNames = new HashMap<>();
    public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    private static final String HEART_RATE_MEASUREMENT_DESCRIPTION = "Heart Rate Measurement";
    private static final String HEART_RATE_MEASUREMENT_UUID = "00002a37-0000-1000-8000-00805f9b34fb";
    private static final String HEART_RATE_SERVICE_DESCRIPTION = "Heart Rate Service";
    private static final String HEART_RATE_SERVICE_UUID = "0000180d-0000-1000-8000-00805f9b34fb";
    private static final String INFORMATION_SERVICE_DESCRIPTION = "Device Information Service";
    private static final String INFORMATION_SERVICE_UUID = "0000180a-0000-1000-8000-00805f9b34fb";
    private static final String MANUFACTURER_NAME_DESCRIPTION = "Manufacturer Name String";
    private static final String MANUFACTURER_NAME_UUID = "00002a29-0000-1000-8000-00805f9b34fb";

    static {
        serviceNames.put(HEART_RATE_SERVICE_UUID, HEART_RATE_SERVICE_DESCRIPTION);
        serviceNames.put(INFORMATION_SERVICE_UUID, INFORMATION_SERVICE_DESCRIPTION);
        // UUID.toString() yields lowercase hex, so these keys are lowercase like the string
        // constants even though the battery service constant is written with an uppercase F.
        serviceNames.put(BATTERY_SERVICE_UUID.toString(), "Battery service");
        serviceNames.put(BATTERY_LEVEL_UUID.toString(), "Battery level");
        serviceNames.put(HEART_RATE_MEASUREMENT_UUID, HEART_RATE_MEASUREMENT_DESCRIPTION);
        serviceNames.put(MANUFACTURER_NAME_UUID, MANUFACTURER_NAME_DESCRIPTION);
    }

    /**
     * Looks up the exact string, so the key must be the lowercase 36-character form; passing
     * "0000180F-..." in uppercase returns def.
     */
    public static String getNameOrDefault(String uuid, String def) {
        String text = serviceNames.get(uuid);
        return text != null ? text : def;
    }
}

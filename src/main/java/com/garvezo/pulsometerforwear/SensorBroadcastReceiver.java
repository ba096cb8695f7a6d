/*
 * Dispatches each broadcast by its action to the card or state that shows it. Pause and resume
 * also set the activity's paused flag and startTime, which the session clock reads, before telling
 * the sensor controller and refreshing the sync card.
 */
package com.garvezo.pulsometerforwear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * BluetoothLeService's messages (getClientActions) and the watch battery, shown on the cards.
 */
class SensorBroadcastReceiver extends BroadcastReceiver {
    final MainActivityWear activity;

    SensorBroadcastReceiver(MainActivityWear activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.garvezo.MSG_PULSO":
                activity.syncManager.setHeartRate(intent.getIntExtra("com.garvezo.MSG_PULSO", 0));
                break;
            case "com.garvezo.MSG_RESULTCODE":
                // A missing result code passes -1 on.
                activity.processSensorResult(intent.getIntExtra("com.garvezo.MSG_RESULTCODE", -1));
                break;
            case "com.garvezo.MSG_MEDIDAS":
                // A missing zone comes through as -1, which HeartRateMonitor shows as no value;
                // missing average, maximum or calories come through as 0.
                activity.heartRateMonitor.setMeasures(intent.getIntExtra("MEDIA_FC", 0), intent.getIntExtra("MAX_FC", 0),
                        intent.getIntExtra("CALORIAS", 0), intent.getIntExtra("ZONA_ACTUAL", -1));
                break;
            case "com.garvezo.MSG_PAUSA_FOR_ACTIVITY":
                // Setting paused makes each clock tick return early, which freezes the time shown.
                activity.paused = true;
                activity.sensorController.onSessionPaused();
                activity.syncManager.refresh();
                break;
            case "com.garvezo.MSG_REANUDAR_FOR_ACTIVITY":
                activity.paused = false;
                // The resume time replaces startTime, which is how pauses move the start forward;
                // without the extra, the old start stays.
                activity.startTime = intent.getLongExtra("MSG_REANUDAR", activity.startTime);
                activity.sensorController.onSessionStarted();
                activity.syncManager.refresh();
                break;
            case "com.garvezo.MSG_TIEMPO_INICIO_FOR_ACTIVITY":
                activity.startTime = intent.getLongExtra("MSG_TIEMPO_INICIO", activity.startTime);
                activity.syncManager.refresh();
                break;
            case "com.garvezo.MSG_PULSO_OK":
                activity.deviceStatus.setPulseOk(true);
                break;
            case "com.garvezo.MSG_PULSO_FAIL":
                activity.deviceStatus.setPulseOk(false);
                break;
            case "com.garvezo.MSG_BATTERY_LEVEL":
                // A missing level is -1, which the battery card shows as unknown.
                activity.batteryMonitor.setSensorLevel(intent.getIntExtra("com.garvezo.MSG_BATTERY_LEVEL", -1));
                break;
            case "com.garvezo.MSG_GET_SENSOR_NAME":
                // The same action is the request to the service; only its answer has the name.
                if (intent.hasExtra("SENSOR_NAME"))
                    activity.deviceStatus.setSensorName(intent.getStringExtra("SENSOR_NAME"));
                break;
            case "com.garvezo.MSG_BLUETOOTH_STOPED":
                activity.sensorController.onSensorDisconnected();
                break;
            case Intent.ACTION_BATTERY_CHANGED:
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Converts to a percent with integer math: level 45 of scale 50 gives 90. A zero
                // or negative scale counts as 100, and a missing level gives a negative value that
                // shows as unknown.
                activity.batteryMonitor.setWatchLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / (scale > 0 ? scale : 100));
                break;
            default:
                break;
        }
    }
}

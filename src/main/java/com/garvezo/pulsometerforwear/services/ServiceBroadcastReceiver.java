/*
 * Maps each broadcast action to an operation on the BluetoothLeService it was made with, and
 * ignores unknown actions. The static BluetoothLeService.measuring flag gates start, pause and
 * resume, so a repeated message does not start, pause or resume twice.
 */
package com.garvezo.pulsometerforwear.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvezo.pulsometerforwear.utils.Logger;
import com.garvezo.pulsometerforwear.utils.PreferenceStore;
import com.garvezo.pulsometerforwear.utils.ServiceController;

import java.util.Date;

/**
 * Orders of MainActivityWear to BluetoothLeService (getServiceActions and the notification's
 * pause/play).
 */
class ServiceBroadcastReceiver extends BroadcastReceiver {
    final BluetoothLeService service;

    ServiceBroadcastReceiver(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(service.logTag, "Recibido " + intent.getAction());
        switch (intent.getAction()) {
            // A missing TIEMPO_INICIO extra falls back to the current time.
            case "com.garvezo.MSG_TIEMPO_INICIO_FOR_SERVICE":
                // The screen sends its start time when a session starts (PLAY is set just before).
                if (PreferenceStore.getBoolean("PLAY", false) && !BluetoothLeService.measuring)
                    service.startSession(intent.getLongExtra("TIEMPO_INICIO", new Date().getTime()));
                break;
            case "com.garvezo.MSG_PAUSA_FOR_SERVICE":
            case "com.aimarmundi.ACTION_ACTIVITY_STATE_PAUSE":
                // Pausing needs a running measurement, so a second pause is ignored.
                if (BluetoothLeService.measuring)
                    service.pauseMeasurements(new Date().getTime(), true);
                break;
            case "com.garvezo.MSG_REANUDAR_FOR_SERVICE":
            case "com.aimarmundi.ACTION_ACTIVITY_STATE_PLAY":
                // Resumes only when not measuring, so a duplicate play does nothing.
                if (!BluetoothLeService.measuring)
                    service.resumeActivity();
                break;
            case "com.garvezo.MSG_PARAR":
                // Cleared first so that no further samples are recorded while the final record is
                // written and the watchdog and timers are stopped; the service is stopped last.
                BluetoothLeService.measuring = false;
                service.writeFinalRecord();
                service.stopWatchdog();
                service.cancelTimers();
                ServiceController.stopService(BluetoothLeService.class);
                break;
            case "com.garvezo.MSG_CAMBIO_ACTIVIDAD":
                // RecordTask.values reads this id for every row it builds, so the following
                // samples carry the new activity; the id is 0 when the extra is missing.
                PreferenceStore.putInt("ACTIVIDAD_ACTUAL_ID", intent.getIntExtra("com.garvezo.MSG_CAMBIO_ACTIVIDAD", 0));
                break;
            case "com.garvezo.MSG_ZONAPERS_ACTIVAR":
                service.personalZoneEnabled = true;
                break;
            case "com.garvezo.MSG_ZONAPERS_DESACTIVAR":
                service.personalZoneEnabled = false;
                break;
            case "com.garvezo.MSG_SHOW_NOTIFY":
                service.showNotification();
                break;
            // The reply carries SENSOR_NAME, so if it comes back to this receiver it is skipped
            // rather than answered again. The name falls back to ID_SENSOR, then to an empty
            // string.
            case "com.garvezo.MSG_GET_SENSOR_NAME":
                // The answer goes out under the same action, with the name.
                if (!intent.hasExtra("SENSOR_NAME"))
                    service.broadcastString("com.garvezo.MSG_GET_SENSOR_NAME", "SENSOR_NAME",
                            PreferenceStore.getString("NAME_SENSOR", PreferenceStore.getString("ID_SENSOR", "")));
                break;
            case "com.garvezo.MSG_DESCONECTAR_BLE":
                ServiceController.stopService(BluetoothLeService.class);
                break;
            default:
                break;
        }
    }
}

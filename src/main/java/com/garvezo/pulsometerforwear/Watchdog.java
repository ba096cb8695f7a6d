/*
 * Broadcast receiver that checks whether BluetoothLeService is marked running in
 * PulsometerForWear. If it is not and the stored "PLAY" preference is true, it starts the service
 * again. If it is not and PLAY is false, it calls ServiceController.stopWatchdog. Nothing happens
 * while the service is marked running.
 */
package com.garvezo.pulsometerforwear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvezo.pulsometerforwear.utils.Logger;
import com.garvezo.pulsometerforwear.utils.ServiceController;
import com.garvezo.pulsometerforwear.services.BluetoothLeService;

/**
 * Proceso encargado de detectar el estado de las diversas tareas dentro del dispositivo.
 */
public class Watchdog extends BroadcastReceiver {
    public Watchdog() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PulsometerForWear.isServiceRunning(BluetoothLeService.class)) {
            if(com.garvezo.pulsometerforwear.utils.PreferenceStore.getBoolean("PLAY", false) && !PulsometerForWear.isServiceRunning(BluetoothLeService.class)) {
                Logger.error("[WATCHDOG]", "DETECTADO SERVICIO BLE MUERTO, REVIVIENDO..");
                ServiceController.startService(BluetoothLeService.class);
            } else {
                Logger.error("[WATCHDOG]", "ACTIVIDAD PARADA SE DEBE PARAR WATCHDOG BLE");
                ServiceController.stopWatchdog();

            }
        }
    }
}

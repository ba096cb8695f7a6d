package com.garvezo.pulsometer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvezo.pulsometer.Pulsometer;
import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.ServiceManager;
import com.garvezo.pulsometer.service.AntPlusService;
import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.util.Prefs;

/**
 * BroadcastReceiver asociado al servicio de comprobación del
 * servicio de medida.
 */

public class Watchdog extends BroadcastReceiver {

    /**
     * Comprueba si el servicio de medida (ANT+ o BLE) está corriendo. Si no lo está y la
     * actividad sigue en marcha, se vuelve a iniciar; si la actividad está parada, se para
     * el watchdog.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Does nothing while either measuring service is flagged as running.
        if (!Pulsometer.isClassFlagged(AntPlusService.class)
                && !Pulsometer.isClassFlagged(BluetoothLeService.class)) {

                // TIPO_SERVICIO 0 means ANT+ and 1 means BLE. Any other value, including the
                // default -1, only logs and leaves the watchdog running.
                int tipo_deteccion = Prefs.getPreferences().getInt("TIPO_SERVICIO", -1);

                if(tipo_deteccion == 0) {

                    // The service is already known to be unflagged here, so PLAY alone decides
                    // between restarting it and stopping the watchdog.
                    if (Prefs.getPreferences().getBoolean("PLAY", false) && !Pulsometer.isClassFlagged(AntPlusService.class)) {
                        AppLogger.debug("[WATCHDOG]", "DETECTADO SERVICIO ANT+ MUERTO, REVIVIENDO..");
                        ServiceManager.startService2(AntPlusService.class);
                    } else {
                        AppLogger.debug("[WATCHDOG]", "ACTIVIAD PARADA, SE DEBE PARAR WATCHDOG ANT");
                        ServiceManager.stopWatchdog();
                    }

                }else if(tipo_deteccion == 1){

                    // Same rule as the ANT+ branch: PLAY alone decides between restarting BLE and
                    // stopping the watchdog.
                    if (Prefs.getPreferences().getBoolean("PLAY", false) && !Pulsometer.isClassFlagged(BluetoothLeService.class)) {
                        AppLogger.debug("[WATCHDOG]", "DETECTADO SERVICIO BLE MUERTO, REVIVIENDO..");
                        ServiceManager.startService2(BluetoothLeService.class);
                    } else {
                        AppLogger.debug("[WATCHDOG]", "ACTIVIDAD PARADA SE DEBE PARAR WATCHDOG BLE");
                        ServiceManager.stopWatchdog();
                    }

                }else
                    AppLogger.debug("[WATCHDOG]", "TIPO DE SERVICIO NO RECONOCIDO");
        }
    }
}

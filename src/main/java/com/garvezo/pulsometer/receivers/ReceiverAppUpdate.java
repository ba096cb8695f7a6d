/*
 * Runs on an app update broadcast. For this app's package it restarts the watchdog when the PLAY
 * flag is set, and it recomputes V02MAX from the EDAD and SEXO preferences unless VO2MAX_M is
 * true. It also sets MOSTRAR_BIENVENIDA to true. VERSION_ACTUAL is written as 63 after every
 * broadcast, whether or not the package matched.
 */
package com.garvezo.pulsometer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.ServiceManager;
import com.garvezo.pulsometer.util.Prefs;

/**
 * Broadcast receiver usado para detectar cuando se ha actualizado la aplicación y actualizar
 * o borrar algunas cosas en la misma.
 */
public class ReceiverAppUpdate extends BroadcastReceiver {

    public ReceiverAppUpdate() {
    }

    /**
     * Método invocado cuando se actualiza la aplicación.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getDataString();

        // This is a plain substring test, so any package whose data string contains this name also
        // passes.
        if (packageName.contains("com.garvezo.pulsometer")) {//Filtramos la broadcast para coger únicamente la de nuestra aplicación.
            AppLogger.info("[RECEIVERAPPUPDATE]", "Se ha actualizado la aplicación.");
            

            if (Prefs.getPreferences().getBoolean("PLAY", false)) {
                AppLogger.info("[RECEIVERAPPUPDATE]", "Se iniciará el watchdog.");
                ServiceManager.startWatchdog();
            }


            if (Prefs.getPreferences().getBoolean("VO2MAX_M", false) == false) {
                float vo2max = 0;
                // The previous value is only logged; it plays no part in the new one.
                AppLogger.info("[RECEIVERAPPUPDATE]", "Vo2max aproximado anterior del usuario: " + Prefs.getPreferences().getFloat("V02MAX", 0.0f));
                // SEXO 0 passes 0 to getAgeFactor and any other value passes 1; a missing EDAD
                // counts as 20.
                if(Prefs.getPreferences().getInt("SEXO", 0) == 0)
                    vo2max = (float) Utils2.getAgeFactor(Prefs.getPreferences().getInt("EDAD", 20), 0);
                else
                    vo2max = (float) Utils2.getAgeFactor(Prefs.getPreferences().getInt("EDAD", 20), 1);

                final float vo2max_final = vo2max;
                Prefs.getWritableEditor().putFloat("V02MAX", vo2max_final).apply();
                AppLogger.info("[RECEIVERAPPUPDATE]", "Se ha actualizado el vo2max aproximado del usuario: " + vo2max_final);
            }

            Prefs.getWritableEditor().putBoolean("MOSTRAR_BIENVENIDA", true).apply();


        }
        Prefs.getWritableEditor().putInt("VERSION_ACTUAL", 63).apply();

    }
}

package com.garvezo.pulsometerforwear.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garvezo.pulsometerforwear.Watchdog;

/**
 * Starts and stops the watch's services with the application context, and arms the Watchdog
 * alarm (about every second) while a session runs.
 */
public class ServiceController {
    private static Context appContext;

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static synchronized Context getContext() {
        if (appContext == null)
            throw new IllegalStateException(ServiceController.class.getSimpleName() + " no se ha inicializado");
        return appContext;
    }

    public static synchronized void startService(Class<?> cls) {
        getContext().startService(new Intent(getContext(), cls));
    }

    public static synchronized void stopService(Class<?> cls) {
        Logger.warn("[SERVICE_CONTROLLER]", "PARANDO SERVICIO " + cls.getSimpleName());
        getContext().stopService(new Intent(getContext(), cls));
    }

    /**
     * Request code 1 and the same explicit intent in start and stop, so cancel finds the alarm.
     */
    private static PendingIntent createWatchdogIntent() {
        return PendingIntent.getBroadcast(getContext(), 1, new Intent(getContext(), Watchdog.class), 0);
    }

    public static synchronized void startWatchdog() {
        Logger.info("[SERVICE_CONTROLLER]", "Iniciando WATCHDOG");
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, 1000, createWatchdogIntent());
    }

    public static synchronized void stopWatchdog() {
        Logger.info("[SERVICE_CONTROLLER]", "PARANDO WATCHDOG");
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createWatchdogIntent());
    }

    /**
     * A session found dead and revived: the watchdog that keeps it alive is armed again.
     */
    public static synchronized void restoreSession() {
        startWatchdog();
    }

    /**
     * Clears the running totals a revived service would restore from (BluetoothLeService's
     * restoreState), so the next session starts from zero.
     */
    public static synchronized void endSession() {
        PreferenceStore.putLong("TIEMPO_PAUSA", 0L);
        PreferenceStore.putLong("SUMA_PULSO", 0L);
        PreferenceStore.putLong("SUMATOTALMEDICIONES", 0L);
        PreferenceStore.putInt("MEDIA_PULSO", 0);
        PreferenceStore.putLong("TIEMPO_INICIO", 0L);
        PreferenceStore.putInt("MAXIMO_PULSO", 0);
        for (int i = 0; i < 7; i++)
            PreferenceStore.putInt("SUM_Z" + i, 0);
    }
}

/*
 * Static helper over the application context for starting and stopping services and a repeating
 * watchdog alarm. initialize must run first, because every other public operation calls
 * getInstance, which throws IllegalStateException until then. Start and stop build the watchdog
 * PendingIntent the same way, so the scheduled alarm can be cancelled.
 */
package com.garvezo.pulsometer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garvezo.pulsometer.util.Prefs;

public class ServiceManager {
	private static ServiceManager instance = null;
	private static Context appContext = null;
	
	public static synchronized void initialize(Context _appContext) {
		// Each call replaces the stored context, while the instance is created only on the first
		// call.
		appContext = _appContext;
		if (instance == null) {
			instance = new ServiceManager();
		}
	}
	
	public static synchronized Context getContext() {
		return appContext;
	}

	public static synchronized ServiceManager getInstance() {
		if (instance == null) throw new IllegalStateException(ServiceManager.class.getSimpleName() + " no se ha inicializado");

		return instance;
	}
	
	public static synchronized void startService2 (Class<?> ClassName){
		
		ServiceManager myServiceManager =getInstance();
		Context context= getContext();
		context.startService(new Intent(appContext, ClassName));
	}
	
	
	
	
	public static synchronized void stopService (Class<?> ClassName){
		String classtag = "[STARTSERVICECLASS]";
		AppLogger.warning(classtag, "PARANDO SERVICIO " + ClassName.getSimpleName());

		ServiceManager myServiceManager =getInstance();
		Context context = getContext();
		context.stopService(new Intent(context, ClassName));
	}
	
	private static PendingIntent createWatchdogIntent() {
		Intent intent = new Intent("com.appdev.WATCHDOG");
		ServiceManager myServiceManager = getInstance();
		// The action and request code 1 are fixed and there are no extras, so stopWatchdog gets a
		// PendingIntent equal to the one scheduled and cancel matches it.
		return PendingIntent.getBroadcast(ServiceManager.getContext(), 1, intent, 0);
	}
	
	public static synchronized void startWatchdog() {
		String logtag = "[STARTSERVICECLASS]";

		AppLogger.info(logtag, "Iniciando WATCHDOG para servicio "+Prefs.getPreferences().getInt("TIPO_SERVICIO", -1));
		
		ServiceManager myServiceManager =getInstance();
		AlarmManager watchdogAm = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
		// A trigger time of 1000 ms since boot is already past, so the first broadcast is due at
		// once. Repeats are every 1000 ms but inexact, so the system may deliver them later.
		watchdogAm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, 1000, createWatchdogIntent());
	}
	
	public static synchronized void stopWatchdog() {
		String logtag = "[STARTSERVICECLASS]";
		AppLogger.info(logtag, "PARANDO WATCHDOG " + Prefs.getPreferences().getInt("TIPO_SERVICIO", -1));
		ServiceManager myServiceManager =getInstance();
		AlarmManager watchdogAm = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
		watchdogAm.cancel(createWatchdogIntent());

		AppLogger.info(logtag, "Watchdog detenido");
	}
}

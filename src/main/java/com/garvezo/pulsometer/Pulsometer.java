/*
 * Application subclass that sets up the app's shared services when the process starts and keeps
 * process-wide state in static fields: the wear driver, a per-class flag map, the current activity
 * id and the play, start and pending-resume flags. The static service methods each forward to one
 * WearDriver call, so they need onCreate to have assigned the driver first. The activity id, play
 * flag, class flags and pending-resume flag go through synchronized static methods that share the
 * class lock; the configured and started flags do not.
 */
package com.garvezo.pulsometer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.melvotra.utils.AdManager;
import com.melvotra.utils.SoundPlayer;
import com.garvezo.pulsometer.service.WearDriver;
import com.garvezo.pulsometer.util.Prefs;

import java.util.HashMap;

/**
 * Clase Application del programa. Guarda el estado global en campos estáticos
 * y da acceso al servicio de comunicación con el wear.
 */
public class Pulsometer extends MultiDexApplication 
{

	private static WearDriver service;
	private static boolean configured;
	/**
	 * Flags keyed by Class.getName(), written by setClassFlag and read by isClassFlagged, which
	 * treats a missing key as false.
	 */
	static HashMap<String,Boolean> status = new HashMap<String,Boolean>();
	/**
	 * Restored from the ID_ACTIVIDAD preference at the end of onCreate, 0 when unset.
	 */
	private static long ID_ACTIVIDAD = 0;
	private static boolean PLAY = false;
	private static boolean START = false;
	private static boolean mustResume = false;
	/**
	 * Per-instance log tag, e.g. "[COM.GARVEZO.PULSOMETER.PULSOMETER]".
	 */
	String logTag = "[" + getClass().getName().toUpperCase() + "]";
	
	public static void setConfigured(boolean value)
	{
		configured = value;
	}
	
	/** Devuelve la última ID de actividad usada por el programa */
	public synchronized static long getActivityId()
	{
		return ID_ACTIVIDAD;
	}
	
	public synchronized static void setActivityId(long id)
	{
		ID_ACTIVIDAD = id;
	}

	public synchronized static void setPlaying(boolean value)
	{
		PLAY = value;
	}
	
	public synchronized static boolean isPlaying()
	{
		return PLAY;
	}
	
    @Override
    public void onCreate() 
    {
        super.onCreate();
        
        SharedDatabase.initialize(new DatabaseHelper(this.getApplicationContext(),"PULSOMETER", null, 7));
        FragmentManagerHolder.init(android.support.v4.app.NotificationManagerCompat.from(this));

        AppLogger.init(getFilesDir());
        ServiceManager.initialize(this);
        // Prefs must be initialised before the setActivityId call at the end of this method, which
        // reads through it.
        Prefs.init(this);
        ActivityIdRegistry.init();
        
        SoundPlayer.init(this);

        // Assigns the driver that every static service method uses, then starts its connection.
        service = new WearDriver(this);
        service.connect();
        
        Handler initializer = new Handler(Looper.getMainLooper());
		// Posted to the main looper, so PulsometerInitializer runs only after onCreate has
		// returned and the rest of this setup is done.
		initializer.post(new PulsometerInitializer(this));
		
        AdManager.init(this);
        AdManager.getInstance().setAdCallbackEnabled(true);
        
        setActivityId(Prefs.getLong("ID_ACTIVIDAD", 0L));
    }

	public static void sendPulses(int[] pulses)
	{
		service.sendPulses("com.melvotra.wear.PULSES_KEY",pulses);
	}
	
	public static void sendData(Bundle myBundle, int[] pulsos)
	{
		service.sendPulseData("com.melvotra.wear.DATA_KEY", myBundle,pulsos);
	}


	public static boolean isServiceRunning()
	{
		return service.isAmbient();
	}
	
	/**
	 * Each wrapper forwards to one WearDriver call whose name can differ from its own:
	 * startService sends user data, stopService auto-starts when connected and restartService
	 * sends a stop, so read the target call.
	 */
	public static void startService()
	{
		service.sendUserData();
	}
	
	public static void stopService()
	{
		service.autoStartIfConnected();
	}

	public static boolean isStarted()
	{
		return START;
	}
	
	public static void setStarted()
	{
		START = true;
	}
	
	public static void clearStarted()
	{
		START = false;
	}
	
	public static void restartService()
	{
		service.sendStop();
	}
	
	public static void rebindService()
	{
		service.sendConnected();
	}
	
	public static void disconnectService()
	{
		service.disconnect();
	}
		
	public static void pauseService()
	{
		service.restartActivity();
	}
	
	public static void stopActivity()
	{
		service.sendConfirmation("stop");
	}
	
	public static void pauseActivity()
	{
		service.sendPlayPause("pause");
	}
	
	public static void playActivity()
	{
		service.sendPlayPause("play");
	}
	
	public static void startFirstPlay() 
	{
		service.sendPlayPause("first_play");
	}
	
	public static void notifyActivityChange( int activityId) 
	{
		service.sendInt("ACTIVITY_CHANGE", activityId);
	}
	
	public synchronized static void setClassFlag(Class<?> cls, boolean value)
	{
		status.put(cls.getName(), value);
	}

	public synchronized static boolean isClassFlagged(Class<?> cls) 
	{	
		return status.containsKey(cls.getName()) ? status.get(cls.getName()) : false;
	}
	
	public synchronized static void setPendingResume(boolean value)
	{
		mustResume = value;
	}
	
	public synchronized static boolean isPendingResume()
	{
		return mustResume;
	}
	
	public synchronized static void scheduleRestart(Class<?> cls, long delay)
	{
		// Stops the service at once and posts a ClassInitializer for it on the main thread after
		// delay milliseconds; the lock covers only the scheduling, not the delayed run.
		ServiceManager.stopService(cls);
		Handler initializer = new Handler(Looper.getMainLooper());
		initializer.postDelayed(new ClassInitializer(cls), delay);
	}
	
    @Override
    protected void attachBaseContext(Context base) 
    {
      super.attachBaseContext(base);
      // Installs the secondary dex files here, before onCreate and before any code that may need
      // classes from them runs.
      MultiDex.install(this);
    }

	@Override
	public void onLowMemory() 
	{
		super.onLowMemory();
		AppLogger.warning(logTag, "Memoria baja!");
	}

}

package com.melvotra.utils;

import android.content.Context;
import android.content.Intent;

import com.garvezo.pulsometer.util.Prefs;

/**
 * Produces simulated heart-rate data and broadcasts it. Its fields are package-visible because the
 * worker threads it starts read and update them directly.
 */
public class HeartRateFaker {

	/**
	 * Set by stop(). Each worker loop checks it and exits; on exit the heart-rate loop also
	 * empties the cache.
	 */
	volatile boolean	cancelled			= false;
	int			currentOffset	= 0;								// Valor actual respecto a los 60 bpm
	private int minimumHeartRate = 68;
	int maxPulse = Integer.MIN_VALUE;
	/**
	 * Starts at 1 so the average in BroadcastMeasuresTask never divides by zero.
	 */
	int beatCount = 1;
	long pulseSum = 0;
	int fatBurnTime = 0;
	int aerobicTime = 0;
	int maxCalories	= 0;
	int inZoneTime = 0;
	int aboveZoneTime = 0;
	int belowZoneTime = 0;
    // Almacenar las veces que se ha notificado un valor de FC en una zona específica y el número total de notificaciones
    // que se han producido.
    int[] zoneCounts = new int[] { 0, 0, 0, 0, 0, 0, 0 };

	private Context	context;

	public HeartRateFaker(Context c) {
		this.context = c;
		try {
			// If reading the preference as an int throws, it is retried as a string. If that also
			// fails, the default of 68 stays.
			minimumHeartRate = Prefs.getInt("FC_MINIMO_USUARIO", 68);
		} catch (Exception e) {
			try {
				minimumHeartRate = Integer.parseInt(
					Prefs.getString("FC_MINIMO_USUARIO", "68"));
			} catch (Exception ex) {}
		}

		// Must run before HeartRateLoop calls HeartbeatCache.getInstance(), which returns null
		// until init has run.
		HeartbeatCache.init(context);
	}

	public void startSimulation(final int maximumHeartRate) {
		cancelled = false;
		startBroadcasting();
		new Thread(new HeartRateLoop(this, maximumHeartRate)).start();
	}

	/**
	 * Comenzar emisión de broadcasts con las medidas a medida que van variando
	 */
	private void startBroadcasting() {
		new Thread(new BroadcastMeasuresTask(this)).start();
	}

	void sendIntent(final Intent i) {
		try {
			context.sendBroadcast(i);
		} catch (RuntimeException re) {
		}
	}

	void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void startValueSwitching() {
		new Thread(new SwitchValuesTask(this)).start();
	}

	public void stop() { this.cancelled = true; }
}

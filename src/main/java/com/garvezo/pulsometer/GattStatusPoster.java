package com.garvezo.pulsometer;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * Clase usada para comprobar el estado de la conexión GATT
 */
class GattStatusPoster implements Runnable {
	final CalcularFCreposo activity;

	GattStatusPoster(CalcularFCreposo activity) {
		this.activity = activity;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void run() {
		// May run off the UI thread; the check and any disconnect then run on the UI thread.
		activity.runOnUiThread(new ConnectionCheckTask(this));
	}
}

package com.garvezo.pulsometer;

/**
 * Publica la tarea en el hilo de la IU.
 */
class AboutUiPoster implements Runnable {
	final AboutActivity activity;

	AboutUiPoster(AboutActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		// May run on any thread; the click setup itself runs on the UI thread.
		activity.runOnUiThread(new ImageClickInstaller(this));
	}

}

/*
 * Posts a HideKeyboardRunnable to the activity's UI thread, so it can be started from any thread.
 */
package com.garvezo.pulsometer;

class ZoneUiPoster implements Runnable {
	
final CustomFiveZonesActivity activity;

ZoneUiPoster(CustomFiveZonesActivity activity ){
	this.activity=activity;
}

@Override
public void run() {
	activity.runOnUiThread(new HideKeyboardRunnable(this));
}

}

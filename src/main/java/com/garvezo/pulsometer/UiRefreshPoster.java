/*
 * Switches to the UI thread to call activity.refreshUi through UiRefreshTask, so it can be started
 * from any thread.
 */
package com.garvezo.pulsometer;

class UiRefreshPoster implements Runnable {
	
final CalcularFCreposo activity;

UiRefreshPoster( CalcularFCreposo activity ){
	this.activity=activity;
}

public void run() {
    activity.runOnUiThread( new UiRefreshTask( this ) );
}

}

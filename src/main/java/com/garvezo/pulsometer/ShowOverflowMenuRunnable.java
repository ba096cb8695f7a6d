/*
 * Opens the overflow submenu by triggering the a_More item on the activity's options menu, which
 * must already be set.
 */
package com.garvezo.pulsometer;

/**
 * Open the overflow menu
 *
 */
class ShowOverflowMenuRunnable implements Runnable {
	
	final DetallesActividad activity;
	
	ShowOverflowMenuRunnable (DetallesActividad activity) {
		this.activity = activity;	
	}
	
	@Override
	public void run() {
		activity.optionsMenu.performIdentifierAction(R.id.a_More, 0);
	}

}

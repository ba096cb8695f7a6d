/*
 * Passes end-of-scan handling to ScanCleanupRunnable on the UI thread, whatever thread this
 * runnable itself runs on.
 */
package com.garvezo.pulsometer;

/**
 * Handle the end of a scan
 *
 */
class ScanFinishedRunnable implements Runnable {
		
	final DeviceScanActivity activity;
	
	ScanFinishedRunnable(DeviceScanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
	    	activity.runOnUiThread(new ScanCleanupRunnable(this));
	    		
	}
		
}

/*
 * Runs on the UI thread when a scan ends. It marks scanning as over, runs the helper-dialog check,
 * hides the progress bar and re-enables the scan button.
 */
package com.garvezo.pulsometer;

import android.view.View;

/**
 * Cleanup scan after it's finished
 *
 */
class ScanCleanupRunnable implements Runnable {
	
	final ScanFinishedRunnable parent;
	
	ScanCleanupRunnable(ScanFinishedRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {

	    parent.activity.scanning = false;
	    
	    // This code is already on the UI thread, so runOnUiThread runs the helper immediately,
	    // before the progress bar is hidden.
	    parent.activity.runOnUiThread(new ScanHelperDialogRunnable(this));
	    
	    parent.activity.progressBar.setVisibility(View.GONE);
			    		  
	    parent.activity.scanButton.setEnabled(true);
	    
	}

}

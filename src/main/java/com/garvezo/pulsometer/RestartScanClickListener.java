/*
 * Dialog button handler that starts a new BLE scan. It reaches DeviceScanActivity through
 * ScanHelperDialogRunnable, ScanCleanupRunnable and ScanFinishedRunnable.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

/**
 * Restart BLE device scan
 * 
 */
class RestartScanClickListener implements DialogInterface.OnClickListener {
	
	final ScanHelperDialogRunnable parent;
	
	RestartScanClickListener(ScanHelperDialogRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.parent.parent.activity.scanLeDevice(true);		
	}

}

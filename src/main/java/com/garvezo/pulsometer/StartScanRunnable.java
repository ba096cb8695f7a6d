/*
 * Starts a BLE scan that reports to the activity's leScanCallback, the same callback later passed
 * to stopLeScan.
 */
package com.garvezo.pulsometer;

/**
 * Start Bluetooth LE scan
 *
 */
class StartScanRunnable implements Runnable {
	
	final DeviceScanActivity activity;
	
	StartScanRunnable(DeviceScanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.bluetoothAdapter.startLeScan(activity.leScanCallback);
	}
	
}

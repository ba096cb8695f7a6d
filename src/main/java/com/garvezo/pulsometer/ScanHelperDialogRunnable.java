/*
 * Stops the BLE scan using the activity's callback. If devices were detected but none reached the
 * device list, it shows a dialog naming them, with a button to scan again and a cancel button that
 * only closes it.
 */
package com.garvezo.pulsometer;

import android.bluetooth.BluetoothDevice;
import android.support.v7.app.AlertDialog;

class ScanHelperDialogRunnable implements Runnable {
	
	final ScanCleanupRunnable parent;
	
	ScanHelperDialogRunnable(ScanCleanupRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.parent.activity.bluetoothAdapter.stopLeScan(parent.parent.activity.leScanCallback);
		
		// si se encontraron dispositivos pero ninguno en la lista,
		// ofrecer informacion en un dialogo modal
		
		if (parent.parent.activity.foundDevices.size() > 0 
				&& parent.parent.activity.devices.size() == 0) {
			
			StringBuilder sb = new StringBuilder ();
			
			for (BluetoothDevice d : parent.parent.activity.foundDevices) {
				// Names are appended back to back with no separator, and a device with no name
				// adds the text null.
				sb.append(d.getName());
			}
			
			new AlertDialog.Builder(parent.parent.activity)
			.setMessage(String.format(parent.parent.activity.getString(R.string.dialog_scanactivity_msg_scanhelper), sb.toString()))
			.setPositiveButton(R.string.tx_device_sacan_search, new RestartScanClickListener(this))
			.setNegativeButton(android.R.string.cancel, null)
			
			.show();
			
		}
	}

}

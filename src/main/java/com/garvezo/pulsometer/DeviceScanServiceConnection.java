/*
 * Ties the scan screen to the sync service. On connection it casts the binder to SyncBinder,
 * stores the service on the activity, initializes Bluetooth and connects to the activity's
 * deviceAddress. On disconnection it clears that reference.
 */
package com.garvezo.pulsometer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * BLE Service connection
 *
 */
class DeviceScanServiceConnection implements ServiceConnection {
	
	final DeviceScanActivity activity;

	DeviceScanServiceConnection(DeviceScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder service) {
		AppLogger.error("[DEVICESCAN]","Servicio conectado");
		
		activity.syncService = ((SyncBinder)service).getService();
		
		if (!activity.syncService.initialize()) {
			AppLogger.debug("[DEVICESCAN]", "Unable to initialize Bluetooth");
			activity.finish();
        }
		
		// Connects to the device after initialization.
		activity.syncService.connect(activity.deviceAddress);
		
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		AppLogger.error("[DEVICESCAN]","SERVICIO DESCONECTADO");
		activity.syncService = null;
	}
}

/*
 * Wraps a BluetoothSincroService, so a client holding this binder can reach it through getService.
 */
package com.garvezo.pulsometer;

import android.os.Binder;

/**
 * Clase wrapper simple para el servicio
 */
public class SyncBinder extends Binder {

	final BluetoothSincroService service;

	public SyncBinder(BluetoothSincroService service) {
		this.service = service;
	}

	BluetoothSincroService getService() {
		return service;
	}
}

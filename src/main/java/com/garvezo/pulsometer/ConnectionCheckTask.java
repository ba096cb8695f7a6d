/*
 * Runs on the UI thread, posted by GattStatusPoster. It shuts the measurement down when the
 * heart-rate link is not fully up: no adapter, no GATT client, a scan still in progress, no
 * service with the standard Heart Rate UUID 0x180D, or no pulse received yet. Each failing case
 * calls disconnectDevice, stopMeasurement and refreshConnectionState, in that order. Otherwise
 * nothing happens.
 */
package com.garvezo.pulsometer;

import java.util.UUID;

class ConnectionCheckTask implements Runnable {
	final GattStatusPoster poster;

	ConnectionCheckTask(GattStatusPoster statusPoster) {
		poster = statusPoster;
	}

	@Override
	public void run() {
		// Adapter and gatt are checked for null first, so the last branch can safely call
		// isDiscovering and getService on them.
		if (poster.activity.bluetoothAdapter == null) {
			AppLogger.debug(poster.activity.tag, "Equipo no conectando (adapter = null)");
			poster.activity.disconnectDevice();
			poster.activity.stopMeasurement();
			poster.activity.refreshConnectionState();
		} else if (poster.activity.bluetoothGatt == null) {
			AppLogger.debug(poster.activity.tag, "Equipo no conectado (gatt = null)");
			poster.activity.disconnectDevice();
			poster.activity.stopMeasurement();
			poster.activity.refreshConnectionState();

		} else if (poster.activity.bluetoothAdapter.isDiscovering() ||
				poster.activity.bluetoothGatt.getService(UUID
						.fromString("0000180d-0000-1000-8000-00805f9b34fb")) == null ||
				!CalcularFCreposo.pulseReceived) {
			AppLogger.debug(poster.activity.tag, "Equipo no conectado. " +
					"Todavía se esta buscando dispositivo, no se ha registrado el " +
					"servicio HR correctamente o no se ha enviado pulso todavía.");
			poster.activity.disconnectDevice();
			poster.activity.stopMeasurement();
			poster.activity.refreshConnectionState();
		}
	}
}

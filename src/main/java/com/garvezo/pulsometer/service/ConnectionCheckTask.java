/*
 * Decides whether a BLE connection attempt has failed and, if so, tears it down. It checks for a
 * missing adapter, a missing GATT, an adapter still discovering, a GATT without the standard Heart
 * Rate service UUID, and no pulse received yet. Any of these leads to close(), result code 2 being
 * broadcast, serviceRunning cleared and connectionFailed set.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;

import java.util.UUID;

class ConnectionCheckTask implements Runnable {

    final BluetoothLeService mBleService;

    ConnectionCheckTask(BluetoothLeService bleService) {
        mBleService = bleService;
    }

    @Override
    public void run() {
        // Si la conexión no llegó a establecerse, se desconecta y se marca como fallida
        if (mBleService.bluetoothAdapter == null) {
            mBleService.close();
            AppLogger.debug(mBleService.logTag,"Equipo no conectando (adapter = null)");
            mBleService.broadcastResultCode(2);
            BluetoothLeService.serviceRunning = false;
            mBleService.connectionFailed = true;

        } else if (mBleService.bluetoothGatt == null ) {

            mBleService.close();
            AppLogger.debug(mBleService.logTag,"Equipo no conectado (gatt = null)");

            mBleService.broadcastResultCode(2);

            BluetoothLeService.serviceRunning = false;
            mBleService.connectionFailed = true;

        } else if (mBleService.bluetoothAdapter.isDiscovering() || mBleService.bluetoothGatt.getService(UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")) == null || !BluetoothLeService.pulseReceived) {
            mBleService.close();
            AppLogger.debug(mBleService.logTag,"Equipo no conectado. Todavía se esta buscando dispositivo, no se ha registrado el servicio HR correctamente o no se ha enviado pulso todavía.");

            mBleService.broadcastResultCode(2);

            BluetoothLeService.serviceRunning = false;
            mBleService.connectionFailed = true;
        }
    }
}

/*
 * Runs a connection check against the activity's serviceDiscovered flag. GattEventReceiver sets
 * that flag on GATT connect and clears it on disconnect. If no connection was seen, it closes the
 * progress dialog, disables the device list, unbinds the sync service and ends the scan, in that
 * order.
 */
package com.garvezo.pulsometer;

class ConnectionChecker implements Runnable
{
    final DeviceScanActivity activity;

    ConnectionChecker(DeviceScanActivity activity){this.activity = activity;}

    @Override
    public void run()
    {
        if (this.activity.serviceDiscovered)
        {
            AppLogger.debug("[DEVICESCAN]", "Equipo conectado");
        }
        else
        {
            AppLogger.debug("[DEVICESCAN]", "Equipo no conectado. Todav\u00eda se esta buscando dispositivo, no se ha registrado el servicio HR correctamente o no se ha enviado pulso todav\u00eda.");

            this.activity.dismissProgressDialog();

            this.activity.getListView().setEnabled(false);

            this.activity.unbindSyncService();

            this.activity.onScanFinished();
        }
    }
}

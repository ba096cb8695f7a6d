/*
 * Reacts to GATT broadcasts for the scan screen. Connect and disconnect toggle serviceDiscovered
 * and refresh the options menu. Service discovery passes the sync service's services to the
 * activity. Data broadcasts drive the RR test: an RR value above zero saves scanPeriod under
 * BITMASK and ends the scan. Each heart-rate value advances connectionState. At 20 readings the
 * first time, the receiver switches to the alternative method. At 20 again after that, it reports
 * that no RR values were found and ends the scan.
 */
package com.garvezo.pulsometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvezo.pulsometer.util.Prefs;

class GattEventReceiver extends BroadcastReceiver
{
    final DeviceScanActivity activity;

    GattEventReceiver(DeviceScanActivity activity){this.activity = activity;}

    @Override
    public void onReceive(Context context, Intent intent)
    {
        switch (intent.getAction()) {
            case "com.example.bluetooth.le.ACTION_GATT_CONNECTED":
                activity.serviceDiscovered = true;
                activity.invalidateOptionsMenu();
                AppLogger.info("[DEVICESCAN]","GATT conectado");

                break;
            case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED":
                activity.serviceDiscovered = false;
                activity.invalidateOptionsMenu();
                break;
            case "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED":

                AppLogger.error("[DEVICESCAN]", "mBluetoothSincro es null? " + (activity.syncService == null ? "si" : "no"));
                AppLogger.error("[DEVICESCAN]", "getSupportedGattServices() devuelve null? " + (activity.syncService.getSupportedGattServices() == null ? "si" : "no"));
                activity.displayGattServices(activity.syncService.getSupportedGattServices());
                break;
            case "com.example.bluetooth.le.ACTION_DATA_AVAILABLE":
                if ((intent.getExtras() != null) && (intent.getExtras().containsKey("com.example.bluetooth.le.RR_DATA"))) {
                    // getIntExtra returns -1 when the value is missing, so only a positive RR
                    // value counts as found.
                    if (intent.getIntExtra("com.example.bluetooth.le.RR_DATA", -1) > 0) {
                        AppLogger.info("[DEVICESCAN]","Encontrados valores RR en este sensor");
                        activity.runOnUiThread(new RrFoundToast(GattEventReceiver.this));
                        // Saves the bitmask that produced RR values: the current scanPeriod, which
                        // is 16 if the alternative method was already switched on.
                        Prefs.putInt("BITMASK", activity.scanPeriod);
                        activity.dismissProgressDialog();
                        activity.unbindSyncService();
                        activity.onScanFinished();
                    }
                }
                // The heart-rate branch also requires the RR_DATA key to be present before it
                // reads HR_DATA.
                if ((intent.getExtras() != null) && (intent.getExtras().containsKey("com.example.bluetooth.le.RR_DATA"))) {
                    if (intent.getIntExtra("com.example.bluetooth.le.HR_DATA", -1) > 0) {
                        if (activity.progressDialog != null) {
                          // The increment sits inside the null check, so readings only count
                          // toward 20 while a progress dialog exists.
                          activity.progressDialog.setProgress(++activity.connectionState);
                        }
                        // After 20 heart-rate readings without RR values, retry once with the alternative method
                        if ((activity.connectionState >= 20) && (!activity.reconnecting)) {
                            AppLogger.warning("[DEVICESCAN]","Usando m\u00e9todo alternativo busqueda valores RR");
                            // reconnecting marks the single retry. Resetting the counter gives the
                            // alternative method its own 20 readings, and the sync service gets
                            // bitmask 16 and save type 1 before the next data arrives.
                            activity.reconnecting = true;
                            activity.runOnUiThread(new AltMethodProgress(GattEventReceiver.this));
                            activity.connectionState = 0;
                            activity.scanPeriod = 16;
                            activity.syncService.setBitmask(activity.scanPeriod);
                            activity.syncService.setSaveType(1);
                        }
                        else {
                            // The retry also reached 20 readings without RR. Unlike the RR-found
                            // path, this path does not unbind the sync service.
                            if ((activity.connectionState >= 20) && (activity.reconnecting)) {
                                AppLogger.debug("[DEVICESCAN]","No se encontro valores RR en este sensor");
                                activity.dismissProgressDialog();
                                activity.runOnUiThread(new RrNotFoundToast(GattEventReceiver.this));
                                activity.onScanFinished();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Reacts to Bluetooth ACL connect and disconnect broadcasts by keeping ActivitySyncService and the
 * IS_HANDLED_DEVICE_CONNECTED preference in step with the link. On connect, it starts the sync
 * service only if neither service is already running. On disconnect, it stops the sync service if
 * it is running.
 */
package com.garvezo.pulsometerforwear;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvezo.pulsometerforwear.services.ActivitySyncService;
import com.garvezo.pulsometerforwear.services.BluetoothLeService;
import com.garvezo.pulsometerforwear.utils.Logger;
import com.garvezo.pulsometerforwear.utils.PreferenceStore;
import com.garvezo.pulsometerforwear.utils.ServiceController;

public class NodeConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch (intent.getAction()) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                Logger.info("[BLE_CHANGE]", "Dispositivo conectado: " + dev.getName());
                // The check on BluetoothLeService keeps the sync service from starting alongside
                // it, in line with startSensorSetup, which stops ActivitySyncService before it
                // starts BluetoothLeService.
                if(!PulsometerForWear.isServiceRunning(ActivitySyncService.class) && !PulsometerForWear.isServiceRunning(BluetoothLeService.class))
                    ServiceController.startService(ActivitySyncService.class);
                PreferenceStore.putBoolean("IS_HANDLED_DEVICE_CONNECTED", true);
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                Logger.info("[BLE_CHANGE]", "Dispositivo desconectado: " + dev.getName());
                if (PulsometerForWear.isServiceRunning(ActivitySyncService.class))
                    ServiceController.stopService(ActivitySyncService.class);
                PreferenceStore.putBoolean("IS_HANDLED_DEVICE_CONNECTED",false);
                break;
            default:
                break;
        }
    }
}

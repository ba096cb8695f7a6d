/*
 * Runnable that WearDriver.restartActivity posts one second later. With a connected client it
 * writes a "restart" item to the /pulse path. Otherwise it logs and asks the client to connect,
 * without sending the request afterwards.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;
import com.google.android.gms.wearable.PutDataMapRequest;

class ActivityRestarter implements Runnable {
    final WearDriver owner;

    ActivityRestarter(WearDriver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.apiClient.isConnected()) {
            PutDataMapRequest dataMap = PutDataMapRequest.create("/pulse");
            dataMap.getDataMap().putString("type", "restart");
            owner.sendRequest(dataMap);
        } else {
            AppLogger.debug("[WEAR_DRIVER]", "No connection to wearable available!");
            owner.apiClient.connect();
        }
    }
}

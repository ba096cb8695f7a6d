/*
 * Runnable that copies an int array of pulses into an ArrayList<Integer> and writes it to the
 * /pulse path under the caller's key with type "pulses". WearDriver.sendPulses starts it on a new
 * thread once its ambient-mode throttle lets the call through.
 */
package com.garvezo.pulsometer.service;

import com.google.android.gms.wearable.PutDataMapRequest;

import java.util.ArrayList;

class PulsesSender implements Runnable {
    final WearDriver owner;
    final int[] zones;
    final String dataKey;

    PulsesSender(WearDriver owner, int[] zones, String dataKey) {
        this.owner = owner;
        this.zones = zones;
        this.dataKey = dataKey;
    }

    @Override
    public void run() {
        ArrayList<Integer> tdlist = new ArrayList<>();
        for (int z : zones) {
            tdlist.add(z);
        }
        PutDataMapRequest dataMap = PutDataMapRequest.create("/pulse");
        dataMap.getDataMap().putIntegerArrayList(dataKey, tdlist);
        dataMap.getDataMap().putString("type", "pulses");
        owner.sendRequest(dataMap);
    }
}

/*
 * Builds a nested DataMap of live workout values from a Bundle and writes it under the given key
 * to the /pulse path with type "data". WearDriver.sendPulseData runs it on its own thread. CRONO
 * (when present) and PULSE are always copied. The zone totals, summary values and PAUSE are copied
 * only when Pulsometer.isServiceRunning() returns false, and each summary value only if its key is
 * in the Bundle.
 */
package com.garvezo.pulsometer.service;

import android.os.Bundle;

import com.garvezo.pulsometer.Pulsometer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;

import java.util.ArrayList;

class PulseDataSender implements Runnable {
    final WearDriver owner;
    final Bundle extras;
    final int[] pulseZones;
    final String dataKey;
    /**
     * Set to the same Bundle as extras, so reads through either field see the caller's data.
     */
    Bundle data;

    PulseDataSender(WearDriver owner, Bundle extras, int[] pulseZones, String dataKey) {
        this.owner = owner;
        this.extras = extras;
        this.pulseZones = pulseZones;
        this.dataKey = dataKey;
        this.data = extras;
    }

    @Override
    public void run() {
        DataMap d = new DataMap();
        if (data.containsKey("CRONO")) {
            long crono = data.getLong("CRONO");
            d.putLong("CRONO", crono);
        }
        // A missing PULSE is sent as 0 rather than left out.
        d.putInt("PULSE", extras.getInt("PULSE", 0));

        if (!Pulsometer.isServiceRunning()) {
            if (pulseZones != null) {
                // Copied element by element into an ArrayList<Integer> for putIntegerArrayList;
                // for example, zones {120, 300} become [120, 300] under SUMAZONAS.
                ArrayList<Integer> tdlist = new ArrayList<>();
                for (int z : pulseZones) {
                    tdlist.add(z);
                }
                d.putIntegerArrayList("SUMAZONAS", tdlist);
            }

            if (data.containsKey("MAX_FC"))
                d.putInt("MAX_FC", data.getInt("MAX_FC"));

            if (data.containsKey("MEDIA_FC"))
                d.putInt("MEDIA_FC", data.getInt("MEDIA_FC"));

            if (data.containsKey("TIME_ZONE_AE"))
                d.putLong("TIME_ZONE_AE", data.getLong("TIME_ZONE_AE"));

            if (data.containsKey("TIME_ZONE_QGRASA"))
                d.putLong("TIME_ZONE_QGRASA", data.getLong("TIME_ZONE_QGRASA"));

            if (data.containsKey("TIME_DEBAJOZONA"))
                d.putLong("TIME_DEBAJOZONA", data.getLong("TIME_DEBAJOZONA"));

            if (data.containsKey("TIME_ENZONA"))
                d.putLong("TIME_ENZONA", data.getLong("TIME_ENZONA"));

            if (data.containsKey("TIME_ARRIBAZONA"))
                d.putLong("TIME_ARRIBAZONA", data.getLong("TIME_ARRIBAZONA"));

            if (data.containsKey("CALORIAS"))
                d.putInt("CALORIAS", data.getInt("CALORIAS"));

            if (data.containsKey("ZONA_ACTUAL"))
                d.putInt("ZONA_ACTUAL", data.getInt("ZONA_ACTUAL"));
            // Within this branch PAUSE is always written, defaulting to false when the Bundle
            // lacks it.
            d.putBoolean("PAUSE", extras.getBoolean("PAUSE", false));
        }

        PutDataMapRequest dataMap = PutDataMapRequest.create("/pulse");
        dataMap.getDataMap().putDataMap(dataKey, d);
        dataMap.getDataMap().putString("type", "data");
        owner.sendRequest(dataMap);
    }
}

package com.garvezo.pulsometerforwear.utils;

import android.content.Context;

import com.garvezo.pulsometerforwear.WearClient;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;

/**
 * The recent pulses of a session recorded on the watch (the last 600, negative while the pulse is
 * lost), handed to the screen the same way as the pulses the phone sends ("pulses" items).
 */
public class WearSender {
    private static WearSender instance;
    private final ArrayList<Integer> pulses = new ArrayList<Integer>();

    private WearSender() {
    }

    public static synchronized void init(Context context) {
        if (instance == null)
            instance = new WearSender();
    }

    public static synchronized WearSender getInstance() {
        return instance;
    }

    public synchronized void sendPulse(int pulse) {
        pulses.add(pulse);
        if (pulses.size() > 600)
            pulses.remove(0);
        DataMap dataMap = new DataMap();
        dataMap.putString("type", "pulses");
        dataMap.putIntegerArrayList("com.melvotra.wear.PULSES_KEY", new ArrayList<Integer>(pulses));
        WearClient.handleDataMap(dataMap);
    }
}

package com.garvezo.pulsometerforwear.utils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Buffer of the RR intervals (as the strap sends them) received from the strap since the last heartbeat row; each row
 * takes them as "812;790;805" (the phone's RR_INTERVALS format).
 */
public class EventRecorder {
    private static EventRecorder instance;
    private static final ArrayList<Integer> intervals = new ArrayList<Integer>();

    public static synchronized void initialize() {
        if (instance == null)
            instance = new EventRecorder();
    }

    public static synchronized void add(int rrInterval) {
        if (instance != null)
            intervals.add(rrInterval);
    }

    /**
     * Drains the buffer, joined with ';'. An empty buffer gives "".
     */
    public static synchronized String serialize() {
        StringBuilder sb = new StringBuilder();
        Iterator<Integer> iterator = intervals.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            iterator.remove();
            if (iterator.hasNext())
                sb.append(';');
        }
        return sb.toString();
    }

    /**
     * On resuming after a pause the intervals received while paused are dropped.
     */
    public static synchronized void resume() {
        intervals.clear();
    }
}

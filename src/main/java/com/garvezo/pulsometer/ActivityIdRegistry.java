/*
 * Collects integer ids in a static list and hands them out as one semicolon-separated string,
 * emptying the list as it goes. init must run before addId or serializeIds, which otherwise throw
 * IllegalStateException; the instance itself is only used for that check. Every access holds the
 * class lock.
 */
package com.garvezo.pulsometer;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityIdRegistry {
    private static ActivityIdRegistry instance;
    private static ArrayList<Integer> ids = new ArrayList<>();

    public static synchronized void init() {
        synchronized (ActivityIdRegistry.class) {
            if (instance == null) {
                instance = new ActivityIdRegistry();
            }
        }
    }

    private static synchronized ActivityIdRegistry getInstance() {
        ActivityIdRegistry activityIdRegistry;
        synchronized (ActivityIdRegistry.class) {
            if (instance == null) {
                throw new IllegalStateException(ActivityIdRegistry.class.getSimpleName() + " no se ha inicializado");
            }
            activityIdRegistry = instance;
        }

        return activityIdRegistry;
    }

    private static synchronized ArrayList<Integer> getIds() {
        ArrayList<Integer> arrayList;
        synchronized (ActivityIdRegistry.class) {
            arrayList = ids;
        }

        return arrayList;
    }

    public static synchronized void addId(int id) {
        synchronized (ActivityIdRegistry.class) {
            getInstance();
            getIds().add(Integer.valueOf(id));
        }
    }

    /**
     * Removes each id while joining, so a second call returns an empty string until new ids are
     * added; ids 3 and 7 give "3;7", and no ids give "".
     */
    public static synchronized String serializeIds() {
        String idsStr;
        synchronized (ActivityIdRegistry.class) {
            getInstance();
            idsStr = "";
            Iterator<Integer> iterator = getIds().iterator();
            while (iterator.hasNext()) {
                int id = iterator.next().intValue();
                iterator.remove();
                idsStr = idsStr + "" + id + (iterator.hasNext() ? ";" : "");
            }
        }

        return idsStr;
    }
}

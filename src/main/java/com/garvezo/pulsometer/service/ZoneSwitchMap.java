/*
 * Lookup table indexed by ZoneState ordinal that maps UP_ZONE to 1, DOWN_ZONE to 2 and IN_ZONE to
 * 3. Any other constant stays at 0.
 */
package com.garvezo.pulsometer.service;

class ZoneSwitchMap {
    static final int[] zoneStateOrdinals = new int[ZoneState.values().length];

    static {
        try {
            // Each assignment is guarded separately, so a constant missing at run time leaves only
            // its own slot at 0.
            zoneStateOrdinals[ZoneState.UP_ZONE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            zoneStateOrdinals[ZoneState.DOWN_ZONE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            zoneStateOrdinals[ZoneState.IN_ZONE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

    }
}

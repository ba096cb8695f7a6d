package com.garvezo.pulsometerforwear;

public final class AppConfig {
    /** Debug build: a long press on the settings card clears the preferences. */
    public static final boolean DEBUG = false;
}

/*
 * Shows the watch settings screen, filling it from the R.xml.preferences resource when the
 * activity is created.
 */
package com.garvezo.pulsometerforwear;

import android.os.Bundle;

import preference.WearPreferenceActivity;

public class SettingsActivity extends WearPreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}

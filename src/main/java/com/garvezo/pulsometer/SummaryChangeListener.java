package com.garvezo.pulsometer;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Shows a preference's value as its summary: the entry text for a ListPreference, the value's
 * string otherwise.
 */
class SummaryChangeListener implements Preference.OnPreferenceChangeListener {

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String stringValue = value.toString();

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            int index = listPreference.findIndexOfValue(stringValue);
            preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
        } else {
            preference.setSummary(stringValue);
        }
        return true;
    }
}

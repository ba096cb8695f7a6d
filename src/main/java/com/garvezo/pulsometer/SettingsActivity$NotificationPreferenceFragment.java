/*
 * Inflates pref_notification and keeps the ringtone preference's summary showing its stored value;
 * its name starts with SettingsActivity$, so isValidFragment accepts it.
 */
package com.garvezo.pulsometer;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.PreferenceFragment;

@TargetApi(11)
public  class SettingsActivity$NotificationPreferenceFragment extends PreferenceFragment 
  {
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.pref_notification);
 
      SettingsActivity.bindSummaryToValue(findPreference("notifications_new_message_ringtone"));
    }
  }

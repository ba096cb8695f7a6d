/*
 * Inflates pref_data_sync and keeps the sync_frequency summary showing its value; its name starts
 * with SettingsActivity$, so isValidFragment accepts it.
 */
package com.garvezo.pulsometer;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.PreferenceFragment;

@TargetApi(11)
  public  class SettingsActivity$DataSyncPreferenceFragment extends PreferenceFragment 
  {
    public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.pref_data_sync);
 
      SettingsActivity.bindSummaryToValue(findPreference("sync_frequency"));
    }
  }

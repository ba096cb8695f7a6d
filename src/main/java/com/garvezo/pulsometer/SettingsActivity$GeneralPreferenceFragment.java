/*
 * Inflates pref_general and binds the summaries of example_text and example_list to their values;
 * a key missing from the XML is ignored by bindSummaryToValue.
 */
package com.garvezo.pulsometer;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.preference.PreferenceFragment;

@TargetApi(11)
public  class SettingsActivity$GeneralPreferenceFragment extends PreferenceFragment 
  {
    public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.pref_general);
      SettingsActivity.bindSummaryToValue(findPreference("example_text"));
      SettingsActivity.bindSummaryToValue(findPreference("example_list"));
    }
  }

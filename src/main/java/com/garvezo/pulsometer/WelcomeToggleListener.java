/*
 * Ties a checkbox to the welcome setting and to a button. Checking it stores MOSTRAR_BIENVENIDA as
 * false and enables the button; unchecking it stores true and disables the button.
 */
package com.garvezo.pulsometer;

import android.widget.Button;
import android.widget.CompoundButton;

import com.garvezo.pulsometer.util.Prefs;

class WelcomeToggleListener implements CompoundButton.OnCheckedChangeListener {
  final MainActivity activity;
  final Button button;

  WelcomeToggleListener(final MainActivity activity, final Button button) {
    this.activity = activity;
    this.button = button;
  }

  @Override
  public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", !isChecked);
    button.setEnabled(isChecked);
  }
}

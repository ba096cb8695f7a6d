/*
 * On a dialog click, calls applyFcMax with 0 when FCMAX_CONFIGURADO is already true in
 * preferences. When the flag is false or missing, it calls showFcMaxSetup instead.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

import com.garvezo.pulsometer.util.Prefs;

class FcMaxDialogListener implements DialogInterface.OnClickListener {
  final MainActivity activity;

  FcMaxDialogListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    if (Prefs.getBoolean("FCMAX_CONFIGURADO", false)) {
      activity.applyFcMax(0);
    } else {
      activity.showFcMaxSetup();
    }
  }

}

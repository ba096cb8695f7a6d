package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * OK of the max heart rate set-up: an empty or out-of-range value is refused and the dialog stays
 * open; a good one is applied and the dialog closes.
 */
class FcMaxSaveListener implements View.OnClickListener {
  final MainActivity activity;
  final AlertDialog dialog;
  final EditText input;

  FcMaxSaveListener(final MainActivity activity, final AlertDialog dialog, final EditText input) {
    this.activity = activity;
    this.dialog = dialog;
    this.input = input;
  }

  @Override
  public void onClick(final View v) {
    int fcMax;
    try {
      fcMax = Integer.parseInt(input.getText().toString().trim());
    } catch (NumberFormatException e) {
      // Empty or not a number.
      fcMax = 0;
    }
    if (fcMax < MainActivity.FCMAX_MINIMO || fcMax > MainActivity.FCMAX_MAXIMO) {
      input.setError(activity.getString(R.string.main_dialog_fcmax_error, MainActivity.FCMAX_MINIMO, MainActivity.FCMAX_MAXIMO));
      return;
    }
    activity.applyFcMax(fcMax);
    dialog.dismiss();
  }
}

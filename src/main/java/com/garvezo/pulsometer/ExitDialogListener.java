/*
 * Dialog button handler that finishes the main activity, whichever button it is attached to,
 * closing the screen.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
  final MainActivity activity;

  ExitDialogListener(final MainActivity activity) { this.activity = activity; }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    activity.finish();
  }
}

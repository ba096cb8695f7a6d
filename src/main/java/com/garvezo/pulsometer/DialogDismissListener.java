/*
 * Dialog button handler that closes its dialog, whichever button it is attached to.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
  final MainActivity activity;

  DialogDismissListener(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
  }
}

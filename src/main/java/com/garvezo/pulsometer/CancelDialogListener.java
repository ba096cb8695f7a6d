/*
 * Dialog button handler that cancels the dialog it is attached to, whatever button index it
 * receives.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final CalcularFCreposo activity;

    CancelDialogListener(CalcularFCreposo creposo) {
        activity = creposo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}

/*
 * Starts the activity's file picker with request code 33, then dismisses the dialog that holds the
 * clicked view.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.view.View;

class OptionClickListener implements View.OnClickListener {
    final CalcularFCreposo activity;

    final AlertDialog dialog;

    OptionClickListener(CalcularFCreposo creposo, AlertDialog alertDialog) {
        activity = creposo;

        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        com.melvotra.utils.Utils2.startFilePicker(activity, 33);
        dialog.dismiss();
    }
}

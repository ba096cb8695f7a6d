/*
 * View click handler that dismisses the given AlertDialog; the click does not read the stored
 * activity reference.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CalcularFCreposo activity;

    final AlertDialog dialog;

    DismissClickListener(CalcularFCreposo creposo, AlertDialog alertDialog) {
        activity = creposo;

        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

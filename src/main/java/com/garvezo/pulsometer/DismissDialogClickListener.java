/*
 * Closes the supplied AlertDialog when its view is clicked and changes no activity state; the
 * click never reads the activity field.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final CalcularFCreposo activity;

    final AlertDialog dialog;

    DismissDialogClickListener(CalcularFCreposo creposo, AlertDialog alertDialog) {
        activity = creposo;

        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

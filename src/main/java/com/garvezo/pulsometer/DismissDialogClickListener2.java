/*
 * Click handler whose only action is to dismiss the AlertDialog passed at construction; nothing on
 * the activity is touched when it fires.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {
    final DetallesActividad activity;
    final AlertDialog dialog;

    DismissDialogClickListener2(DetallesActividad actividad, AlertDialog dialogArg) {
        activity = actividad;
        dialog = dialogArg;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}

/*
 * Click handler that opens the file picker through Utils2 with code 1 for the given activity, then
 * dismisses the dialog it was built with.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.view.View;

import com.melvotra.utils.Utils2;

class ConfirmExportClickListener implements View.OnClickListener {
    final DetallesActividad activity;
    final AlertDialog dialog;

    ConfirmExportClickListener(DetallesActividad actividad, AlertDialog dialogArg) {
        activity = actividad;
        dialog = dialogArg;
    }

    public void onClick(View view) {
        Utils2.startFilePicker(activity, 1);
        dialog.dismiss();
    }
}

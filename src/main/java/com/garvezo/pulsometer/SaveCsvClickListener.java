/*
 * Validates the typed export name and, when it is accepted, writes the raw data and closes the
 * dialog. The name is checked with Utils2.checkFileName against the fileName given at
 * construction. A rejected name leaves the dialog open with an error on the field.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.melvotra.utils.Utils2;

class SaveCsvClickListener implements View.OnClickListener {
    final DetallesActividad activity;
    final EditText editText;
    final String fileName;
    final AlertDialog dialog;

    SaveCsvClickListener(DetallesActividad actividad, EditText text, String s, AlertDialog dialogArg) {
        activity = actividad;
        editText = text;
        fileName = s;
        dialog = dialogArg;
    }

    public void onClick(View view) {
        String name;
        // The suffix check is case-sensitive, so "ride" becomes "ride.csv" but "ride.CSV" becomes
        // "ride.CSV.csv".
        if (editText.getText().toString().endsWith(".csv")) {
            name = editText.getText().toString();
        } else {
            name = editText.getText().toString() + ".csv";
        }
        AppLogger.error("[DETALLES ACTIVIDAD]", "Nombre del archivo: " + name);
        int result = Utils2.checkFileName(fileName, name);
        if (result == 0) {
            activity.exportRawData(name);
            dialog.dismiss();
        } else if (result == -1) {
            activity.setFieldError(editText, activity.getString(R.string.tx_dialog_detallesactividad_guardararchivo_edtext_seterror));
        } else {
            activity.setFieldError(editText, activity.getString(R.string.tx_dialog_detallesactividad_guardarachivo_edtext_seterror_fileexist));
        }
    }
}

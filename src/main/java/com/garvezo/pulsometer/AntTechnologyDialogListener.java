/*
 * Dialog button handler for choosing ANT+: it logs the choice and opens the ANT+ heart-rate search
 * screen, expecting a result back.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;
import android.content.Intent;

class AntTechnologyDialogListener implements DialogInterface.OnClickListener {
    final CalcularFCreposo activity;

    AntTechnologyDialogListener(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        AppLogger.error(this.activity.tag, "Seleccinada tecnolog\u00eda ANT+");
        Intent intent = new Intent(this.activity.context, Activity_SearchUiHeartRate.class);
        // Request code 1 lets the activity tell this search result apart from others when the
        // result comes back.
        this.activity.startActivityForResult(intent, 1);
    }
}

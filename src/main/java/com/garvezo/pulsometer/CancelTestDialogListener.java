/*
 * Confirm handler for cancelling a test: it releases the heart-rate link chosen by the saved
 * TIPO_SERVICIO preference, then closes the activity.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

import com.garvezo.pulsometer.util.Prefs;

class CancelTestDialogListener implements DialogInterface.OnClickListener {
    final CalcularFCreposo activity;

    CancelTestDialogListener(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        AppLogger.info(this.activity.tag, "Prueba cancelada");
        // Value 0 releases the ANT+ plugin handle, which may already be null; value 1 stops the
        // BLE service; any other value only finishes the activity.
        if (Prefs.getPreferences().getInt("TIPO_SERVICIO", 0) == 0) {
            if (this.activity.heartRatePcc != null) {
                this.activity.heartRatePcc.releaseAccess();
            }
        } else if (Prefs.getPreferences().getInt("TIPO_SERVICIO", 0) == 1) {
            this.activity.stopBleService();
        }
        this.activity.finish();
    }
}

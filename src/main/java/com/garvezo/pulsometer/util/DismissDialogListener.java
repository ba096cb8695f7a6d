package com.garvezo.pulsometer.util;

import android.app.AlertDialog;
import android.view.View;

/**
 * Listener de botón que cierra el cuadro de diálogo
 */
class DismissDialogListener implements View.OnClickListener {
    final SyncOnCloudActivity activity;
    final AlertDialog dialog;

    /**
     * Constructor de clase interna
     *
     * @param activity actividad padre
     * @param dialog   cuadro de diálogo a cerrar
     */
    DismissDialogListener(SyncOnCloudActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Click del botón del cuadro de diálogo
     *
     * @param v vista pulsada
     */
    @Override
    public void onClick(View v) {
        // Only closes the dialog passed in; the clicked view and the activity play no part, so one
        // instance suits any of its buttons.
        dialog.dismiss();
    }
}

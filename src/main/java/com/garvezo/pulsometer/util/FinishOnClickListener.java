package com.garvezo.pulsometer.util;

import android.content.DialogInterface;

/**
 * Listener de click que cierra el cuadro de diálogo y finaliza la actividad
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {
    final SyncOnCloudActivity activity;

    /**
     * Constructor de clase interna
     *
     * @param activity actividad padre
     */
    FinishOnClickListener(SyncOnCloudActivity activity) {
        this.activity = activity;
    }

    /**
     * Click en el botón del cuadro de diálogo
     *
     * @param dialog cuadro de diálogo
     * @param which  entero identificado de la vista del botón presionado en el cuadro de diálogo
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ignores which button was pressed. Dismissed before finish so the dialog window is not
        // left attached to an activity being destroyed.
        dialog.dismiss();
        activity.finish();
    }
}

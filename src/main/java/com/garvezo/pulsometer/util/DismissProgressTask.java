package com.garvezo.pulsometer.util;

import android.app.ProgressDialog;

import com.bingzer.android.driven.DrivenException;
import com.bingzer.android.driven.Result;
import com.bingzer.android.driven.contracts.Task;

/**
 * Task que destruye el cuadro de diálogo de avance de operación de google drive
 */
class DismissProgressTask implements Task<Result<DrivenException>> {

    final SyncOnCloudActivity activity;
    final ProgressDialog dialog;

    /**
     * @param activity actividad padre
     * @param dialog   cuadro de diálogo de avance a cerrar
     */
    DismissProgressTask(SyncOnCloudActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Acción de la tarea en destruir el cuadro de diálogo, independientemente del resultado
     *
     * @param result resultado de la tarea en drive
     */
    @Override
    public void onCompleted(Result<DrivenException> result) {
        // Runs the same way for success and failure, so the progress dialog closes either way; the
        // result itself is not examined. The status check, which re-enables the checkbox when it
        // ends, starts only now that the sign-in has saved its credential.
        dialog.dismiss();
        new Thread(new SyncStateCheckRunnable(activity, activity.driveStatus)).start();
    }
}

package com.garvezo.pulsometer.util;

import com.garvezo.pulsometer.AppLogger;
import com.bingzer.android.driven.DrivenException;
import com.bingzer.android.driven.Result;
import com.bingzer.android.driven.contracts.Task;

/**
 * Tarea de limpieza las credenciales de Google Drive
 */
class ClearCredentialsTask implements Task<Result<DrivenException>> {

    final SyncOnCloudActivity activity;

    /**
     * Constructor de clase interna
     *
     * @param activity actividad padre
     */
    ClearCredentialsTask(SyncOnCloudActivity activity) {
        this.activity = activity;
    }

    /**
     * Acción de la tarea de limpieza las credenciales de Google Drive
     *
     * @param result resultado de la desconexión
     */
    @Override
    public void onCompleted(Result<DrivenException> result) {
        // The result is not inspected, so this message is logged for every outcome of clearing the
        // Drive credentials, including failures.
        AppLogger.info("[SYNC_ACTIVITY]", "Se pudieron limpiar las credenciales de Gdrive");
    }
}

package com.garvezo.pulsometer.util;

/**
 * Resultados posibles de las sincronizaciones con Google Drive y Google Fit
 */
enum SyncResult {
    /**
     * SyncStateCheckRunnable handles each value; FitStateCheckRunnable separates only OK from the
     * rest.
     */
    OK,
    FAIL,
    CONNEXION_FAILED,
    NO_PERMISSION_GRANTED
}

package com.garvezo.pulsometer.util;

import android.widget.CompoundButton;

/**
 * Listener del checkBox que guarda la preferencia DELETE_IGNORED
 */
class DeleteIgnoredCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SyncOnCloudActivity activity;

    /**
     * Constructor de clase interna
     *
     * @param activity actividad padre
     */
    DeleteIgnoredCheckListener(SyncOnCloudActivity activity) {
        this.activity = activity;
    }

    /**
     * Cambio de estado del checkBox
     *
     * @param buttonView checkBox pulsado
     * @param isChecked  estado de la opción en el checkBox (true->marcado/false->no marcado)
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores every toggle at once under DELETE_IGNORED, including setChecked calls made in
        // code, since this listener cannot tell them apart.
        Prefs.putBoolean("DELETE_IGNORED", isChecked);
    }
}

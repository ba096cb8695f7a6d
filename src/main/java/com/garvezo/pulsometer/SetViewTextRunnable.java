/*
 * Sets a TextView's text by view id; a missing view is logged with its resource name instead of
 * crashing.
 */
package com.garvezo.pulsometer;

import android.widget.TextView;

class SetViewTextRunnable implements Runnable {
    final CalcularFCreposo activity;
    final int viewId;
    final String text;

    SetViewTextRunnable(CalcularFCreposo calcularFCreposo, int viewId, String text) {
        this.activity = calcularFCreposo;
        this.viewId = viewId;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            ((TextView) this.activity.findViewById(this.viewId)).setText(this.text);
        } catch (NullPointerException e) {
            // %S prints the resource name in upper case.
            AppLogger.warning(this.activity.tag, String.format("Error al escribir texto en viewId %S con el texto \"%s\"", this.activity.getResources().getResourceName(this.viewId), this.text));
        }
    }
}

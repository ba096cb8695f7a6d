/*
 * Any key event on the watched view clears the activity's overwrite-warning flag, so the save
 * dialogs warn again before overwriting.
 */
package com.garvezo.pulsometer;

import android.view.KeyEvent;
import android.view.View;

class KeyFlagResetListener implements View.OnKeyListener {
    final CalcularFCreposo activity;

    KeyFlagResetListener(CalcularFCreposo creposo) {
        activity = creposo;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event != null) {
            activity.overwriteWarningShown = false;
        }
        // Returning false leaves the key unconsumed, so normal input still goes through.
        return false;
    }
}

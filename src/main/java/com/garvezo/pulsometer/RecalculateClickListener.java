/*
 * Click handler that passes the click straight to the activity's recalculate method and keeps no
 * state besides the activity.
 */
package com.garvezo.pulsometer;

import android.view.View;

class RecalculateClickListener implements View.OnClickListener {
    final CalcularFCreposo activity;

    RecalculateClickListener(CalcularFCreposo creposo) {
        activity = creposo;
    }

    @Override
    public void onClick(View view) {
        activity.recalculate();
    }
}

/*
 * Puts the test screen back in its starting state. It chooses the waiting message for the test
 * type and hides it, clears the result list and stored results, redraws the views and re-enables
 * the HRV spinner.
 */
package com.garvezo.pulsometer;

import android.view.View;

class ResetViewsRunnable implements Runnable {
    final CalcularFCreposo activity;

    ResetViewsRunnable(CalcularFCreposo creposo) {
        activity = creposo;
    }

    @Override
    public void run() {
        // Type 1 gets the mensEspera5 text, and every other type gets the default waiting text.
        if (activity.testType == 1) {
            activity.setViewTextResource(R.id.tx_fcreposo_msgespere, R.string.calculofcmaximo_layout_mensEspera5);
        } else {
            activity.setViewTextResource(R.id.tx_fcreposo_msgespere, R.string.calculofcmaximo_layout_mensEspera);
        }
        activity.findViewById(R.id.tx_fcreposo_msgespere).setVisibility(View.GONE);
        // resultsList is null-checked because it may not exist yet.
        if (activity.resultsList != null) {
            activity.resultsList.setAdapter(null);
        }
        activity.clearResults();
        activity.refreshViews();
        activity.findViewById(R.id.spinnerHRV).setEnabled(true);
    }
}

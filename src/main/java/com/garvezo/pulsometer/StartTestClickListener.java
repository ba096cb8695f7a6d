/*
 * Start button handler: it resets the beat and interval counters, starts the test, re-enables
 * recording and turns the button into a cancel button.
 */
package com.garvezo.pulsometer;

import android.view.View;

class StartTestClickListener implements View.OnClickListener {
    final CalcularFCreposo activity;

    StartTestClickListener(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.beatCount = 0;
        this.activity.intervalCount = 0;
        this.activity.beginTest();
        this.activity.recordingStopped = false;
        showCancelButton();
    }

    private void showCancelButton() {
        this.activity.actionButton.setText(this.activity.getString(android.R.string.cancel));
        // The label changes at once, while the new click handler is installed through
        // runOnUiThread.
        this.activity.runOnUiThread(new SetCancelClickListenerRunnable(this));
    }
}

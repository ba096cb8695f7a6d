/*
 * Captures a text at construction and sets it on the activity's statusText when run.
 */
package com.garvezo.pulsometer;

class SetTextRunnable implements Runnable {
    final CalcularFCreposo activity;
    final String text;

    SetTextRunnable(CalcularFCreposo activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.statusText.setText(text);
    }
}

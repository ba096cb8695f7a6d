/*
 * Posted with a delay by the exit dialog, this starts the listener's show-progress-then-finish
 * sequence when it runs.
 */
package com.garvezo.pulsometer;

class DelayedExportRunnable implements Runnable {
    final ExitDialogClickListener exitListener;

    DelayedExportRunnable(ExitDialogClickListener listener) {
        exitListener = listener;
    }

    @Override
    public void run() {
        exitListener.showAndDelay();
    }
}

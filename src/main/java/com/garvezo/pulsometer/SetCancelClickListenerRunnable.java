/*
 * Switches the action button's click handler to StopTestClickListener on the UI thread, so the
 * same button cancels a test once the test has started.
 */
package com.garvezo.pulsometer;

class SetCancelClickListenerRunnable implements Runnable {
    final StartTestClickListener owner;

    SetCancelClickListenerRunnable(StartTestClickListener startTestClickListener) {
        this.owner = startTestClickListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.activity.actionButton.setOnClickListener(new StopTestClickListener(this));
    }
}

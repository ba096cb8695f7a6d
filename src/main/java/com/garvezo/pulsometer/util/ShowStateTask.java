/*
 * Refreshes tab 1 of the activity session screen; UiThreadTask posts it to the UI thread.
 */
package com.garvezo.pulsometer.util;

class ShowStateTask implements Runnable {
    final UiThreadTask owner;

    ShowStateTask(UiThreadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.refreshTab(1);
    }
}

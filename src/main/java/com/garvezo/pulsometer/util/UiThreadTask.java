/*
 * Can run on any thread, since it only posts ShowStateTask to the UI thread to refresh tab 1.
 */
package com.garvezo.pulsometer.util;

class UiThreadTask implements Runnable {
    final ActivitySessionViewer owner;

    UiThreadTask(ActivitySessionViewer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.runOnUiThread(new ShowStateTask(this));
    }
}

/*
 * Runs the activity's prepareHrvView; TestSelectedListener posts it with a delay when test 1 is
 * selected.
 */
package com.garvezo.pulsometer;

class DelayedStartRunnable implements Runnable {
    final TestSelectedListener parent;

    DelayedStartRunnable(TestSelectedListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.prepareHrvView();
    }
}

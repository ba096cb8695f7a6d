/*
 * Calls the activity's startTest, reached through TutorialListener and TestSelectedListener; it
 * runs on the UI thread.
 */
package com.garvezo.pulsometer;

class TutorialDismissRunnable implements Runnable {
    final TutorialListener parent;

    TutorialDismissRunnable(TutorialListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.activity.startTest();
    }
}

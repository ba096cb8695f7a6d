package com.garvezo.pulsometer;

class TutorialListener implements uk.co.a.a.h {
    final TestSelectedListener parent;

    TutorialListener(TestSelectedListener parent) {
        this.parent = parent;
    }

    @Override
    public void a(uk.co.a.a.j view) {
    }

    /**
     * This callback starts the test on the UI thread; a(...) does nothing.
     */
    @Override
    public void b(uk.co.a.a.j view) {
        this.parent.activity.runOnUiThread(new TutorialDismissRunnable(this));
    }
}

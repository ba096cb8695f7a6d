package com.garvezo.pulsometer.util;

/** Cuenta los popups abiertos del tracker **/
class PopupCounter implements uk.co.a.a.h {
    final PopupTracker tracker;

    PopupCounter(PopupTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void a(uk.co.a.a.j view) {
        // Calls to a raise the tracker's count and calls to b lower it.
        tracker.openCount += 1;
    }

    @Override
    public void b(uk.co.a.a.j view) {
        tracker.openCount -= 1;
    }
}

/*
 * Scrolls the activity's scrollView to its bottom edge through fullScroll with FOCUS_DOWN.
 */
package com.garvezo.pulsometer;

import android.widget.ScrollView;

class ScrollToBottomRunnable implements Runnable {
    final CalcularFCreposo activity;

    ScrollToBottomRunnable(CalcularFCreposo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}

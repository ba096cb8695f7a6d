/*
 * Returning true consumes every touch, so the rating bar ignores input until the fragment's
 * selection mode is enabled; returning false lets the bar handle the touch.
 */
package com.garvezo.pulsometer.fragments;

import android.view.MotionEvent;
import android.view.View;

class RatingTouchBlocker implements View.OnTouchListener {
    final ActivitySummaryPostInfoFragment parent;

    RatingTouchBlocker(ActivitySummaryPostInfoFragment activitySummaryPostInfoFragmentArg) {
        parent = activitySummaryPostInfoFragmentArg;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return !parent.selectionEnabled;
    }
}

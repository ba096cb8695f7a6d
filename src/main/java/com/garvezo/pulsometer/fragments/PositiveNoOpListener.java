/*
 * Gives the activity dialog its OK button. Its own handler does nothing, because
 * ActivityChoiceClickListener replaces the button's click listener after show().
 */
package com.garvezo.pulsometer.fragments;

import android.content.DialogInterface;

class PositiveNoOpListener implements DialogInterface.OnClickListener {
    final ActivityChoiceClickListener parent;

    PositiveNoOpListener(ActivityChoiceClickListener activityChoiceClickListenerArg) {
        parent = activityChoiceClickListenerArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

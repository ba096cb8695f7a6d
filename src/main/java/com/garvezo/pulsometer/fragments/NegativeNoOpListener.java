package com.garvezo.pulsometer.fragments;

import android.content.DialogInterface;

class NegativeNoOpListener implements DialogInterface.OnClickListener {
    final ActivityChoiceClickListener parent;

    NegativeNoOpListener(ActivityChoiceClickListener activityChoiceClickListenerArg) {
        parent = activityChoiceClickListenerArg;
    }

    /**
     * Cancel only closes the dialog; ticks already written to the array remain.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

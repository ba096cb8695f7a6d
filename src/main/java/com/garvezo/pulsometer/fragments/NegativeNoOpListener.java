package com.garvezo.pulsometer.fragments;

import android.content.DialogInterface;

class NegativeNoOpListener implements DialogInterface.OnClickListener {
    final ActivityChoiceClickListener parent;

    NegativeNoOpListener(ActivityChoiceClickListener activityChoiceClickListenerArg) {
        parent = activityChoiceClickListenerArg;
    }

    /**
     * Cancel only closes the dialog; the ticks were made on a copy, which is dropped.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

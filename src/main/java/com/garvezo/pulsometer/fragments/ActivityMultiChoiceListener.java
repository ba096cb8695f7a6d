/*
 * Mirrors each tick or untick in the dialog into the working copy held by
 * ActivityChoiceClickListener, indexed by the item's position in the list.
 */
package com.garvezo.pulsometer.fragments;

import android.content.DialogInterface;

class ActivityMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final ActivityChoiceClickListener parent;

    ActivityMultiChoiceListener(ActivityChoiceClickListener activityChoiceClickListenerArg) {
        parent = activityChoiceClickListenerArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        parent.selected[which] = isChecked;
    }
}

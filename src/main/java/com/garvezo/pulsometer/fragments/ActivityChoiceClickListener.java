/*
 * Opens the multi-choice activity dialog when the fragment's activities text is tapped, but only
 * while selection is enabled. It owns the working copy of ticks and the OK count, which
 * ActivityMultiChoiceListener and ActivityDialogOkListener read and write through their parent
 * field.
 */
package com.garvezo.pulsometer.fragments;

import android.app.AlertDialog;
import android.view.View;

import com.garvezo.pulsometer.R;

class ActivityChoiceClickListener implements View.OnClickListener {
    final ActivitySummaryPostInfoFragment parent;

    boolean[] selected;
    int selectedCount;
    ActivityChoiceClickListener(ActivitySummaryPostInfoFragment activitySummaryPostInfoFragment) {
        parent = activitySummaryPostInfoFragment;
    }

    @Override
    public void onClick(View v) {
        if (parent.selectionEnabled) {
            // A copy of the fragment's array, which OK hands back; cancel leaves the fragment's
            // array as it was. The count restarts at zero on each opening.
            selected = parent.selectedActivities.clone();
            selectedCount = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            // The item list and the copied array are matched by index, so the fragment's array
            // must hold one entry per item in R.array.deportes.
            String[] items = parent.getResources().getStringArray(R.array.deportes);
            builder.setTitle(parent.getResources().getString(R.string.actividades));
            builder.setMultiChoiceItems(items, selected, new ActivityMultiChoiceListener(this));
            builder.setPositiveButton(android.R.string.ok, new PositiveNoOpListener(this));
            builder.setNegativeButton(android.R.string.cancel, new NegativeNoOpListener(this));
            final AlertDialog dialog = builder.create();
            dialog.show();
            // getButton returns the button only after show(). Replacing its click listener here
            // lets ActivityDialogOkListener keep the dialog open when nothing is ticked, which the
            // builder's positive listener would not allow.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActivityDialogOkListener(this, dialog));
        }
    }
}

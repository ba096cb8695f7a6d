/*
 * Click handler for an export choice in a dialog; it starts a file picker from the host activity
 * and then dismisses the dialog.
 */
package com.garvezo.pulsometer.fragments;

import android.app.AlertDialog;
import android.view.View;

import com.melvotra.utils.Utils2;

class ExportChoiceListener implements View.OnClickListener {
    final ActivitySummaryFragment parent;

    final int type;
    final AlertDialog dialog;

    ExportChoiceListener(ActivitySummaryFragment activitySummaryFragment_, int type_, AlertDialog dialog_) {
        parent = activitySummaryFragment_;
        type = type_;
        dialog = dialog_;
    }

    @Override
    public void onClick(View view) {
        // the file picker request code depends on the export type (5: text)
        Utils2.startFilePicker(parent.hostActivity, type == 5 ? 7 : 6);
        dialog.dismiss();
    }
}

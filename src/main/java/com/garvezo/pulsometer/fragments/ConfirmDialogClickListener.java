/*
 * Click handler that opens a file picker from the fragment's host activity, passing 9 to
 * Utils2.startFilePicker, and then dismisses the AlertDialog it was built with.
 */
package com.garvezo.pulsometer.fragments;

import android.app.AlertDialog;
import android.view.View;

import com.melvotra.utils.Utils2;

class ConfirmDialogClickListener implements View.OnClickListener {
    final ActivitySummaryFragment detailsFragment;
    final AlertDialog dialog;

    ConfirmDialogClickListener(ActivitySummaryFragment detailsFragment, AlertDialog dialog) {
        this.detailsFragment = detailsFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        Utils2.startFilePicker(detailsFragment.hostActivity, 9);

        dialog.dismiss();


    }
}

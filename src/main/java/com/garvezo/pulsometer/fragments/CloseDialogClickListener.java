/*
 * Click handler that closes the AlertDialog it was built with; onClick does nothing but call
 * dismiss on that dialog.
 */
package com.garvezo.pulsometer.fragments;

import android.app.AlertDialog;
import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
    final ActivitySummaryFragment detailsFragment;
    final AlertDialog dialog;

    CloseDialogClickListener(ActivitySummaryFragment detailsFragment, AlertDialog dialog) {
        this.detailsFragment = detailsFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();

    }
}

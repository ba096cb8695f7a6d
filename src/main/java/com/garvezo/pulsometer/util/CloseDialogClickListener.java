/*
 * Click handler that closes the alert dialog it was built with and leaves the activity session
 * screen as it is.
 */
package com.garvezo.pulsometer.util;

import android.app.AlertDialog;
import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
    final ActivitySessionViewer viewer;
    final AlertDialog dialog;

    CloseDialogClickListener(ActivitySessionViewer viewer, AlertDialog dialog) {
        this.viewer = viewer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

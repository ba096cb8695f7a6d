/*
 * Starts the file picker with request code 0 for the activity session screen and then dismisses
 * the dialog that held the button.
 */
package com.garvezo.pulsometer.util;

import android.app.AlertDialog;
import android.view.View;

import com.melvotra.utils.Utils2;

class ShareImageClickListener implements View.OnClickListener {
    final ActivitySessionViewer viewer;
    final AlertDialog dialog;

    ShareImageClickListener(ActivitySessionViewer viewer, AlertDialog dialog) {
        this.viewer = viewer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Utils2.startFilePicker(viewer, 0);
        dialog.dismiss();
    }
}

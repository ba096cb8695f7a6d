/*
 * Launches the Utils2 file picker for the viewer with request code 33, then dismisses the dialog
 * that holds this option.
 */
package com.garvezo.pulsometer.util;

import android.app.AlertDialog;
import android.view.View;

import com.melvotra.utils.Utils2;

class ShareOptionClickListener implements View.OnClickListener {

    final TestSessionViewer viewer;
    final AlertDialog dialog;

    ShareOptionClickListener(TestSessionViewer v, AlertDialog d){
        viewer = v;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        Utils2.startFilePicker(viewer, 33);
        dialog.dismiss();
    }
}

/*
 * Starts a file picker for the chosen export type and then closes the choice dialog.
 */
package com.garvezo.pulsometer.util;

import android.app.AlertDialog;
import android.view.View;

import com.melvotra.utils.Utils2;

class ExportTypeClickListener implements View.OnClickListener {
    final TestSessionViewer viewer;
    final int fileType;
    final AlertDialog dialog;

    ExportTypeClickListener(TestSessionViewer viewer, int type, AlertDialog dialog) {
        this.viewer = viewer;
        this.fileType = type;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Type 5 asks with request code 7 and any other type with 6, so the viewer's result
        // handler can tell them apart.
        int requestCode = fileType == 5 ? 7 : 6;
        Utils2.startFilePicker(viewer, requestCode);
        dialog.dismiss();
    }
}

/*
 * Closes the session viewer when a dialog is cancelled, by calling finish on the viewer passed in
 * at construction.
 */
package com.garvezo.pulsometer.util;

import android.content.DialogInterface;

/**
 * si cancela, sale 
 */
class CancelFinishListener implements DialogInterface.OnCancelListener {
    final ActivitySessionViewer viewer;

    CancelFinishListener(ActivitySessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        viewer.finish();
    }
}

/*
 * Reports a failed operation on the activity session screen by hiding the first two options-menu
 * items and showing a short "could not complete" toast.
 */
package com.garvezo.pulsometer.util;

import android.widget.Toast;

import com.garvezo.pulsometer.R;

class ActivityErrorTask implements Runnable {
    final ActivitySessionViewer viewer;

    ActivityErrorTask(ActivitySessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        // With no options menu the items are skipped, but the toast still shows.
        if (viewer.optionsMenu != null) {
            viewer.optionsMenu.getItem(0).setVisible(false);
            viewer.optionsMenu.getItem(1).setVisible(false);
        }
        Toast.makeText(viewer, viewer.getText(R.string.toast_fcreposo_nosepudocompletar), Toast.LENGTH_SHORT).show();
    }
}

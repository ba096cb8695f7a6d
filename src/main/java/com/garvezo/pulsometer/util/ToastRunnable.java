/*
 * Shows a toast on the activity session screen, resolving the string resource and applying the
 * stored duration only when run.
 */
package com.garvezo.pulsometer.util;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final ActivitySessionViewer viewer;
    final int resId;
    final int duration;

    ToastRunnable(ActivitySessionViewer viewer, int resId, int duration) {
        this.viewer = viewer;
        this.resId = resId;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(viewer, viewer.getString(resId), duration).show();
    }
}

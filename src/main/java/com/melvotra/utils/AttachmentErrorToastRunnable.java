/*
 * Shows a short toast with the attachment error string over the stored activity; post it to the UI
 * thread, for example with runOnUiThread.
 */
package com.melvotra.utils;

import android.app.Activity;
import android.widget.Toast;

import com.garvezo.pulsometer.R;

final class AttachmentErrorToastRunnable implements Runnable {

    final Activity activity;

    AttachmentErrorToastRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.toast_fcmin_adjuntoerror), Toast.LENGTH_SHORT).show();
    }
}

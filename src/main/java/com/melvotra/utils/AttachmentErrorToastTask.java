/*
 * Shows a short toast with the attachment error string over the stored activity; it has to run on
 * the UI thread, such as through runOnUiThread.
 */
package com.melvotra.utils;

import android.app.Activity;
import android.widget.Toast;

import com.garvezo.pulsometer.R;

final class AttachmentErrorToastTask implements Runnable {

    final Activity activity;

    AttachmentErrorToastTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.toast_fcmin_adjuntoerror), Toast.LENGTH_SHORT).show();
    }
}

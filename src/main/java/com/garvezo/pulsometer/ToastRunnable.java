/*
 * Shows a toast with the activity's string for resId and the given duration. It needs a thread
 * with a Looper, normally the UI thread, because Toast.makeText requires one.
 */
package com.garvezo.pulsometer;

import android.widget.Toast;

class ToastRunnable implements Runnable
{
    private final DetallesActividad activity;
    private final int resId;
    private final int duration;

    ToastRunnable(DetallesActividad activity, int resId, int duration)
    {
        this.activity = activity;
        this.resId = resId;
        this.duration = duration;
    }

    @Override
    public void run()
    {
        Toast.makeText(this.activity, this.activity.getString(this.resId), this.duration).show();
    }
}

/*
 * Posts UiRefreshInnerRunnable with runOnUiThread, so refreshFragment runs on the UI thread even
 * when this job runs on a worker thread.
 */
package com.garvezo.pulsometer;

class UiRefreshRunnable implements Runnable
{
    final DetallesActividad activity;

    UiRefreshRunnable(DetallesActividad activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.activity.runOnUiThread(new UiRefreshInnerRunnable(this));
    }
}

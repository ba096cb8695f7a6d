/*
 * Background job that requests garbage collection, registers the shutdown hook and loads the
 * heart-rate data. It then posts ChartLoadDoneRunnable to the UI thread.
 */
package com.garvezo.pulsometer;

class ChartLoadRunnable implements Runnable
{
    final DetallesActividad activity;

    ChartLoadRunnable(DetallesActividad activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        System.gc();
        DetallesActividad.registerShutdownHook();
        this.activity.loadHeartRateData();
        // Posted last, so the loading dialog is dismissed only after loadHeartRateData has
        // returned.
        this.activity.runOnUiThread(new ChartLoadDoneRunnable(this));
    }
}

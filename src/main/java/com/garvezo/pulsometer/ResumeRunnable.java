/*
 * Posts ResumeDelayedRunnable through runOnUiThread, so the save-pie dialog is opened on the UI
 * thread even when this job runs on another thread.
 */
package com.garvezo.pulsometer;

class ResumeRunnable implements Runnable
{
    /**
     * Package-private so ResumeDelayedRunnable can reach the activity through its parent.
     */
    final DetallesActividad activity;

    ResumeRunnable(DetallesActividad activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        //
        // Retrasar la apertura del diálogo
        //
        this.activity.runOnUiThread(new ResumeDelayedRunnable(this));
    }
}

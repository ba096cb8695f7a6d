/*
 * UI-thread step posted by ResumeRunnable. It logs that the instance was restored and opens the
 * save-pie dialog on the parent's activity.
 */
package com.garvezo.pulsometer;

class ResumeDelayedRunnable implements Runnable
{
    private final ResumeRunnable parent;

    ResumeDelayedRunnable(ResumeRunnable parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        AppLogger.info("[DETALLES ACTIVIDAD]", "Instancia restaurada, retrasando apertura dialogo");
        this.parent.activity.showSavePieDialog();
    }
}

/*
 * Runs on the UI thread once ChartLoadRunnable has loaded the data. It dismisses the loading
 * dialog and, unless an export is pending, shows the basic-zone tutorial and calls
 * AdManager.showAdIfDue.
 */
package com.garvezo.pulsometer;

import com.melvotra.utils.AdManager;

class ChartLoadDoneRunnable implements Runnable
{
    private final ChartLoadRunnable parent;

    ChartLoadDoneRunnable(ChartLoadRunnable parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        this.parent.activity.loadingDialog.dismiss();
        if (!this.parent.activity.pendingExport)
        {
            this.parent.activity.showBasicZoneTutorial();
            AdManager.getInstance().showAdIfDue(
                5,
                this.parent.activity
            );
        }
    }
}

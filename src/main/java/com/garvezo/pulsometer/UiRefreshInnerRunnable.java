/*
 * UI-thread step posted by UiRefreshRunnable that calls refreshFragment with 1 on the parent's
 * activity.
 */
package com.garvezo.pulsometer;

class UiRefreshInnerRunnable implements Runnable
{
    private final UiRefreshRunnable parent;

    UiRefreshInnerRunnable(UiRefreshRunnable parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        this.parent.activity.refreshFragment(1);
    }
}

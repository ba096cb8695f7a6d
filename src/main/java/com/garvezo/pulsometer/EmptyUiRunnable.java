/*
 * Runnable whose run does nothing. ActivityCallbackListener posts it to the UI thread when a
 * showcase is dismissed.
 */
package com.garvezo.pulsometer;

class EmptyUiRunnable implements Runnable
{
    @SuppressWarnings("unused")
    private final ActivityCallbackListener parent;

    EmptyUiRunnable(ActivityCallbackListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
    }
}

/*
 * Cancels the activity's pending timeout callback and clears both the runnable and handler
 * references. A second run does nothing because the handler is then null.
 */
package com.garvezo.pulsometer;

class HandlerCleaner implements Runnable
{
    final DeviceScanActivity activity;

    HandlerCleaner(DeviceScanActivity activity){ this.activity = activity;}

    @Override
    public void run()
    {
        if (this.activity.timeoutHandler != null)
        {
            this.activity.timeoutHandler.removeCallbacks(this.activity.timeoutRunnable);
            this.activity.timeoutRunnable = null;
            this.activity.timeoutHandler = null;
        }
    }
}

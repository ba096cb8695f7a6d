package com.garvezo.pulsometer;

import uk.co.a.a.h;
import uk.co.a.a.j;

class ActivityCallbackListener implements h
{
    private final DetallesActividad activity;

    ActivityCallbackListener(DetallesActividad activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(j target)
    {
    }

    /**
     * Only b reacts, by posting an EmptyUiRunnable to the UI thread. a ignores its target.
     */
    @Override
    public void b(j target)
    {
        this.activity.runOnUiThread(new EmptyUiRunnable(this));
    }
}

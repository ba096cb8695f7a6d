package com.garvezo.pulsometer;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class ActivityCallbackListener implements IShowcaseListener
{
    private final DetallesActividad activity;

    ActivityCallbackListener(DetallesActividad activity)
    {
        this.activity = activity;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView target)
    {
    }

    /**
     * Only onShowcaseDismissed reacts, by posting an EmptyUiRunnable to the UI thread. onShowcaseDisplayed ignores its target.
     */
    @Override
    public void onShowcaseDismissed(MaterialShowcaseView target)
    {
        this.activity.runOnUiThread(new EmptyUiRunnable(this));
    }
}

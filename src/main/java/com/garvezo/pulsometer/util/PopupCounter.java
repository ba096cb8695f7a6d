package com.garvezo.pulsometer.util;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/** Cuenta los popups abiertos del tracker **/
class PopupCounter implements IShowcaseListener {
    final PopupTracker tracker;

    PopupCounter(PopupTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView view) {
        // Each display raises the tracker's count and each dismissal lowers it.
        tracker.openCount += 1;
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView view) {
        tracker.openCount -= 1;
    }
}

/*
 * Showcase listener holding a session viewer. Its display and dismissal callbacks have empty
 * bodies, so attaching it changes nothing.
 */
package com.garvezo.pulsometer.util;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Listener vacío
 */
class ChartUpdateListener implements IShowcaseListener {
    final ActivitySessionViewer viewer;

    ChartUpdateListener(ActivitySessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView view) {

    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView view) {

    }
}

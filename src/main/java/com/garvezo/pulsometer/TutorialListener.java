/*
 * Attached to the help showcase built in TestSelectedListener.showTutorial. It reaches the
 * activity through that listener, so closing the showcase starts whichever test is selected.
 */
package com.garvezo.pulsometer;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class TutorialListener implements IShowcaseListener {
    final TestSelectedListener parent;

    TutorialListener(TestSelectedListener parent) {
        this.parent = parent;
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView view) {
    }

    /**
     * This callback starts the test on the UI thread; onShowcaseDisplayed does nothing.
     */
    @Override
    public void onShowcaseDismissed(MaterialShowcaseView view) {
        this.parent.activity.runOnUiThread(new TutorialDismissRunnable(this));
    }
}

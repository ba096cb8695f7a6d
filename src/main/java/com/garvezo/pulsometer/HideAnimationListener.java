/*
 * Ends the help view's slide-out. TestSelectedListener attaches it to its reused animation, and
 * when the animation ends it posts HideViewRunnable to the UI thread; start and repeat do nothing.
 */
package com.garvezo.pulsometer;

import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final TestSelectedListener parent;

    HideAnimationListener(TestSelectedListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.activity.runOnUiThread(new HideViewRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

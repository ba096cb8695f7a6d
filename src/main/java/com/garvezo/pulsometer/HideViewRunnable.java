/*
 * Sets the TestSelectedListener's help image to GONE, so after the slide-out it no longer takes
 * layout space.
 */
package com.garvezo.pulsometer;

import android.view.View;

class HideViewRunnable implements Runnable {
    final HideAnimationListener parent;

    HideViewRunnable(HideAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.helpView.setVisibility(View.GONE);
    }
}

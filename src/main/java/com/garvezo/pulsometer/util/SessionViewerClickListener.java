/*
 * Each click sets the session viewer's pieMode to 0 and then opens its share menu, in that order.
 */
package com.garvezo.pulsometer.util;

import android.view.View;

class SessionViewerClickListener implements View.OnClickListener {
    final ActivitySessionViewer viewer;

    SessionViewerClickListener(ActivitySessionViewer activity){
        viewer = activity;
    }

    @Override
    public void onClick(View v) {
        viewer.pieMode = 0;
        viewer.showShareMenu();
    }
}

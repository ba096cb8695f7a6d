/*
 * Clears the viewer's editing flag on any key event and returns false, so the view still handles
 * the key as usual.
 */
package com.garvezo.pulsometer.util;

import android.view.KeyEvent;
import android.view.View;

class SessionKeyListener implements View.OnKeyListener {
    final TestSessionViewer viewer;

    SessionKeyListener(TestSessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event != null) {
            viewer.editing = false;
        }
        return false;
    }
}

/*
 * Shares the viewer's zip file as application/zip; when no zip file is set, the click does
 * nothing.
 */
package com.garvezo.pulsometer.util;

import android.view.View;

import com.melvotra.utils.Utils2;

class ShareZipClickListener implements View.OnClickListener {
    final TestSessionViewer viewer;

    ShareZipClickListener(TestSessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        if (viewer.zipFile != null) {
            Utils2.shareFile(viewer, viewer.zipFile, "application/zip");
        }
    }
}

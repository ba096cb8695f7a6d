/*
 * Handles the Wiki button of the dialog built by ZeroPulseDialogClickListener by calling the
 * activity's openWiki.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

class WikiClickListener implements DialogInterface.OnClickListener {
    final ZeroPulseDialogClickListener parent;

    WikiClickListener(ZeroPulseDialogClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.openWiki();
    }
}

/*
 * Button click handler tied to one AlertDialog: each click dismisses that dialog and does nothing
 * else.
 */
package com.garvezo.pulsometer.util;

import android.app.AlertDialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final TestSessionViewer viewer;
    final AlertDialog dialog;

    CancelDialogClickListener(TestSessionViewer v, AlertDialog d){
        viewer = v;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

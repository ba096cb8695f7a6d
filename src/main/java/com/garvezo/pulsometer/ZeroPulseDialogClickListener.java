/*
 * Shows an information dialog on click, built on the activity's context. It has a Wiki button that
 * opens the wiki through WikiClickListener and an OK button with no listener, which just closes
 * the dialog.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.view.View;

class ZeroPulseDialogClickListener implements View.OnClickListener {
    final CalcularFCreposo activity;

    ZeroPulseDialogClickListener(CalcularFCreposo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        // The shared precision title string has its literal "(+info)" removed for this dialog.
        builder.setTitle(activity.getString(R.string.tx_fcreposo_precision_title).replace("(+info)", ""));
        builder.setMessage(activity.getString(R.string.tx_fcmin_dialog_zeropulse_msg));
        builder.setPositiveButton("Wiki", new WikiClickListener(this));
        builder.setNegativeButton(android.R.string.ok, null);
        builder.show();
    }
}

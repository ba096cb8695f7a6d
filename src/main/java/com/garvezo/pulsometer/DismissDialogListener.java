/*
 * Negative-button handler for the missing ANT+ plugin dialog; it only dismisses the dialog and
 * does not read its owner.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final PluginAccessResultReceiver owner;

    DismissDialogListener(PluginAccessResultReceiver pluginAccessResultReceiver) {
        this.owner = pluginAccessResultReceiver;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

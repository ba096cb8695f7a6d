/*
 * Handles the dialog button that opens the store listing of the package the ANT+ heart-rate
 * plug-in reports as missing, starting the view intent from the owner's activity.
 */
package com.garvezo.pulsometer;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;

/**
 * "Go to Store" of the missing ANT+ plug-in dialog of CalcularFCreposo: opens the plug-in's store
 * page.
 */
class GoToStoreDialogListener implements DialogInterface.OnClickListener {
    final PluginAccessResultReceiver owner;

    GoToStoreDialogListener(PluginAccessResultReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // A market: URI only resolves when a store app is installed. Without one,
            // startActivity throws ActivityNotFoundException and the toast asks for a manual
            // install instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AntPlusHeartRatePcc.getMissingDependencyPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(owner.activity, "NO GOOGLE PLAY DETECTED, PLEASE INSTALL MANUALLY", Toast.LENGTH_LONG).show();
        }
    }
}

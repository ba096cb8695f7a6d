/*
 * Handles the outcome of an ANT+ heart-rate plugin access request. Success stores the plugin
 * handle and starts measuring. A missing plugin service prompts the user to get it from the store,
 * and every other outcome shows the connection error. Any result other than SUCCESS, including the
 * missing-dependency case, ends with resetConnection.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

class PluginAccessResultReceiver implements AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc> {
    final CalcularFCreposo activity;

    PluginAccessResultReceiver(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
    }

    @Override // com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc.IPluginAccessResultReceiver
    public void onResultReceived(AntPlusHeartRatePcc antPlusHeartRatePcc, RequestAccessResult requestAccessResult, DeviceState deviceState) {
        // Cleared first, so the pending flag drops for every outcome, whether it succeeded or not.
        this.activity.accessRequestPending = false;
        switch (requestAccessResult) {
            case SUCCESS:
                // The handle is in place before onAntConnected and startMeasurement run.
                this.activity.heartRatePcc = antPlusHeartRatePcc;
                this.activity.onAntConnected();
                // Only testMode 1 discards the collected heart-rate samples on success; other
                // modes keep them.
                if (this.activity.testMode == 1) {
                    this.activity.heartRateSamples.clear();
                }
                this.activity.startMeasurement();
                break;
            case CHANNEL_NOT_AVAILABLE:
                this.activity.showConnectionError();
                break;
            case OTHER_FAILURE:
                this.activity.showConnectionError();
                break;
            case DEPENDENCY_NOT_INSTALLED:
                // The dialog offers Go to Store and Cancel; the connection is still reset below
                // while the dialog is showing.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("Missing Dependency");
                builder.setMessage("The required service\n\"" + AntPlusHeartRatePcc.getMissingDependencyName() + "\"\n was not found. You need to install the ANT+ Plugins service or you may need to update your existing version if you already have it. Do you want to launch the Play Store to get it?");
                builder.setCancelable(true);
                builder.setPositiveButton("Go to Store", new GoToStoreDialogListener(this));
                builder.setNegativeButton("Cancel", new DismissDialogListener(this));
                builder.create().show();
                break;
            case USER_CANCELLED:
                this.activity.showConnectionError();
                break;
            case UNRECOGNIZED:
                this.activity.showConnectionError();
                break;
            default:
                this.activity.showConnectionError();
                break;
        }
        if (requestAccessResult != RequestAccessResult.SUCCESS) {
            this.activity.resetConnection();
        }
    }
}

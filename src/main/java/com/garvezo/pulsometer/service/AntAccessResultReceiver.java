/*
 * Receives the outcome of an ANT+ heart-rate access request and first hands its integer code to
 * the service. On SUCCESS it rebinds through Pulsometer, stores the granted handle on the service
 * and subscribes to heart-rate data. Every outcome clears accessPending, which lets
 * ConnectionWatchdogTask resume its checks.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.Pulsometer;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc.IPluginAccessResultReceiver;

class AntAccessResultReceiver implements IPluginAccessResultReceiver<AntPlusHeartRatePcc> {
    final AntPlusService service;

    AntAccessResultReceiver(final AntPlusService service) {
        this.service = service;
    }

    @Override
    public void onResultReceived(final AntPlusHeartRatePcc hrPcc, final RequestAccessResult result, final DeviceState initialDeviceState) {
        this.service.handleAccessResult(result.getIntValue());

        AppLogger.info(this.service.TAG, "Result Code: " + result.toString());
        if (result == RequestAccessResult.SUCCESS) {
            Pulsometer.rebindService();

            this.service.heartRatePcc = hrPcc;

            this.service.subscribeHeartRate();

            this.service.accessPending = false;
        }

        // Also reached on failure: with accessPending false and heartRatePcc still null, the next
        // watchdog tick asks for a reconnect.
        this.service.accessPending = false;
    }
}

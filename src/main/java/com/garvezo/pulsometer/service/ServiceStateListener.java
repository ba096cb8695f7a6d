package com.garvezo.pulsometer.service;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

class ServiceStateListener implements AntPluginPcc.IDeviceStateChangeReceiver {
    //Handles change in the state of the connection to the service
    // Specifically listens to when the library service has been killed
    final AntPlusService service;

    ServiceStateListener(AntPlusService service) {
        this.service = service;
    }

    @Override
    public void onDeviceStateChange(DeviceState nextDeviceState) {
        // Only DEAD and CLOSED clear the handle. Every other state leaves pcc untouched.
        if (nextDeviceState == DeviceState.DEAD || nextDeviceState == DeviceState.CLOSED) {
            this.service.heartRatePcc = null;
        }
    }
}

// Stand-in for com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc of the ANT+ plugin library
// (antpluginlib, not served by any registry): the handle of a sensor the plug-in gave access to.
// releaseAccess closes it and tells the state receiver (CLOSED).
package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

public abstract class AntPluginPcc {

    public interface IPluginAccessResultReceiver<T extends AntPluginPcc> {
        void onResultReceived(T result, RequestAccessResult resultCode, DeviceState initialDeviceState);
    }

    public interface IDeviceStateChangeReceiver {
        void onDeviceStateChange(DeviceState newDeviceState);
    }

    private final int antDeviceNumber;
    private final String deviceName;
    protected final IDeviceStateChangeReceiver stateReceiver;
    protected DeviceState currentState = DeviceState.TRACKING;

    protected AntPluginPcc(int antDeviceNumber, String deviceName, IDeviceStateChangeReceiver stateReceiver) {
        this.antDeviceNumber = antDeviceNumber;
        this.deviceName = deviceName;
        this.stateReceiver = stateReceiver;
    }

    public static String getMissingDependencyPackageName() {
        return "com.dsi.ant.plugins.antplus";
    }

    public static String getMissingDependencyName() {
        return "ANT+ Plugins Service";
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getAntDeviceNumber() {
        return antDeviceNumber;
    }

    public DeviceState getCurrentDeviceState() {
        return currentState;
    }

    /**
     * Here it only sets CLOSED and reports it; there is no plug-in channel or service binding to
     * release, unlike the library.
     */
    public void releaseAccess() {
        if (currentState != DeviceState.CLOSED) {
            changeState(DeviceState.CLOSED);
        }
    }

    protected void changeState(DeviceState state) {
        currentState = state;
        if (stateReceiver != null) {
            stateReceiver.onDeviceStateChange(state);
        }
    }
}

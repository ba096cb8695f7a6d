// Stand-in for com.dsi.ant.plugins.antplus.pcc.defines.DeviceState of the ANT+ plugin library
// (antpluginlib, not served by any registry): the state of the connection to a sensor.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum DeviceState {
    DEAD, CLOSED, SEARCHING, TRACKING, UNRECOGNIZED
}

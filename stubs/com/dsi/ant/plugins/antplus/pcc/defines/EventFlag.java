// Stand-in for com.dsi.ant.plugins.antplus.pcc.defines.EventFlag of the ANT+ plugin library
// (antpluginlib, not served by any registry): flags sent with each event (none are raised here).
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum EventFlag {
}

// Stand-in for com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult of the ANT+ plugin
// library (antpluginlib, not served by any registry): the answer to an access request.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum RequestAccessResult {
    SUCCESS(0), USER_CANCELLED(-2), CHANNEL_NOT_AVAILABLE(-3), OTHER_FAILURE(-4),
    DEPENDENCY_NOT_INSTALLED(-5), UNRECOGNIZED(-999999);

    private final int intValue;

    RequestAccessResult(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }
}

/*
 * Stores each calculated R-R interval in ActivityIdRegistry, truncated to an int, so 812.7 becomes
 * 812. The REGISTRO_FC inserts later read these values back through serializeIds. Event flags and
 * RrFlag are ignored.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.ActivityIdRegistry;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc.ICalculatedRrIntervalReceiver;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc.RrFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;

import java.math.BigDecimal;
import java.util.EnumSet;

class RrIntervalReceiver implements ICalculatedRrIntervalReceiver {
    final AntPlusService service;

    RrIntervalReceiver(final AntPlusService service) {
        this.service = service;
    }

    @Override
    public void onNewCalculatedRrInterval(final long estTimestamp, final EnumSet<EventFlag> eventFlags, final BigDecimal rrInterval, final RrFlag rrFlag) {
        ActivityIdRegistry.addId(rrInterval.intValue());
    }
}

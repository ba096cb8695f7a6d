/*
 * Forwards each calculated R-R interval from the ANT+ plugin to the activity's update method.
 */
package com.garvezo.pulsometer;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;

import java.math.BigDecimal;
import java.util.EnumSet;

class RrIntervalReceiver implements AntPlusHeartRatePcc.ICalculatedRrIntervalReceiver {
    final CalcularFCreposo activity;

    RrIntervalReceiver(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
    }

    @Override // com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc.ICalculatedRrIntervalReceiver
    public void onNewCalculatedRrInterval(long timestamp, EnumSet<EventFlag> eventFlags, BigDecimal rrInterval, AntPlusHeartRatePcc.RrFlag rrFlag) {
        // Flags are compared by their int values; a heart-rate-zero flag reports signal loss, and
        // the interval is still forwarded afterwards.
        if (rrFlag.getIntValue() == AntPlusHeartRatePcc.RrFlag.HEART_RATE_ZERO_DETECTED.getIntValue()) {
            this.activity.onSignalLost();
        }
        CalcularFCreposo.updateRrInterval(this.activity, rrInterval);
    }
}

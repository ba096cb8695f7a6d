/*
 * Takes ANT+ heart-rate events and passes each fresh live reading to the activity's display. In
 * testMode 2 it also stores the reading as a sample until recording is stopped.
 */
package com.garvezo.pulsometer;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;

import java.math.BigDecimal;
import java.util.EnumSet;

class HeartRateDataReceiver implements AntPlusHeartRatePcc.IHeartRateDataReceiver {
    final CalcularFCreposo activity;
    /**
     * Stores the last accepted eventCount. It starts at 0, so the first live event with a positive
     * count is accepted.
     */
    public long lastTimestamp;

    HeartRateDataReceiver(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
        this.lastTimestamp = 0L;
    }

    @Override // com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc.IHeartRateDataReceiver
    public void onNewHeartRateData(long timestamp, EnumSet<EventFlag> eventFlags, int heartRate, long eventCount, BigDecimal eventTime, AntPlusHeartRatePcc.DataState dataState) {
        // only live data newer than the last processed one is taken
        if (dataState.compareTo(AntPlusHeartRatePcc.DataState.LIVE_DATA) == 0 && eventCount > this.lastTimestamp) {
            this.lastTimestamp = eventCount;
            CalcularFCreposo.updateHeartRate(this.activity, heartRate);
            // Samples stop being added once recordingStopped is set, while the display keeps
            // updating.
            if (this.activity.testMode == 2 && !this.activity.recordingStopped) {
                this.activity.addOrthoSample(heartRate);
            }
        }
    }
}

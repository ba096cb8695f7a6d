/*
 * Consumes each ANT+ heart-rate data event. The raw rate is broadcast, then the static beat
 * counter and current rate are updated for PulseCheckTask and other readers. While measuring, a
 * sample is recorded and processed only once per new beat number.
 */
package com.garvezo.pulsometer.service;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc.DataState;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc.IHeartRateDataReceiver;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EnumSet;

class HeartRateDataReceiver implements IHeartRateDataReceiver {
    final AntPlusService service;
    public long lastPulse;

    HeartRateDataReceiver(final AntPlusService service) {
        this.service = service;
        lastPulse = 0;
    }


    @Override
    public void onNewHeartRateData(long estTimestamp, EnumSet<EventFlag> eventFlags, int computedHeartRate, final long heartBeatNumber,
                  final BigDecimal heartBeatEventTime, final DataState dataState) {
        // The broadcast happens before the zero substitution below, so listeners can receive a raw
        // 0.
        this.service.broadcastPulse(computedHeartRate);

        //Check if pulse
        if (computedHeartRate == 0) {
            computedHeartRate = AntPlusService.currentPulse;
        }

        AntPlusService.pulseCounter = heartBeatNumber;
        AntPlusService.currentPulse = computedHeartRate;
        // Events repeat a beat number between beats, so numbers 41, 41, 42 record two samples.
        // lastPulse starts at 0, so a first beat numbered 0 is not recorded.
        if (AntPlusService.measuring && heartBeatNumber != lastPulse) {
            lastPulse = heartBeatNumber;
            this.service.recordHeartRate(new Date().getTime(), AntPlusService.currentPulse);
            this.service.processSample();
        }
    }
}

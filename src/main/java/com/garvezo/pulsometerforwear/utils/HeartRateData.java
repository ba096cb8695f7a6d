package com.garvezo.pulsometerforwear.utils;

/**
 * One Heart Rate Measurement (0x2A37) notification of the strap: the pulse and the RR intervals
 * it carries, as the strap sends them (1/1024 s).
 */
public class HeartRateData {
    public final int heartRate;
    public final int[] rrIntervals;

    public HeartRateData(int heartRate, int[] rrIntervals) {
        this.heartRate = heartRate;
        this.rrIntervals = rrIntervals;
    }
}

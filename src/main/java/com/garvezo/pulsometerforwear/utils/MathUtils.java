package com.garvezo.pulsometerforwear.utils;

import java.util.Random;

public class MathUtils {
    private static final Random random = new Random();

    /**
     * A random int from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        return random.nextInt((max - min) + 1) + min;
    }

    /**
     * Karvonen percentage: (pulse - min) * 100 / (max - min), with integer division.
     */
    public static int karvonenPercent(int pulse, int maxHeartRate, int minHeartRate) {
        return Math.round((pulse - minHeartRate) * 100 / (maxHeartRate - minHeartRate));
    }
}

package com.garvezo.pulsometerforwear;

/**
 * The screen WearClient keeps as the one to resume (set by MainActivityWear).
 */
public interface ResumeListener {
}

package com.garvezo.pulsometerforwear.fragments;

/**
 * The activity type picked on the ActivityRepository card (its index in the activity list).
 */
public interface ItemSelectedListener {
    void onItemSelected(long value);
}

package com.garvezo.pulsometerforwear;

import android.widget.Chronometer;

import java.util.Locale;

/**
 * The session clock of the WearSyncManager card: time since the session's start (startTime,
 * moved forward by pauses), frozen while paused.
 */
class MeasureListener implements Chronometer.OnChronometerTickListener {
    final MainActivityWear activity;

    MeasureListener(MainActivityWear activity) {
        this.activity = activity;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        if (activity.paused)
            return;
        long elapsed = activity.sessionStarted && activity.startTime > 0 ? (System.currentTimeMillis() - activity.startTime) / 1000 : 0;
        chronometer.setText(String.format(Locale.US, "%02d:%02d:%02d", elapsed / 3600, (elapsed / 60) % 60, elapsed % 60));
    }
}

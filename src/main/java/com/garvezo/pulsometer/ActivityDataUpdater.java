/*
 * Copies the latest values from the activity's shared serviceData array onto the screen: elapsed
 * time, zone limits and current zone, maximum and current bpm, two time values, further elapsed
 * times and calories. Each slot is checked for null before use, so a partly filled array only
 * updates the matching views. Heart-rate values go to the HeartRateFragment singleton and calories
 * to the status fragment, only while those fragments are visible; the bpm values are still stored
 * on the activity when they are not.
 */
package com.garvezo.pulsometer;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.fragments.HeartRateFragment;

class ActivityDataUpdater implements Runnable {
    final MainActivity activity;

    ActivityDataUpdater(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Slot 0 gates the time and zone block; slot 9 is copied as the zone limits whether or not
        // it is null.
        if (this.activity.serviceData[0] != null) {
            this.activity.elapsedTimeView.setText(Utils2.formatHms(((Long) this.activity.serviceData[0]).longValue()));
            this.activity.zoneLimits = (int[]) this.activity.serviceData[9];
            if (this.activity.serviceData[10] != null) {
                this.activity.currentZone = (Integer) this.activity.serviceData[10];
                this.activity.showZone(this.activity.currentZone);
            }
            this.activity.showZone(this.activity.currentZone);
        }
        if (this.activity.serviceData[2] != null) {
            this.activity.maxBpm = ((Integer) this.activity.serviceData[2]).intValue();
            if (HeartRateFragment.peekInstance() != null && HeartRateFragment.peekInstance().isVisible()) {
                HeartRateFragment.peekInstance().setMaxBpmValues(this.activity.maxBpm, this.activity.displayMode);
            }
        }
        if (this.activity.serviceData[1] != null) {
            this.activity.currentBpm = ((Integer) this.activity.serviceData[1]).intValue();
            if (HeartRateFragment.peekInstance() != null && HeartRateFragment.peekInstance().isVisible()) {
                HeartRateFragment.peekInstance().setCurrentBpmValues(this.activity.currentBpm, this.activity.displayMode);
            }
        }
        // Both slots 3 and 4 must be present; they reach updateTimes in that order, slot 3 first.
        if (!(this.activity.serviceData[4] == null || this.activity.serviceData[3] == null)) {
            Object[] vals = new Object[]{this.activity.serviceData[3], this.activity.serviceData[4]};
            if (HeartRateFragment.peekInstance() != null && HeartRateFragment.peekInstance().isVisible()) {
                HeartRateFragment.peekInstance().updateTimes(((Long) vals[0]).longValue(), ((Long) vals[1]).longValue());
            }
        }
        if (this.activity.serviceData[8] != null) {
            // Only slot 8 is checked here; slots 6 and 7 are passed on as they are.
            MainActivity.updateElapsedTimes(this.activity, (Long) this.activity.serviceData[8], (Long) this.activity.serviceData[6], (Long) this.activity.serviceData[7]);
        }
        if (this.activity.serviceData[5] != null && this.activity.statusFragment != null && this.activity.statusFragment.isVisible()) {
            this.activity.statusFragment.setCalories(((Integer) this.activity.serviceData[5]).intValue());
        }
    }
}

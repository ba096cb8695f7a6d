/*
 * UI-thread step run when the Drive check returns OK: it ticks the Drive checkbox and stores
 * SYNC_WITH_GDRIVE as true.
 */
package com.garvezo.pulsometer.util;

class EnableDriveSyncRunnable implements  Runnable {
    final SyncStateCheckRunnable parent;
    EnableDriveSyncRunnable(SyncStateCheckRunnable run){
        parent = run;
    }
    @Override
    public void run() {
        parent.activity.driveCheckBox.setChecked(true);
        Prefs.putBoolean("SYNC_WITH_GDRIVE", true);
    }
}

/*
 * Last UI-thread step of the Drive state check: it re-enables the Drive checkbox and resets the
 * parent's status label to "Google Drive".
 */
package com.garvezo.pulsometer.util;

class EnableDriveCheckboxRunnable implements Runnable {

    final SyncStateCheckRunnable parent;
    EnableDriveCheckboxRunnable(SyncStateCheckRunnable run){
        parent = run;
    }

    @Override
    public void run() {
        parent.activity.driveCheckBox.setEnabled(true);
        parent.statusView.setText("Google Drive");
    }
}

/*
 * Runs on the UI thread after the debounce delay and swaps the two inputs when the watcher's last
 * parsed right value is below its left value.
 */
package com.garvezo.pulsometer;

class RangeSwapRunnable implements Runnable {
    final RangeUpdateRunnable task;

    RangeSwapRunnable(RangeUpdateRunnable task1) {
        task = task1;
    }

    public void run() {
        if (task.watcher.rightValue < task.watcher.leftValue) {
            // Left text is read before it is overwritten; each setText re-enters RangeTextWatcher,
            // so 120/90 becomes 90/90 and then 90/120, and the rescheduled run finds the pair
            // ordered.
            String leftText = task.watcher.activity.leftValueInput.getText().toString();
            task.watcher.activity.leftValueInput.setText("" + task.watcher.rightValue);
            task.watcher.activity.rightValueInput.setText(leftText);
        }
    }
}

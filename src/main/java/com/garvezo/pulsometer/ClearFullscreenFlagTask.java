/*
 * Removes, in one clearFlags call, the four window flags that keep the screen on, show it over the
 * lock screen, turn it on and dismiss the keyguard.
 */
package com.garvezo.pulsometer;

import android.view.WindowManager;

class ClearFullscreenFlagTask implements Runnable {
  final MainActivity activity;

  ClearFullscreenFlagTask(final MainActivity activity) { this.activity = activity; }

  @Override
  public void run() {
    activity.getWindow().clearFlags(
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
    );
  }
}

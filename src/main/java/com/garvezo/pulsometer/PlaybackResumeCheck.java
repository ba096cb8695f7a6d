/*
 * If the PLAY preference is true, cancels the activity's pending reconnect callback and starts
 * playback. If PLAY is false or missing, it does nothing.
 */
package com.garvezo.pulsometer;

import com.garvezo.pulsometer.util.Prefs;

class PlaybackResumeCheck implements Runnable {
  final ServiceStartChecker checker;

  PlaybackResumeCheck(final ServiceStartChecker checker) {
    this.checker = checker;
  }

  @Override
  public void run() {
    if (Prefs.getPreferences().getBoolean("PLAY", false)) {
      checker.activity.reconnectHandler.removeCallbacks(checker.activity.reconnectRunnable);
      checker.activity.startPlayback();
    }
  }
}

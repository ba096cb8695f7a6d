/*
 * A start time of 0 sends control to checkServiceStarted on the UI thread; any other value starts
 * playback. PlaybackResumeCheck is then posted in both cases.
 */
package com.garvezo.pulsometer;

class ServiceStartChecker implements Runnable {
  final MainActivity activity;
  final long startTime;

  ServiceStartChecker(final MainActivity activity, final long startTime) {
    this.activity = activity;
    this.startTime = startTime;
  }

  @Override
  public void run() {
    if (startTime == 0) {
      activity.runOnUiThread(new StartupFailureHandler(this));
    } else {
      activity.startPlayback();
    }
    activity.runOnUiThread(new PlaybackResumeCheck(this));
  }
}

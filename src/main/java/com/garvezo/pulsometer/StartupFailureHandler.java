/*
 * Posted when ServiceStartChecker sees a zero start time; it reruns the activity's service start
 * check.
 */
package com.garvezo.pulsometer;

class StartupFailureHandler implements Runnable {
  final ServiceStartChecker checker;

  StartupFailureHandler(final ServiceStartChecker checker) {
    this.checker = checker;
  }

  @Override
  public void run() {
    checker.activity.checkServiceStarted();
  }
}

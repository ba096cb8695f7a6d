/*
 * UI-thread step posted by ActivityStartedWaiter; it asks the activity to check whether its
 * service has started.
 */
package com.garvezo.pulsometer;

class ServiceWaitTimeout implements Runnable {
  final ActivityStartedWaiter waiterParent;

  ServiceWaitTimeout(final ActivityStartedWaiter waiterParent) {
    this.waiterParent = waiterParent;
  }

  @Override
  public void run() {
    waiterParent.activity.checkServiceStarted();
  }
}

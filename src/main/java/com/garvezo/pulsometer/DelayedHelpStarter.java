/*
 * Posted one second after the drawer opens, to call the activity's showDelayedHelp.
 */
package com.garvezo.pulsometer;

class DelayedHelpStarter implements Runnable {
  final MainDrawerToggle toggle;

  DelayedHelpStarter(final MainDrawerToggle toggle) {
    this.toggle = toggle;
  }

  @Override
  public void run() {
    toggle.activity.showDelayedHelp();

  }
}

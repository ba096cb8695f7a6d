/*
 * Runs on the UI thread and clears the activity's heartRatePcc only when the reported state is
 * DEAD; any other state leaves it unchanged.
 */
package com.garvezo.pulsometer;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;

class DeadDeviceRunnable
  implements Runnable
{
   final DeviceState state;
   final DeviceStateListener listener;

  DeadDeviceRunnable(DeviceStateListener listener, DeviceState state)
  {
    this.listener = listener;
    this.state = state;
  }

  public void run()
  {
    if (this.state == DeviceState.DEAD)
    	this.listener.activity.heartRatePcc = null;
  }
}

/*
 * When run, waits three seconds and then posts a ResultFinisher to hand back the device and close
 * the screen.
 */
package com.garvezo.pulsometer;

import android.os.Handler;

class DelayedFinish implements Runnable
{
  final DeviceScanActivity activity;

  DelayedFinish(DeviceScanActivity activity) {this.activity = activity;}

  @Override
  public void run()
  {
    // new Handler() binds to the calling thread's Looper, so this must run on a thread that has
    // one.
    new Handler().postDelayed(new ResultFinisher(DelayedFinish.this), 3000L);
  }
}

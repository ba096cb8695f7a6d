/*
 * Finishes the scan screen with result code -1 (RESULT_OK), returning the device address under the
 * DEVICE extra.
 */
package com.garvezo.pulsometer;

import android.content.Intent;

class ResultFinisher implements Runnable
{
  final DelayedFinish runner;

  ResultFinisher(DelayedFinish runner) {this.runner = runner;}

  @Override
  public void run()
  {
    Intent data = new Intent();
    data.putExtra("DEVICE", this.runner.activity.deviceAddress);
    this.runner.activity.setResult(-1, data);
    this.runner.activity.finish();
  }
}

/*
 * Runs on the UI thread when GattEventReceiver switches to the alternative RR search. It relabels
 * the scan progress dialog and resets its bar to zero for the new count.
 */
package com.garvezo.pulsometer;

class AltMethodProgress implements Runnable
{
  final GattEventReceiver receiver;

  AltMethodProgress(GattEventReceiver receiver) {this.receiver = receiver;}

  @Override
  public void run()
  {
    this.receiver.activity.progressDialog.setMessage(this.receiver.activity.getString(R.string.tx_devicescan_metodoaletrnativo));
    this.receiver.activity.progressDialog.setProgress(0);
  }
}

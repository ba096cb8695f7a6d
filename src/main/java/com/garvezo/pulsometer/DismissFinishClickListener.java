package com.garvezo.pulsometer;

import android.content.DialogInterface;

class DismissFinishClickListener
  implements android.content.DialogInterface.OnClickListener
{
   final AccessResultReceiver host;

  DismissFinishClickListener(AccessResultReceiver paramAccessResultReceiver)
  {
    this.host = paramAccessResultReceiver;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Dismisses the dialog first, then finishes the activity held by the host.
    paramDialogInterface.dismiss();
    this.host.activity.finish();
  }
}

/*
 * Dialog button handler that dismisses the dialog and then finishes the activity held by the given
 * AccessResultReceiver, closing both together.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

class DismissFinishClickListener
  implements android.content.DialogInterface.OnClickListener
{
   final AccessResultReceiver host;

  DismissFinishClickListener(AccessResultReceiver host)
  {
    this.host = host;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.host.activity.finish();
  }
}

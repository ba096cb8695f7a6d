package com.garvezo.pulsometer;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;

class MarketLinkClickListener
  implements android.content.DialogInterface.OnClickListener
{
  final AccessResultReceiver host;

  MarketLinkClickListener(AccessResultReceiver host)
  {
    this.host = host;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    try
    {
      // Opens the store page through the market scheme.
      Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + AntPlusHeartRatePcc.getMissingDependencyPackageName()));
      localIntent.addFlags(268435456);
      host.activity.startActivity(localIntent);
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      Toast.makeText(this.host.activity, "NO GOOGLE PLAY DETECTED, PLEASE INSTALL MANUALLY", 1).show();
    }
  }
}

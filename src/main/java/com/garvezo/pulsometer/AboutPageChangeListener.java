package com.garvezo.pulsometer;

import android.support.v7.a.a;

class AboutPageChangeListener extends android.support.v4.view.dy
{
  final AboutActivity activity;
  final a listener;

  AboutPageChangeListener(AboutActivity paramAboutActivity, a paramActionBar)
  {
    
    this.activity = paramAboutActivity;
    this.listener = paramActionBar;
  }

  /**
   * Forwards the page index only when a listener was supplied. With null, nothing happens.
   */
  public void a(int paramInt)
  {
    if (this.listener != null)
      this.listener.a(paramInt);
  }
}

package com.garvezo.pulsometer;

import android.support.v7.app.ActionBar;

class AboutPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener
{
  final AboutActivity activity;
  final ActionBar listener;

  AboutPageChangeListener(AboutActivity paramAboutActivity, ActionBar paramActionBar)
  {
    
    this.activity = paramAboutActivity;
    this.listener = paramActionBar;
  }

  /**
   * Forwards the page index only when a listener was supplied. With null, nothing happens.
   */
  public void onPageSelected(int paramInt)
  {
    if (this.listener != null)
      this.listener.setSelectedNavigationItem(paramInt);
  }
}

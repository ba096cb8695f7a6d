package com.garvezo.pulsometer;

import android.support.v7.app.ActionBar;

class AboutPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener
{
  final AboutActivity activity;
  final ActionBar actionBar;

  AboutPageChangeListener(AboutActivity activity, ActionBar actionBar)
  {
    
    this.activity = activity;
    this.actionBar = actionBar;
  }

  /**
   * Forwards the page index only when an action bar was supplied. With null, nothing happens.
   */
  public void onPageSelected(int position)
  {
    if (this.actionBar != null)
      this.actionBar.setSelectedNavigationItem(position);
  }
}

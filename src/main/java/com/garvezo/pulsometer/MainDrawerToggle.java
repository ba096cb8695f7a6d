/*
 * Drawer toggle that, besides the standard icon handling, changes the logo toolbar and reacts to
 * the drawer. Closing restores the logo and rebuilds the options menu. Opening removes the logo
 * and rebuilds the menu, and while no sensor is connected it blinks the connect-assistant button
 * until ButtonFadeListener hides it. Each opening also schedules DelayedHelpStarter one second
 * later.
 */
package com.garvezo.pulsometer;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class MainDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle {
  final MainActivity activity;
  final Toolbar toolbar;

  /**
   * The toolbar passed to the superclass drives the drawer icon, while logoToolbar is the one
   * whose logo changes, and it may be null.
   */
  MainDrawerToggle(final MainActivity activity, final Activity mActivity, final DrawerLayout mDrawerLayout,
                   final Toolbar toolbar, final int openDrawerContentDescRes, final int closeDrawerContentDescRes,
                   final Toolbar logoToolbar) {
    super(mActivity, mDrawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);

    this.activity = activity;
    this.toolbar = logoToolbar;
  }

  @Override
  public void onDrawerClosed(final View drawerView) {
    super.onDrawerClosed(drawerView);
    activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
    if (toolbar != null) {
      toolbar.setLogo(R.drawable.app_name_title);
    }
  }

  @Override
  public void onDrawerSlide(final View drawerView, final float slideOffset) {
    super.onDrawerSlide(drawerView, slideOffset);
  }

  @Override
  public void onDrawerOpened(final View drawerView) {
    super.onDrawerOpened(drawerView);
    activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
    if (toolbar != null) {
      toolbar.setLogo(null);
    }
    if (!MainActivity.sensorConnected) {
      activity.findView(R.id.imb_conectar_asistente).setVisibility(View.VISIBLE);
      // With a repeat count of 4 in reverse mode, the alpha runs 0→1, 1→0, 0→1, 1→0, 0→1. That is
      // five 200 ms passes, ending fully visible, after which the listener hides the button.
      final Animation animation = new AlphaAnimation(0.0f, 1.0f); // Change alpha from fully invisible - 0 to fully visible - 1
      animation.setDuration(200);
      animation.setStartOffset(200); // for the blinking to happen
      animation.setRepeatMode(Animation.REVERSE);
      animation.setRepeatCount(4); // Repeat animation 4 times
      animation.setAnimationListener(new ButtonFadeListener(this));
      activity.findView(R.id.imb_conectar_asistente).startAnimation(animation);
    }
    new Handler().postDelayed(new DelayedHelpStarter(this), 1000);
  }

}

/*
 * Hides the connect-assistant button when its blinking animation ends, so the button shows only
 * while the drawer's blink runs. Start and repeat events are ignored.
 */
package com.garvezo.pulsometer;

import android.view.View;
import android.view.animation.Animation;

class ButtonFadeListener implements Animation.AnimationListener {
  final MainDrawerToggle toggle;

  ButtonFadeListener(final MainDrawerToggle toggle) {
    this.toggle = toggle;
  }

  @Override
  public void onAnimationStart(final Animation animation) {
  }

  @Override
  public void onAnimationEnd(final Animation animation) {
    toggle.activity.findView(R.id.imb_conectar_asistente).setVisibility(View.GONE);

  }

  @Override
  public void onAnimationRepeat(final Animation animation) {

  }
}

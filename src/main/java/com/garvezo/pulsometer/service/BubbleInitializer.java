/*
 * Looks up the floating bubble's pulse text, avatar and unit text views and stores them on the
 * shared AntPlusService fields that BubbleUpdater, BubbleResetter and the icon updaters read
 * later. Each field is filled only while it is null, so repeated runs keep views already found.
 */
package com.garvezo.pulsometer.service;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.BubbleManager;
import com.garvezo.pulsometer.R;

class BubbleInitializer implements Runnable {
    final AntPlusService service;

    BubbleInitializer(AntPlusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            if (service.bubblePulseText == null) {
                service.bubblePulseText = (TextView) BubbleManager.getBubbleView().findViewById(R.id.tv_pulso_bubble);
            }

            if (service.bubbleAvatar == null) {
                service.bubbleAvatar = (ImageView) BubbleManager.getBubbleView().findViewById(R.id.avatar);
                // The avatar scales from 85% width and 80% height up to full size around its
                // centre over 300 ms, slowing down and holding the last frame; BubbleUpdater
                // replays this same instance on each beat.
                service.bubbleAnimation = new ScaleAnimation(.85f, 1, .8f, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);//ScaleAnimation(in,in,center, center)
                service.bubbleAnimation.setDuration(300);
                service.bubbleAnimation.setFillAfter(true);
                service.bubbleAnimation.setInterpolator(new DecelerateInterpolator());
                service.bubbleAvatar.setAnimation(service.bubbleAnimation);
            }

            if (service.bubbleUnitText == null) {
                service.bubbleUnitText = (TextView) BubbleManager.getBubbleView().findViewById(R.id.tv_por_bubble);
            }

        } catch (Exception e) {
            AppLogger.debug(service.TAG, e.getMessage());
            e.printStackTrace();
        }
    }
}

/*
 * Looks up the pulse text, avatar image and percentage text inside BubbleManager's bubble view and
 * stores them on the BLE service, each only while its field is still null. The avatar also gets a
 * 300 ms decelerating scale animation, from 85% width and 80% height up to full size around its
 * centre, kept at its end state. Any exception is logged and skips the lookups that follow it.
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

class BubbleViewsSetup implements Runnable {

    BubbleViewsSetup(BluetoothLeService bleService) {
        mBleService = bleService;
    }

    final BluetoothLeService mBleService;

    @Override
    public void run() {
        AppLogger.error(mBleService.logTag,"Preparando views burbuja");
        try {
            if (mBleService.bubbleText == null) {
                mBleService.bubbleText = (TextView) BubbleManager.getBubbleView().findViewById(R.id.tv_pulso_bubble);
            } else {
                AppLogger.warning(mBleService.logTag,"textView burbuja es null");
            }
            if (mBleService.bubbleImage == null) {
                mBleService.bubbleImage = (ImageView) BubbleManager.getBubbleView().findViewById(R.id.avatar);
                // The animation is built only together with the first image lookup, so later runs
                // keep the existing image and animation.
                mBleService.bubbleAnimation = new ScaleAnimation(
                        0.85f, 1.0f, 0.8f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                mBleService.bubbleAnimation.setDuration(300);
                mBleService.bubbleAnimation.setFillAfter(true);
                mBleService.bubbleAnimation.setInterpolator(new DecelerateInterpolator());
                mBleService.bubbleImage.setAnimation(mBleService.bubbleAnimation);
            } else {
                AppLogger.warning(mBleService.logTag,"ImageView burbuja es null");
            }

            // bubbleView is a static field of BluetoothLeService, so every instance shares it.
            if (BluetoothLeService.bubbleView == null) {
                BluetoothLeService.bubbleView = (TextView) BubbleManager.getBubbleView().findViewById(R.id.tv_por_bubble);
            } else {
                AppLogger.warning(mBleService.logTag,"textView porcentaje burbuja es null");
            }
        } catch (Exception e) {
            AppLogger.debug(mBleService.logTag,e.getMessage());
            e.printStackTrace();
        }
    }
}

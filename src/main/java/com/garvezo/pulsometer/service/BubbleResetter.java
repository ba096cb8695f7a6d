/*
 * Restores the bubble's normal look: the default bubble drawable on the avatar, and a unit label
 * that matches the display mode ("%" when showPercentage is set, the string resource otherwise).
 * Views that are still null are skipped, and exceptions are logged instead of thrown.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.R;

class BubbleResetter implements Runnable {
    final AntPlusService service;

    BubbleResetter(AntPlusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            if (service.bubbleAvatar != null) {
                service.bubbleAvatar.setImageDrawable(service.getResources().getDrawable(R.drawable.bubble));
            }
            if (service.bubbleUnitText != null) {
                service.bubbleUnitText.setText(service.showPercentage ? "%" : service.getString(R.string.main_fragment_medidores1_fc));
            }
        } catch (Exception e) {
            AppLogger.debug(service.TAG, e.getMessage());
            e.printStackTrace();
        }
    }
}

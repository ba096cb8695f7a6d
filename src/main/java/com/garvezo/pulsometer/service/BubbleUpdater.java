/*
 * Shows the latest reading in the bubble: service.hrPercent when showPercentage is set, otherwise
 * the static AntPlusService.currentPulse. It then replays the shared avatar scale animation as a
 * beat unless the BUBBLE_ON preference is false.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.util.Prefs;

class BubbleUpdater implements Runnable {
    final AntPlusService service;

    BubbleUpdater(AntPlusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.bubblePulseText != null) {
            if (service.showPercentage)
                service.bubblePulseText.setText(String.valueOf(service.hrPercent));
            else
                service.bubblePulseText.setText("" + AntPlusService.currentPulse);
        }
        if (service.bubbleAvatar != null && Prefs.getPreferences().getBoolean("BUBBLE_ON", true)) {
            // Clearing first makes the beat restart from its first frame even if the previous one
            // is still running.
            service.bubbleAvatar.clearAnimation();
            service.bubbleAvatar.startAnimation(service.bubbleAnimation);
        }
    }
}

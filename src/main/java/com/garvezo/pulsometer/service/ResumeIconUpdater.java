/*
 * Puts the default bubble drawable back on the avatar when the action is
 * com.garvezo.MSG_REANUDAR_FOR_ACTIVITY. Any other action leaves the bubble unchanged.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.R;

class ResumeIconUpdater implements Runnable {
    final AntPlusService service;
    final String action;

    ResumeIconUpdater(AntPlusService service, String action) {
        this.service = service;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case "com.garvezo.MSG_REANUDAR_FOR_ACTIVITY":
                service.bubbleAvatar.setImageDrawable(service.getResources().getDrawable(R.drawable.bubble));
                break;
        }
    }
}

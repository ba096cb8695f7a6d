/*
 * Maps a status broadcast action onto the bubble. MSG_PULSO_OK hands off to service.refreshUi().
 * MSG_PULSO_FAIL shows the no-pulse heart and MSG_PAUSA_FOR_ACTIVITY shows the pause heart, both
 * skipped while the avatar has not been looked up. Other actions are ignored.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.R;

class StatusIconUpdater implements Runnable {
    final AntPlusService service;
    final String action;

    StatusIconUpdater(AntPlusService service, String action) {
        this.service = service;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case "com.garvezo.MSG_PULSO_OK":
                service.refreshUi();
                break;
            case "com.garvezo.MSG_PULSO_FAIL":
                if (service.bubbleAvatar != null)
                    service.bubbleAvatar.setImageDrawable(service.getResources().getDrawable(R.drawable.corazon_nopulso));
                break;
            case "com.garvezo.MSG_PAUSA_FOR_ACTIVITY":
                if (service.bubbleAvatar != null)
                    service.bubbleAvatar.setImageDrawable(service.getResources().getDrawable(R.drawable.corazon_pausa));
                break;
        }
    }
}

/*
 * Each tick compares the beat counter written by HeartRateDataReceiver with the one saved at the
 * last healthy tick. If the counter is unchanged while armed, the tick counts as a pulse failure:
 * the rate is recorded negated, and the failure is broadcast and flagged. Otherwise the counter is
 * saved and OK is broadcast. The high-rate flag is then set from hrPercent.
 */
package com.garvezo.pulsometer.service;

import com.garvezo.pulsometer.AppLogger;

import java.util.Date;
import java.util.TimerTask;

class PulseCheckTask extends TimerTask {
    final AntPlusService service;

    PulseCheckTask(final AntPlusService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Unarmed ticks take the OK branch even when the counter has not moved.
        if (AntPlusService.pulseCounter == this.service.lastPulseCounter && this.service.pulseArmed) {
            // The failed sample stores the negated last rate, so 85 becomes -85. lastPulseCounter
            // is not advanced in this branch, so failure repeats every tick until a new beat
            // arrives.
            this.service.recordHeartRate(new Date().getTime(), -AntPlusService.currentPulse);
            AppLogger.info(this.service.TAG, "Fallo de pulso");
            this.service.broadcastAction("com.garvezo.MSG_PULSO_FAIL");
            this.service.updatePulseStatus(true);
            // The no-pulse notification is shown only on entering failure, and the recording one
            // only on leaving it.
            if (!this.service.pulseFailed) {
                this.service.showNoPulseNotification();
            }
            this.service.pulseFailed = true;
        } else {
            this.service.lastPulseCounter = AntPlusService.pulseCounter;
            this.service.broadcastAction("com.garvezo.MSG_PULSO_OK");
            this.service.updatePulseStatus(false);
            if (this.service.pulseFailed) {
                this.service.createNotifications();
            }
            this.service.pulseFailed = false;
        }
        // Only rates above 90 % of the maximum count as high; exactly 90 % does not.
        if (this.service.hrPercent > 90) {
            this.service.setHighHeartRate(true);
        } else {
            this.service.setHighHeartRate(false);
        }
    }
}

/*
 * Timer task that checks on each run whether heart rate data still arrives, and drives recovery
 * when it does not. On a live link it compares the service's pulse broadcast counter with the last
 * seen value, reporting the pulse as OK on a change and lost on a repeat. On a dead link it saves
 * a negated reading, locks event recording and retries the sensor. Too many failures schedule a
 * service restart. Connection flags are shared with the service and static fields of
 * BluetoothLeService.
 */
package com.garvezo.pulsometer.service;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.Pulsometer;

import java.util.Date;
import java.util.TimerTask;

class PulseMonitorTask extends TimerTask {
    final BluetoothLeService service;
    /**
     * Failed-pulse runs since the last reset. A new pulse does not reset it; only a dead-link run
     * or passing 5 does.
     */
    public int failures = 0;
    public long lastReading = 0L;
    int unchangedTicks = 0;
    long lastPulse = 0L;

    PulseMonitorTask(BluetoothLeService service) {
        this.service = service;
    }

    public void run() {
        // && binds tighter than ||, so this branch runs while the state is 2 and no session end is
        // flagged, or in any state while the grace period is not over.
        if (this.service.getConnectionState() == 2 && !BluetoothLeService.sessionEnded || !this.service.gracePeriodOver) {

            //actualizado el pulso respecto a la pulsación anterior
            if (this.service.pulseBroadcastCount != this.lastPulse) {
                this.lastPulse = this.service.pulseBroadcastCount;
                this.service.broadcastAction("com.garvezo.MSG_PULSO_OK");
                this.service.setPulseLost(false);

                if (this.service.connectionLost) {
                    BluetoothLeService.recordingLocked = false; //reanudamos la grabación de eventos si estaba activa

                    //comprobamos más tarde si se sigue recibiendo pulso
                    final Handler handler = new Handler(this.service.getMainLooper());
                    handler.postDelayed(new PulseMonitorRestart(this), 1500);

                    this.service.connectionLost = false;
                }
                this.service.connectionLostCount = 0;
            }

            //el pulso no ha cambiado: No se detecta pulso
            else {
                ++this.failures;
                BluetoothLeService.pulseReceived = false;

                AppLogger.warning(this.service.logTag, "No se detecta pulso");


                this.service.broadcastAction("com.garvezo.MSG_PULSO_FAIL");
                this.service.setPulseLost(true);

                // Example: with no reset in between, the sixth failing run makes failures 6, which
                // resets it to 0 and schedules a restart.
                if (this.failures > 5) {
                    AppLogger.debug(this.service.logTag, "Demasiados intentos, parando servicio..");
                    this.failures = 0;
                    Pulsometer.scheduleRestart(BluetoothLeService.class, 500);
                }
            }
        } else {
            this.failures = 0;
            BluetoothLeService.pulseReceived = false;
            AppLogger.warning(this.service.logTag, "BLE perdida conexión");

            this.service.connectionLostCount = this.service.connectionLostCount + 1;

            // The reading is saved negated, so a current pulse of 72 is stored as -72.
            this.service.savePulse(new Date().getTime(), -this.service.getCurrentPulse());

            this.service.broadcastAction("com.garvezo.MSG_PULSO_FAIL");
            this.service.setPulseLost(true);
            this.service.cancelTimers();
            this.service.checkBleSensor();

            // Recording is locked only on the first dead-link run. connectionLost keeps later runs
            // from touching the lock until a new pulse clears it.
            if (!this.service.connectionLost) {
                BluetoothLeService.recordingLocked = true; //paramos la grabación de eventos si estaba activa
            }

            this.service.connectionLost = true;

            // Reset by any new pulse, so the eleventh dead-link run since then resets the count
            // and schedules a restart.
            if (this.service.connectionLostCount > 10) {
                this.service.connectionLostCount = 0;
                AppLogger.debug(this.service.logTag, "10 intentos sin pulso");
                Pulsometer.scheduleRestart(BluetoothLeService.class, 500);
            }
        }

        // The increment sits at the end, so the first check happens on the fourth run, then on the
        // first disconnected run once the count is back at 3. If pulseCount has not moved since
        // the last check, sessionEnded is set, which sends later runs past the grace period into
        // the dead-link branch.
        if (this.unchangedTicks >= 3 && BluetoothLeService.connectionState == BluetoothProfile.STATE_DISCONNECTED) {
            if (this.lastReading == BluetoothLeService.pulseCount) {
                BluetoothLeService.sessionEnded = true;

                AppLogger.warning(this.service.logTag, "BLE perdida pulso");
                this.service.broadcastAction("com.garvezo.MSG_PULSO_FAIL");
                this.service.setPulseLost(true);

                if (!this.service.connectionLost) {
                    BluetoothLeService.recordingLocked = true; //paramos la grabación de eventos si estaba activa
                }

                this.service.connectionLost = true;
            } else {
                BluetoothLeService.sessionEnded = false;
                this.lastReading = BluetoothLeService.pulseCount;
            }

            this.unchangedTicks = 0;
        }

        // Exactly 90 counts as not high intensity.
        if (this.service.percent > 90) {
            this.service.setHighIntensity(true);
        } else {
            this.service.setHighIntensity(false);
        }

        ++this.unchangedTicks;
    }
}

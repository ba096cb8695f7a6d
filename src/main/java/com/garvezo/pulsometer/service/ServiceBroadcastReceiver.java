/*
 * Dispatches broadcast actions onto AntPlusService fields and methods. The actions cover display
 * mode; starting, pausing and resuming measuring; stop and disconnect teardown; bubble creation
 * and removal; activity changes; the custom zone; and a reconnection handshake with the activity.
 * State is shared through service fields, static AntPlusService fields and Prefs. The teardown
 * paths call unregisterClient and saveMeasurement before releasing ANT access.
 */
package com.garvezo.pulsometer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.BubbleManager;
import com.garvezo.pulsometer.Pulsometer;
import com.garvezo.pulsometer.util.Prefs;
import com.melvotra.utils.HeartbeatCache;
import com.melvotra.utils.Utils2;

import java.util.Date;

class ServiceBroadcastReceiver extends BroadcastReceiver {
    final AntPlusService service;

    ServiceBroadcastReceiver(final AntPlusService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Switching on a String throws NullPointerException if the intent has no action.
        switch (intent.getAction()) {
            // The percentage and absolute modes only flip showPercentage; nothing is redrawn here.
            case "com.garvezo.MSG_PORCENTAJE":
                AppLogger.error(this.service.TAG, "Cambio a porcentaje");
                this.service.showPercentage = true;
                break;
            case "com.garvezo.MSG_ABSOLUTO":
                AppLogger.error(this.service.TAG, "Cambio a valor absoluto");
                this.service.showPercentage = false;
                break;
            // Measuring starts at the wall-clock time of receipt, in milliseconds.
            case "com.garvezo.MSG_TIEMPO_INICIO_FOR_SERVICE":
                this.service.startMeasuring(new Date().getTime());
                break;
            // Pause takes the time of receipt and passes true, exactly as MSG_PAUSA_FOR_SERVICE
            // does.
            case "com.example.ACTION_ACTIVITY_STATE_PAUSE":
                final long timeOut = new Date().getTime();
                this.service.pauseMeasuring(timeOut, true);
                AppLogger.info(this.service.TAG, "Pausa desde broadcast");
                break;
            case "com.example.ACTION_ACTIVITY_STATE_STOP":
                // Full stop: the client is released and the final measures row written, then ANT
                // access, sound, timers, session prefs, the heartbeat cache and speech. MSG_PARAR runs
                // the same sequence.
                this.service.unregisterClient();
                this.service.saveMeasurement();
                // heartRatePcc is null until access succeeds, and again after
                // ConnectionWatchdogTask drops a dead handle.
                if (this.service.heartRatePcc != null) {
                    this.service.heartRatePcc.releaseAccess();
                }
                AppLogger.info(this.service.TAG, "Parado por cliente");
                this.service.stopSound();
                this.service.cancelTimers();
                Utils2.resetSessionPrefs();
                HeartbeatCache.getInstance().clear();
                Prefs.putInt("TIPO_NOTIFY", 0);
                this.service.clearZoneHandlers();
                if (this.service.zoneSpeech != null) {
                    this.service.zoneSpeech.shutdown();
                }
                break;
            // Play resumes only when the PAUSA_ACTIVIDAD pref is set; otherwise the broadcast is
            // ignored. The activity is told to resume before the service resumes.
            case "com.example.ACTION_ACTIVITY_STATE_PLAY":

                if (Prefs.getBoolean("PAUSA_ACTIVIDAD", false)) {
                    this.service.broadcastAction("com.garvezo.MSG_REANUDAR_MEDIDAS_FOR_ACTIVITY");
                    this.service.resumeMeasurement();
                    AppLogger.info(this.service.TAG, "Play desde broadcast");
                }

                break;

            // BUBBLE_ON defaults to true when unset. After the bubble is popped, the service's
            // references to its pulse text, avatar and unit text are cleared.
            case "com.garvezo.MSG_QUITAR_BUBBLE":
                if (Prefs.getPreferences().getBoolean("BUBBLE_ON", true)) {
                    BubbleManager.popBubble();
                    this.service.bubblePulseText = null;
                    this.service.bubbleAvatar = null;
                    this.service.bubbleUnitText = null;
                }
                break;
            // A bubble is recreated only if bubbles are on and measuring is active; any other
            // request is dropped.
            case "com.garvezo.MSG_CREAR_BUBBLE":
                if (Prefs.getPreferences().getBoolean("BUBBLE_ON", true)) {
                    if (AntPlusService.measuring) {
                        this.service.scheduleDelayedStart();
                    }
                }
                break;
            case "com.garvezo.MSG_CAMBIO_ACTIVIDAD":
                // A missing extra sets activityMet to 0, and later REGISTRO_FC inserts write that
                // value as MEDIDA_CAL_ACTIVIDAD.
                this.service.activityMet = intent.getFloatExtra("CAMBIO_ACTIVIDAD", 0f);

                // Pulsometer receives the current activity id from prefs, or 0 when it is unset.
                Pulsometer.notifyActivityChange(Prefs.getInt("ACTIVIDAD_ACTUAL_ID", 0));

                AppLogger.info(this.service.TAG, "Cambio de actividad");
                break;
            // Unlike the play action, this resumes without checking PAUSA_ACTIVIDAD.
            case "com.garvezo.MSG_REANUDAR_FOR_SERVICE": {
                this.service.resumeMeasurement();
            }
            break;
            // This action's only effect is stopSound.
            case "com.garvezo.MSG_ACTIVAR_SONIDO":
                this.service.stopSound();
                AppLogger.info(this.service.TAG, "Silcenciando sonidos si están activos");
                break;
            case "com.garvezo.MSG_PAUSA_FOR_SERVICE":
                AppLogger.info(this.service.TAG, "Pausa desde ResultReceiver");
                final long timeOutEvent = new Date().getTime();
                this.service.pauseMeasuring(timeOutEvent, true);
                break;
            case "com.garvezo.MSG_DESCONECTAR_BLE":
                // Disconnect releases the client, writes the final row and releases ANT access like
                // a stop. Timers, session prefs, the heartbeat cache and speech are left running.
                this.service.unregisterClient();
                this.service.saveMeasurement();

                if (this.service.heartRatePcc != null) {
                    this.service.heartRatePcc.releaseAccess();
                }
                AppLogger.info(this.service.TAG, "Parado por cliente");
                this.service.stopSound();
                Prefs.putInt("TIPO_NOTIFY", 0);
                break;
            // Answers the activity with the session start time under the MSG_TIEMPO_INICIO extra.
            case "com.garvezo.MSG_ME_HE_REESTABLECIDO":
                AppLogger.info(this.service.TAG, "El cliente  se ha reestablecido");
                this.service.broadcastExtra("com.garvezo.MSG_TIEMPO_INICIO_FOR_ACTIVITY", "MSG_TIEMPO_INICIO", AntPlusService.startTime);
                break;
            case "com.garvezo.MSG_PARAR":
                this.service.unregisterClient();
                this.service.saveMeasurement();
                if (this.service.heartRatePcc != null) {
                    this.service.heartRatePcc.releaseAccess();
                }
                AppLogger.info(this.service.TAG, "Parado por cliente");
                this.service.stopSound();
                this.service.cancelTimers();
                Utils2.resetSessionPrefs();
                HeartbeatCache.getInstance().clear();

                Prefs.putInt("TIPO_NOTIFY", 0);
                this.service.clearZoneHandlers();
                if (this.service.zoneSpeech != null) {
                    this.service.zoneSpeech.shutdown();
                }
                break;
            // The reconnection reply carries startTime. If the PAUSA_ACTIVIDAD pref is set, the
            // pause notification is refreshed and MSG_PAUSA_FOR_ACTIVITY is sent.
            case "com.example.REESTABLECIDO":
                AppLogger.info(this.service.TAG, "Recibiendo reconexión desde actividad");
                this.service.broadcastExtra("com.garvezo.MSG_ME_HE_REESTABLECIDO", "ME_HE_REESTABLECIDO", AntPlusService.startTime);
                if (Prefs.getBoolean("PAUSA_ACTIVIDAD", false)) {
                    this.service.updatePauseNotification();
                    this.service.broadcastAction("com.garvezo.MSG_PAUSA_FOR_ACTIVITY");
                }
                break;
            // This action is only logged; no state changes.
            case "com.garvezo.pulsometer.MODO_AVION":
                AppLogger.debug(this.service.TAG, "MODO AVION DETECTADO!");
                break;
            // The zone is enabled even without the ZONAPERSONAL extra, and in that case the
            // previous bounds stay. The array needs at least two entries, so [120, 150] sets from
            // to 120 and to to 150.
            case "com.garvezo.MSG_ZONAPERS_ACTIVAR":
                this.service.customZoneEnabled = true;
                if (intent.getIntArrayExtra("ZONAPERSONAL") != null) {
                    this.service.customZoneFrom = intent.getIntArrayExtra("ZONAPERSONAL")[0];
                    this.service.customZoneTo = intent.getIntArrayExtra("ZONAPERSONAL")[1];
                }
                break;
            // Disabling keeps customZoneFrom and customZoneTo for a later enable.
            case "com.garvezo.MSG_ZONAPERS_DESACTIVAR":

                this.service.customZoneEnabled = false;
                break;
            // Only the client is released; measuring, timers and ANT access are not touched here.
            case "com.garvezo.MSG_UNREGISTER_CLIENT":
                this.service.unregisterClient();
                break;
            // Unknown actions are logged at debug level and otherwise ignored.
            default:
                AppLogger.debug(this.service.TAG, "Broadcast no reconocido: " + intent.getAction());
                break;
        }
    }
}

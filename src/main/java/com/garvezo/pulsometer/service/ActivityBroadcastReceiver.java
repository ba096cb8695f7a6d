/*
 * Turns broadcast intents into calls on, or direct field writes to, the BluetoothLeService given
 * at construction. It covers activity changes, play, pause and stop, the measurement start,
 * personal zone settings, the heart rate bubble and its display mode, airplane mode and BLE
 * disconnection. Unknown actions are only logged. The fields written here are later read by the
 * timer tasks and runnables of this package.
 */
package com.garvezo.pulsometer.service;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.Pulsometer;
import com.garvezo.pulsometer.util.Prefs;
import com.melvotra.utils.HeartbeatCache;
import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.BubbleManager;

import java.util.Date;

class ActivityBroadcastReceiver extends BroadcastReceiver {
	final BluetoothLeService service;

	ActivityBroadcastReceiver(BluetoothLeService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();

		switch (action) {
			case "com.garvezo.MSG_CAMBIO_ACTIVIDAD":
				// Falls back to 0.0 when the extra is absent. The insert runnables write this
				// value into the MEDIDA_CAL_ACTIVIDAD column of each heart rate row.
				this.service.selectedActivity = intent.getFloatExtra("CAMBIO_ACTIVIDAD", 0.0f);
				AppLogger.info(this.service.logTag, "Cambio de actividad");

                // The id passed on comes from the ACTIVIDAD_ACTUAL_ID preference, not from the
                // intent, and defaults to 0.
                Pulsometer.notifyActivityChange(Prefs.getInt("ACTIVIDAD_ACTUAL_ID", 0));
				break;

			case "com.example.ACTION_ACTIVITY_STATE_PLAY":
				// Play takes effect only while PAUSA_ACTIVIDAD is true (default false). The resume
				// broadcast goes out before the service resumes.
				if (Prefs.getBoolean("PAUSA_ACTIVIDAD", false)) {
					this.service.broadcastAction("com.garvezo.MSG_REANUDAR_MEDIDAS_FOR_ACTIVITY");
					this.service.resumeMeasurements();

					AppLogger.info(this.service.logTag, "Play desde broadcast");
				}
				break;
			case "com.example.ACTION_ACTIVITY_STATE_PAUSE":
				this.service.pauseMeasurement(new Date().getTime(), true);
				AppLogger.info(this.service.logTag, "Pausa desde broadcast");
				break;
			case "com.example.ACTION_ACTIVITY_STATE_STOP":
				this.stopActivity();
				break;

			case "com.garvezo.MSG_REANUDAR_FOR_SERVICE":
				AppLogger.info(this.service.logTag, "Reanudando medidas");
				this.service.resumeMeasurements();
				break;
			case "com.garvezo.MSG_PAUSA_FOR_SERVICE":
				AppLogger.info(this.service.logTag, "Pausa desde ResultReceiver");
				this.service.pauseMeasurement(new Date().getTime(), true);
				break;


			case "com.garvezo.MSG_TIEMPO_INICIO_FOR_SERVICE":
				AppLogger.info(this.service.logTag, "Recibido tiempo de inicio");
				// The start time is the moment the broadcast is received, not a value carried by
				// the intent.
				this.service.startMeasurement(new Date().getTime());
                Pulsometer.setConfigured(true);
				break;


			case "com.garvezo.MSG_REGISTER_CLIENT":
				break;
			case "com.garvezo.MSG_UNREGISTER_CLIENT":
				this.service.unregisterClient();
				break;

			case "com.garvezo.MSG_ZONAPERS_ACTIVAR":
				this.service.customZoneEnabled = true;
				// The zone is enabled even without the extra, and then the previous from and to
				// values are kept. With the extra, elements 0 and 1 become from and to.
				if (intent.getIntArrayExtra("ZONAPERSONAL") != null) {
					this.service.customZoneFrom = intent.getIntArrayExtra("ZONAPERSONAL")[0];
					this.service.customZoneTo = intent.getIntArrayExtra("ZONAPERSONAL")[1];
				}
				break;
			case "com.garvezo.MSG_ZONAPERS_DESACTIVAR":
				this.service.customZoneEnabled = false;
				break;
			case "com.garvezo.MSG_PARAR":
				this.stopActivity();
				break;

			case "com.garvezo.MSG_ACTIVAR_SONIDO":
				this.service.stopSounds();
				AppLogger.info(this.service.logTag, "Silcenciando sonidos si están activos");
				break;
			case "com.garvezo.pulsometer.MODO_AVION":
				AppLogger.debug(this.service.logTag, "MODO AVION DETECTADO!");
				// Writing the static state here makes PulseMonitorTask see a disconnected link on
				// its next run.
				BluetoothLeService.connectionState = BluetoothProfile.STATE_DISCONNECTED;
				this.service.handleAirplaneMode();
				break;

			case "com.garvezo.MSG_DESCONECTAR_BLE":
				this.service.close();
				break;

			case "com.garvezo.MSG_CREAR_BUBBLE":

				//solo creamos si la burbuja está activada
				if (Prefs.getBoolean("BUBBLE_ON", true) && BluetoothLeService.measuring) {
					this.service.scheduleBubbleHide();
				}


				break;

			case "com.garvezo.MSG_QUITAR_BUBBLE":
				//solo quitamos si la burbuja está activada
				if (Prefs.getBoolean("BUBBLE_ON", true)) {
					BubbleManager.popBubble();
					this.service.bubbleText = null;
					this.service.bubbleImage = null;
					BluetoothLeService.bubbleView = null;
				}
				break;

			case "com.garvezo.MSG_PORCENTAJE":
				AppLogger.error(this.service.logTag, "Cambio a porcentaje");
				// True selects percentage display: BubbleUpdateTask then shows the service's
				// percent and BubbleDefaultRunnable shows the "%" label. False shows the current
				// pulse instead.
				BluetoothLeService.bubbleVisible = true;
				break;
			case "com.garvezo.MSG_ABSOLUTO":
				AppLogger.error(this.service.logTag, "Cambio a valor absoluto");
				BluetoothLeService.bubbleVisible = false;
				break;
			default:
				AppLogger.debug(this.service.logTag, "Broadcast no reconocido: " + action);
				break;
		}
	}

	/**
	 * Used by both the stop-state action and MSG_PARAR. Timers are cancelled before the final
	 * record is written, and the preference and cache resets run after the service is finished.
	 */
	private void stopActivity() {
		AppLogger.info(this.service.logTag, "Parado por cliente");
		this.service.stoppedByClient = true;
		this.service.unregisterClient();
		this.service.cancelTimers();
		this.service.writeFinalRecord();
		this.service.stopSounds();
		this.service.finishService();
		Prefs.putInt("TIPO_NOTIFY", 0);
		Utils2.resetSessionPrefs();
		HeartbeatCache.getInstance().clear();
	}
}

/*
 * Receives the app's broadcasts and turns each action into a change on the main activity, such as
 * heart-rate updates, service and chronometer state, measurement summaries, Bluetooth events and
 * UI changes. It writes the activity's fields directly and calls its methods, so all of that state
 * is shared with MainActivity. The Runnable helpers it posts reach back to the activity through
 * this receiver's activity field. Unknown actions are only logged at debug level.
 */
package com.garvezo.pulsometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.util.Prefs;

class MainActivityReceiver extends BroadcastReceiver {
  private static final String TAG = "[MAIN]";

  final MainActivity activity;

  MainActivityReceiver(final MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    switch (intent.getAction()) {
      // On low battery, turns always-on off, saves that setting, then updates the menu item, the
      // window and the indicator, in that order.
      case "android.intent.action.BATTERY_LOW":
        AppLogger.info(TAG, "Batería baja, desactivando siempreencendido.");
        activity.alwaysOn = false;
        activity.saveAlwaysOnState();
        activity.updateAlwaysOnMenuItem();
        activity.applyAlwaysOn(false);
        activity.updateAlwaysOnIndicator();
        break;

      case "com.garvezo.pulsometer.MODO_AVION":
        AppLogger.warning(TAG, "Modo avión detectado");
        break;

      case "com.garvezo.MSG_PULSO":
        final Bundle bundleIn = intent.getExtras();
        final int pulsoIn = bundleIn.getInt("PULSO");

        // Readings apply only while a sensor is connected. A value of 0 or below re-applies the
        // current static heartRate instead, so -1 leaves 72 showing.
        if (MainActivity.sensorConnected) {
          activity.setHeartRate(pulsoIn <= 0 ? MainActivity.heartRate : pulsoIn);
        }
        break;

      // These two actions are recognised but change nothing, and they are not logged as unknown.
      case "com.garvezo.MSG_ID_CLIENTE":
      case "com.garvezo.MSG_PULSO_FAIL":
        break;

      case "com.garvezo.MSG_ME_HE_REESTABLECIDO":
        /*
		 * Broadcast recibido cuando el servicio se ha reestablecido, recuperamos el tiempo de inicio
		 * para rehacer el cronometro.
		 */
        AppLogger.info(TAG, "Conexión reestablecida con el servicio");
        activity.serviceBound = true;
        final Bundle bundleResume = intent.getExtras();
        activity.startTime = bundleResume.getLong("ME_HE_REESTABLECIDO");
        AppLogger.info(TAG, "Recuperado tiempo de inicio: " + activity.startTime);
        activity.startChronometer();
        break;

      // Same as the restore case above, but the start time comes from the MSG_TIEMPO_INICIO extra.
      case "com.garvezo.MSG_TIEMPO_INICIO_FOR_ACTIVITY":
        AppLogger.info(TAG, "Conexión reestablecida con el servicioOOOOOOOOOOOOOOOO");
        activity.serviceBound = true;
        final Bundle bundleReconect = intent.getExtras();
        activity.startTime = bundleReconect.getLong("MSG_TIEMPO_INICIO");
        AppLogger.info(TAG, "Recuperado tiempo de inicio: " + activity.startTime);
        activity.startChronometer();
        break;

      case "com.garvezo.MSG_PULSO_OK":
        // Acts only while a reconnect wait is pending. It cancels the queued reconnectRunnable,
        // then clears the handler so later OK messages do nothing, and starts playback.
        if (activity.reconnectHandler != null) {
          activity.reconnectHandler.removeCallbacks(activity.reconnectRunnable);
          activity.reconnectHandler = null;
          activity.startPlayback();
        }
        break;

      case "com.garvezo.MSG_REANUDAR_FOR_ACTIVITY":
        activity.activityActive = true;
        activity.serviceBound = true;

        activity.startChronometer();
        break;

      case "com.garvezo.MSG_PAUSA_FOR_ACTIVITY":
        activity.pauseUi();
        break;

      case "com.garvezo.MSG_REANUDAR_MEDIDAS_FOR_ACTIVITY":
        activity.resumeMeasures();
        break;

      case "com.garvezo.MSG_SERVICIOPARADO":
        AppLogger.info(TAG, "Tiempor de crono: " + activity.chronoView.getText().toString());
        activity.stopChronoUi();
        activity.onServiceStopped();
        break;

      // Shows the hand image and schedules HandHideTask 500 ms later, which restarts the measures
      // and hides the image again.
      case "HR_FAKER_SWITCH_VALUES":
        activity.findViewById(R.id.imageView_hand).setVisibility(View.VISIBLE);
        new Handler().postDelayed(new HandHideTask(this), 500);
        break;

      // A faker reading of 0 also forces both heart-rate texts to "0" after setHeartRate runs.
      case "HR_FAKER":
        final Bundle fakerBundle = intent.getExtras();
        final int pulsoFaker = fakerBundle.getInt("PULSO");
        activity.setHeartRate(pulsoFaker);
        if (pulsoFaker == 0) {
          activity.heartRateView.setText("0");
          activity.heartRateCaption.setText("0");
        }
        break;

      // Each page is selected in the view pager before its reset is called: chart on page 0, stats
      // on 1, zones on 2, then back to 0 for the summary.
      case "RESET_VALUES_FROM_FAKER":
        AppLogger.error(TAG, "Reestableciendo valores desde faker");
        activity.viewPager.setCurrentItem(0);
        activity.chartPage.reset();
        activity.viewPager.setCurrentItem(1);
        activity.statsPage.resetValues();
        activity.viewPager.setCurrentItem(2);
        activity.zonesPage.resetProgress();
        activity.viewPager.setCurrentItem(0);
        activity.summaryPage.reset();
    /*
	 * De momento para todo lo demás
	 */
        activity.refreshAfterReset();
        break;

      // Passes the result code to the activity, then posts ConnectionWaitHider to stop the connect
      // animation and hide the progress bar.
      case "com.garvezo.MSG_RESULTCODE":
        activity.handleResultCode(intent.getExtras().getInt("RESULTCODE"));
        activity.runOnUiThread(new ConnectionWaitHider(this));
        break;

      // Stops the Bluetooth LE service and marks the sensor as disconnected, so later MSG_PULSO
      // readings are ignored. It then resets the UI through DisconnectedUiReset.
      case "com.garvezo.MSG_BLUETOOTH_STOPED":
        ServiceManager.stopService(BluetoothLeService.class);
        MainActivity.sensorConnected = false;
        activity.runOnUiThread(new DisconnectedUiReset(activity));
        break;

      case "com.garvezo.MSG_RECONEXION":
        AppLogger.info(TAG, "Resincronizado con el servicio");
        break;

      case "com.garvezo.MSG_MEDIDAS":
        // measurements is cleared first, so an empty bundle leaves it null. Otherwise it holds 11
        // values in the fixed order below, and each value's position in the array is its only
        // label. finishMeasuresUpdate runs in both cases.
        activity.measurements = null;
        final Bundle bundleMedidas = intent.getExtras();
        if (!bundleMedidas.isEmpty()) {
          activity.measurements = new Object[]{
              bundleMedidas.getLong("CRONO"),
              bundleMedidas.getInt("MEDIA_FC"),
              bundleMedidas.getInt("MAX_FC"),
              bundleMedidas.getLong("TIME_ZONE_AE"),
              bundleMedidas.getLong("TIME_ZONE_QGRASA"),
              bundleMedidas.getInt("CALORIAS"),
              bundleMedidas.getLong("TIME_ENZONA"),
              bundleMedidas.getLong("TIME_ARRIBAZONA"),
              bundleMedidas.getLong("TIME_DEBAJOZONA"),
              bundleMedidas.getIntArray("SUMAZONAS"),
              bundleMedidas.getInt("ZONA_ACTUAL")
          };
          activity.applyMeasurements();
        } else {
          AppLogger.warning(TAG, "No se reciben medidas");
        }
        activity.finishMeasuresUpdate();
        break;

      // The three MSG_MEDIA actions switch the media icon between the up, hold and down images on
      // the UI thread.
      case "com.garvezo.MSG_MEDIA_SUBE":
        activity.runOnUiThread(new MediaUpIconSetter(this));
        break;

      case "com.garvezo.MSG_MEDIA_MANTIENE":
        activity.runOnUiThread(new MediaHoldIconSetter(this));
        break;

      case "com.garvezo.MSG_MEDIA_BAJA":
        activity.runOnUiThread(new MediaDownIconSetter(this));
        break;

      case "com.garvezo.MSG_BATTERY_LEVEL":
        // Levels outside 0 to 100 are dropped, including the -1 default used when the extra is
        // missing.
        final int level = intent.getIntExtra("com.garvezo.MSG_BATTERY_LEVEL", -1);
        if (level > -1 && level <= 100) {
          activity.updateBatteryLevel(level);
        }
        break;

      // Clears both the stopped and active flags, so a later start request from the wearable
      // passes its check below.
      case "com.example.ACTION_ACTIVITY_STATE_STOP":
        activity.activityStopped = false;
        activity.activityActive = false;
        activity.resetActivityState();
        activity.connectButton.setImageResource(R.drawable.bt_conectar_play_nosincro);
        break;

      case "com.melvotra.com.broadcasts.ACTIVITY_CHANGE":
        if (activity.activitySpinner != null) {
          activity.activitySpinner.setSelection(intent.getIntExtra("ACTIVITY_ID", 0), true);
        }
        break;

      case "com.garvezo.MSG_ACTIVITY_TO_BACKGROUND":
        activity.moveTaskToBack(true);
        break;

      // Re-reads ONLY_FREE_ADS from preferences, not from the intent, before refreshing the UI.
      case "BROADCAST_RECIVER_PRO_STATATE_CHANGE":
        AppLogger.info(TAG, "Cambio a versión DONATE desde broadcast");
        activity.onlyFreeAds = Prefs.getBoolean("ONLY_FREE_ADS", false);
        activity.updateProVersionUi();
        break;

      case "com.example.MSG_START_SESSION_FROM_WEAR":
        // A wearable start is ignored while a session is active or stopped.
        if (!activity.activityActive && !activity.activityStopped) {
          AppLogger.info(TAG, "Iniciando sessión desde wearable");
          activity.startSessionFromWearable();
        }
        break;

      default:
        AppLogger.debug(TAG, "Broadcast no reconocido: " + intent.getAction());
    }
  }
}

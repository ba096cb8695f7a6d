/*
 * Runs as a sticky background service that connects to an ANT+ heart-rate strap, turns each pulse
 * into session statistics and publishes them. onCreate reads user settings from Prefs, derives
 * five zone limits, requests plugin access, starts a health-check timer, registers for pause and
 * play broadcasts and, if Prefs show a session was still playing, rebuilds that session. While
 * measuring, processSample and broadcastMeasurements fill the shared sessionValues array and
 * zoneTotals, send them as broadcasts and to Pulsometer, and refresh the ongoing notification.
 * Pause, resume and save move the session through Prefs flags, event-point rows and a final
 * REGISTRO_MEDIDAS insert.
 */
package com.garvezo.pulsometer.service;

import android.support.v4.app.NotificationCompat;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvotra.utils.HeartbeatCache;
import com.melvotra.utils.SoundPlayer;
import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.ActivityIdRegistry;
import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.BubbleManager;
import com.garvezo.pulsometer.FragmentManagerHolder;
import com.garvezo.pulsometer.MainActivity;
import com.garvezo.pulsometer.Pulsometer;
import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.ServiceManager;
import com.garvezo.pulsometer.SharedDatabase;
import com.garvezo.pulsometer.util.Prefs;
import com.garvezo.pulsometer.util.SpeechHelper;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Used as a long-running started service rather than a work queue: onStartCommand is overridden
 * without calling super, so incoming intents never reach onHandleIntent, and most fields hold the
 * state of one measuring session.
 */
public class AntPlusService extends IntentService {

	/**
	 * Static, so its value outlives a single service instance in the same process; startTimers
	 * copies it into lastPulseCounter when the timers are armed.
	 */
	static long pulseCounter = 0;

	/**
	 * Null until the plugin access result stores it; subscribeHeartRate dereferences it without a
	 * check, and onDestroy releases it and sets it back to null.
	 */
	AntPlusHeartRatePcc heartRatePcc = null;

	protected AntPluginPcc.IDeviceStateChangeReceiver deviceStateReceiver = new ServiceStateListener(this);
	String TAG = "[ANTPLUSSERVICE]";

	/**
	 * Set to true by connectHeartRateSensor each time plugin access is requested.
	 */
	boolean accessPending = false;
	boolean paused = false;
	private Timer watchdogTimer;
	private Timer sampleTimer;
	private Timer measureTimer;
	private Timer extraTimer;
	private Context appContext;
	/**
	 * Latest pulse in beats per minute; hrPercent, the zone bins, the custom-zone checks and the
	 * running sums all read this field rather than a parameter, so it must be updated before they
	 * run.
	 */
	static int currentPulse = 28;

	long lastPulseCounter;
	private int maxHeartRate = 170;
	private int averagePulse = 0;
	/**
	 * Epoch milliseconds of the session start; resumeMeasurement moves it forward by the length of
	 * each pause, so now minus startTime is active time only.
	 */
	static long startTime;

	/**
	 * Millisecond totals; after each update lowZoneTime plus highZoneTime equals the elapsed time,
	 * and the three custom-zone totals also add up to it.
	 */
	private long lowZoneTime = 0;
	private long highZoneTime = 0;
	private long belowZoneTime = 0;
	private long inZoneTime = 0;
	private long aboveZoneTime = 0;
	private int userMaxPulse = 140;
	/**
	 * Static flag read by recordHeartRate, updateZoneCounts and the PAUSE extra of
	 * broadcastMeasurements; startMeasuring and resumeMeasurement set it and pauseMeasuring clears
	 * it.
	 */
	static boolean measuring = false;
	boolean pulseArmed = false;
	boolean pulseFailed = false;
	boolean showPercentage = false;
	int eventPoint = 0;
	private final BroadcastReceiver actionReceiver = new ServiceBroadcastReceiver(
			this);
	private int sexo;
	private int edad;
	private int peso;
	private static int maxPulse = 0;
	/**
	 * Slots filled while measuring: 0 elapsed ms, 1 average pulse, 2 max pulse, 3 time at or above
	 * 70 percent, 4 time below it, 5 kcal, 6 in custom zone, 7 above it, 8 below it;
	 * broadcastMeasurements skips any slot still null.
	 */
	private static Object[] sessionValues = new Object[10];
	private SQLiteDatabase database;
	private float vo2Max;
	/**
	 * Previous custom-zone state; starting as UNKNOW makes the first updateCustomZones call always
	 * announce a zone.
	 */
	private AntZoneState zoneState = AntZoneState.UNKNOW;
	private int kcal;
	/**
	 * Zone index 0 to 5 of the latest sample, or -1 when a sample arrives while not measuring.
	 */
	private static int zonaActual = -1;
	private int pesoKg;
	private int minHeartRate = 68;
	boolean speechEnabled = false;
	private int sensorId;
	private boolean groupNotifySupport;
	private boolean alternateNotify;
	private boolean useKarvonen = false;
	int hrPercent;

	private boolean customSixZones;
	float activityMet;
	int eventCounter = 0;
	Handler messageHandler = new Handler(new HandlerMessageCallback(this));

	private boolean pulseReceived;
	String activityMeasure;
	private boolean speechPulse;
	boolean customZoneEnabled;
	int customZoneFrom;
	int customZoneTo;
	/**
	 * Lower bounds in bpm of zones 1 to 5; anything under zone0Limit counts as zone 0.
	 * computeZoneLimits fills them in onCreate.
	 */
	private float zone0Limit;
	private float zone1Limit;
	private float zone2Limit;
	private float zone3Limit;
	private float zone4Limit;
	/**
	 * Indices 0 to 5 count samples per zone and index 6 holds the total sample count; resetSession
	 * replaces the array with zeros.
	 */
	private static int[] zoneTotals;
	private static int contador;
	/**
	 * Running sum and count behind the average pulse; broadcastMeasurements persists both so
	 * restoreSavedSession can continue the average after a restart.
	 */
	private static long pulseSum = 0;
	private static long measureCount = 0;
	private boolean zoneNotifications;
	SpeechHelper zoneSpeech;
	/**
	 * Created with the looper of the thread constructing the service, which for an Android service
	 * is the main thread, so the repeat tasks run there.
	 */
	private Handler upZoneHandler = new Handler();
	private Handler downZoneHandler = new Handler();
	private Handler inZoneHandler = new Handler();
	private boolean upZoneSpeech;
	private boolean downZoneSpeech;
	private boolean inZoneSpeech;
	private Runnable upZoneTask = new AntUpZoneRunnable(this);
	private Runnable downZoneTask = new AntDownZoneRunnable(this);
	private Runnable inZoneTask = new InZoneHandler(this);

	/**
	 * Shared across instances and null until createNotifications runs; the update methods return
	 * early or skip work while they are null.
	 */
	private static NotificationCompat.Builder activeBuilder;

	private static NotificationCompat.Builder silentBuilder;

	protected AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc> pluginAccessReceiver = new AntAccessResultReceiver(this);

	// =========================== SERVICE STUFF =========================

	public AntPlusService() {
		// The name is given to IntentService, which uses it for its worker thread.
		super("PULSOMETER");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; clients talk to the service through broadcasts.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it; the recreated
		// instance restores the running session in onCreate through restoreSavedSession.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		Pulsometer.setClassFlag(AntPlusService.class, true);
		super.onCreate();
		// A random suffix in 0 to 9999 lets log lines from separate service instances be told
		// apart.
		this.TAG = "[ANT_S-" + Utils2.randomInt(0, 9999) + "]";

		AppLogger.info(TAG, "ONCREATE");

		appContext = this;
		sensorId = Prefs.getInt("ID_SENSOR", 0);

		maxHeartRate = Prefs.getPreferences().getInt("FC_MAXIMO_USUARIO", 140);
		userMaxPulse = maxHeartRate;
		pesoKg = Prefs.getPreferences().getInt("PESO", 40);
		useKarvonen = Prefs.getPreferences().getBoolean("UTILIZAR_KARNOVEN",
				false);
		// Either an empty string or a text fragment starting with a comma, chosen by the
		// RR-interval preference.
		activityMeasure = Prefs.getPreferences().getBoolean(
				"REC_RRINTERVALS_IN_ACTIVITY", false) ? ", RR_INTERVALS" : "";
		activityMet = Prefs.getFloat("ACTIVIDAD_SELECCIONADA", 0);
		eventPoint = Prefs.getInt("ACTUAL_EVENT_POINT", 0);
		zoneNotifications = Prefs.getBoolean(
				SpeechHelper.keyTextToSpeech,
				false);

		speechPulse = Prefs.getBoolean(
				"SPEECH_PULSE", false);
		// initZoneSpeech runs first because it creates zoneSpeech whenever speechPulse is set,
		// before the delayed speech task is posted.
		initZoneSpeech();
		if (this.speechPulse)
			startSpeechDelay();

		// Marks the service as running; onDestroy writes false again with a synchronous commit.
		Prefs.putBoolean("SERVICIO_INICIADO", true);

		connectHeartRateSensor();

        AppLogger.info(TAG, "Iniciando servicio..");

		// The health-check task first runs 10 s after start and then every second on the daemon
		// sampleTimer thread.
		TimerTask healthCheckTask = new ConnectionWatchdogTask(this);
		sampleTimer = new Timer(true);
		sampleTimer.schedule(healthCheckTask, 10000, 1000);
		// Seven slots: six zone counters plus the sample total at index 6.
		zoneTotals = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		this.customZoneEnabled = Prefs.getPreferences().getBoolean(
				"ZONAPERSONAL_ACTIVADA", false);
		this.customZoneFrom = Prefs.getPreferences().getInt(
				"ZONA_PERSONAL_DESDE", 60);
		this.customZoneTo = Prefs.getPreferences().getInt(
				"ZONA_PERSONAL_HASTA", 90);

		customSixZones = Prefs.getPreferences().getBoolean("CUSTOMSIXZONES_ENABLE", false);

		vo2Max = Prefs.getPreferences().getFloat("V02MAX", 50.2f);
        AppLogger.error(TAG, "VO2 max: " + vo2Max);

		// VO2max divided by 3.5 gives METs; the value is only logged here.
		double mets = vo2Max / 3.5;
        AppLogger.error(TAG, "METs: " + mets);

		sexo = Prefs.getPreferences().getInt("SEXO", -1);
		edad = Prefs.getPreferences().getInt("EDAD", 14);
		peso = Prefs.getPreferences().getInt("PESO", 50);
		// The minimum pulse may be stored as a string or as an int; the string form is tried
		// first, then the int, and if both fail the field keeps its default of 68.
		try {
			minHeartRate = Integer.parseInt(Prefs.getPreferences().getString(
					"FC_MINIMO_USUARIO", "68"));
		} catch (Exception ex) {
            AppLogger.debug(TAG, "No se pudo parsear a entero FC_MINIMO_USUARIO");
			try {
				minHeartRate = Prefs.getPreferences().getInt("FC_MINIMO_USUARIO", 68);
			} catch (Exception ex2) {
                AppLogger.debug(TAG, "No se pudo parsear a entero FC_MINIMO_USUARIO: " + ex2.toString());
			}
		}

		// Runs after the max and min heart rates are read because the Karvonen and percentage
		// limits are derived from them.
		computeZoneLimits();

		// With this false, canUseNotificationGroup returns false and the silent notification is
		// posted under id 0.
		groupNotifySupport = false;

        AppLogger.info(TAG, "User info sex/edad/peso/fcmax: " + sexo + "/" + edad +"/" + peso + "/" + userMaxPulse);
		// Listens for the notification pause and play actions, a restore action and every action
		// listed by BluetoothLeService; the receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.ACTION_ACTIVITY_STATE_PAUSE");
		filter.addAction("com.example.REESTABLECIDO");
		filter.addAction("com.example.ACTION_ACTIVITY_STATE_PLAY");
		for (String action : BluetoothLeService.getServiceActions()) {
			filter.addAction(action);
		}

		registerReceiver(actionReceiver, filter);
		HeartbeatCache.init(this);
		// A restored session also gets the delayed start posted one second later.
		if (restoreSavedSession()) {
			scheduleDelayedStart();
		}

		notifyActivityStarted();
	}

	final void startSpeechDelay() {
		// The handler takes the looper of the calling thread; the speech task runs 10 s later.
		new android.os.Handler().postDelayed(
				new SpeechUpdateRunnable(this),
				10000);
	}

	private void initZoneSpeech() {
		// Speech objects are only built when zone alerts or spoken pulse are enabled, so
		// zoneSpeech stays null otherwise.
		if (this.zoneNotifications || this.speechPulse) {
			this.zoneSpeech = new SpeechHelper(this.getApplicationContext());
			this.zoneSpeech.setStartListener(new TtsInitListener(this));
			this.upZoneSpeech = Prefs.getBoolean(
					SpeechHelper.keyOutZoneAlertRepeat,
					false);
			this.downZoneSpeech = Prefs.getBoolean(
					SpeechHelper.keyBelowZoneAlertRepeat,
					false);
			this.inZoneSpeech = Prefs.getBoolean(
					SpeechHelper.keyInZoneAlertRepeat,
					false);
		}
	}

	final void speakZoneChange(AntZoneState state) {
		// Speaks the alert text stored for the new state. The check against zoneState sees the
		// previous state because callers assign zoneState only after this returns; on a change all
		// pending repeats are removed, then a repeat is posted after 10 s for up and down zones or
		// 60 s for in-zone when that repeat option is on.
		if (this.zoneNotifications) {
			switch (state) {
			case UP_ZONE:
				this.zoneSpeech.speak(Prefs.getString(
						SpeechHelper.keyOutOfZoneAlert,
						""), true);
				if (state != this.zoneState)
					clearZoneHandlers();

				if (this.upZoneSpeech)
					this.upZoneHandler.postDelayed(this.upZoneTask, 10000);
				break;
			case DOWN_ZONE:
				this.zoneSpeech.speak(Prefs.getString(
						SpeechHelper.keyBelowZoneAlert,
						""), true);
				if (state != this.zoneState)
					clearZoneHandlers();

				if (this.downZoneSpeech) {
					this.downZoneHandler.postDelayed(this.downZoneTask, 10000);
				}
				break;
			case IN_ZONE:
				this.zoneSpeech.speak(Prefs.getString(
						SpeechHelper.keyInZoneAlert,
						""), true);
				if (state != this.zoneState)
					clearZoneHandlers();

				if (this.inZoneSpeech) {
					this.inZoneHandler.postDelayed(this.inZoneTask, 60000);
				}
				break;
			}
		}
	}

	final void clearZoneHandlers() {
        // Removes any pending repeat alert for all three zone states so only the newest state can
        // repeat.
        AppLogger.error(TAG, "Clear handlers");
		if (this.upZoneHandler != null)
			this.upZoneHandler.removeCallbacks(this.upZoneTask);

		if (this.inZoneTask != null)
			this.inZoneHandler.removeCallbacks(this.inZoneTask);

		if (this.downZoneHandler != null)
			this.downZoneHandler.removeCallbacks(this.downZoneTask);
	}

	final void notifyActivityStarted() {
		// Bubble views must be touched on the main thread, so the setup is posted to the main
		// looper and skipped when no bubble view exists.
		if (BubbleManager.getBubbleView() != null) {
			new android.os.Handler(getMainLooper()).post(new BubbleInitializer(this));
		}
	}

	private void computeZoneLimits() {
        // Custom mode reads the five limits from Prefs, defaulting to -1. Karvonen mode adds a
        // share of the reserve to the minimum: max 170 and min 68 give a reserve of 102, so
        // zone0Limit is 51 + 68 = 119 and zone4Limit is 91.8 + 68 = 159.8. Otherwise the limits
        // are 50 to 90 percent of max, so 170 gives 85, 102, 119, 136 and 153.
        if (this.customSixZones) {
            zone0Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z0", -1);
            zone1Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z1", -1);
            zone2Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z2", -1);
            zone3Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z3", -1);
            zone4Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z4", -1);
        } else if (Prefs.getPreferences()
                .getBoolean("UTILIZAR_KARNOVEN", false)) {
            zone0Limit = (maxHeartRate - minHeartRate) * 0.5f + minHeartRate;
            zone1Limit = (maxHeartRate - minHeartRate) * 0.6f + minHeartRate;
            zone2Limit = (maxHeartRate - minHeartRate) * 0.7f + minHeartRate;
            zone3Limit = (maxHeartRate - minHeartRate) * 0.8f + minHeartRate;
            zone4Limit = (maxHeartRate - minHeartRate) * 0.9f + minHeartRate;
        } else {
            zone0Limit = maxHeartRate / 100f * 50;
            zone1Limit = maxHeartRate / 100f * 60;
            zone2Limit = maxHeartRate / 100f * 70;
            zone3Limit = maxHeartRate / 100f * 80;
            zone4Limit = maxHeartRate / 100f * 90;
        }
    }

	private boolean restoreSavedSession() {
		// The PLAY flag still set at creation means the previous instance was killed mid-session.
		// The saved average, max, sums, MET and start time are reloaded, measuring restarts from
		// the original start, and if the session was paused it is paused again at the saved pause
		// time without the pause broadcast. Returns true only in that case.
		boolean serviceTerminatedForMemory;
		if (Prefs.getPreferences().getBoolean("PLAY", false)) {
			averagePulse = Prefs.getPreferences().getInt("MEDIA_PULSO", 0);
			maxPulse = Prefs.getPreferences().getInt("MAXIMO_PULSO", 0);
			refreshNotifications();
			AppLogger.warning(TAG, "Parece que el servicio ha sido asesinado..");
			pulseSum = Prefs.getPreferences().getLong("SUMAPULSO", 0);
			measureCount = Prefs.getPreferences().getLong(
					"SUMATOTALMEDICIONES", 0);
			activityMet = Prefs.getPreferences().getFloat("ACTIVIDAD_SELECCIONADA", 1f);
			long sessionStart = Prefs.getLong("TIEMPO_INICIO", new Date().getTime());
			startMeasuring(sessionStart);
			serviceTerminatedForMemory = true;
			Pulsometer.pauseService();
			if (Prefs.getBoolean("PAUSA_ACTIVIDAD", false)) {
				sessionStart = Prefs.getLong("TIEMPO_PAUSA", new Date().getTime());
				pauseMeasuring(sessionStart, false);
			}
		} else {
			stopWatchdog();
			serviceTerminatedForMemory = false;
		}
		return serviceTerminatedForMemory;
	}

	final void scheduleDelayedStart() {
		// Posted to the main looper with a one-second delay.
		Runnable watchdogStartTask = new DelayedRestartRunnable(this);
		Handler timerStart = new Handler(Looper.getMainLooper());
		timerStart.postDelayed(watchdogStartTask, 1000);
	}

	private void startWatchdog() {
		ServiceManager.startWatchdog();
	}

	final void stopWatchdog() {
        AppLogger.info(TAG, "PARANDO WATCHDOG ANT");
		ServiceManager.stopWatchdog();
	}

	final void connectHeartRateSensor() {
		// Results come back through pluginAccessReceiver and device state changes through
		// deviceStateReceiver, using the stored sensor id and the proximity setting from Prefs.
		accessPending = true;
		AntPlusHeartRatePcc.requestAccess(this.appContext,
				sensorId,
				Prefs.getPreferences().getInt("AJUSTE_PROXIMIDAD", 0),
				this.pluginAccessReceiver,
				this.deviceStateReceiver);
	}

	@Override
	public void onDestroy() {
		// Timers are cancelled first so their tasks stop touching the session while the plugin,
		// receiver and database are torn down.
		cancelTimers();
		stopSound();
		if (heartRatePcc != null) {
			heartRatePcc.releaseAccess();
			heartRatePcc = null;
		}

		clearZoneHandlers();

		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(actionReceiver);
		Pulsometer.setClassFlag(AntPlusService.class, false);
		Prefs.getWritableEditor().putBoolean("SERVICIO_INICIADO", false).commit();
		AppLogger.info(TAG, "Destruyendo servicio...");
		FragmentManagerHolder.getInstance().getFragmentManager().cancelAll();
		SharedDatabase.getInstance().closeDatabase();
		super.onDestroy();
	}

	final void cancelTimers() {
		// Each timer is cancelled, purged and nulled so startTimers, which only creates a timer
		// when its field is null, can build fresh ones.
		if (sampleTimer != null) {
			sampleTimer.cancel();
			sampleTimer.purge();
			sampleTimer = null;
		}

		if (watchdogTimer != null) {
			watchdogTimer.cancel();
			watchdogTimer.purge();
			watchdogTimer = null;
		}

		if (measureTimer != null) {
			measureTimer.cancel();
			measureTimer.purge();
			measureTimer = null;
		}

		if (extraTimer != null) {
			extraTimer.cancel();
			extraTimer.purge();
			extraTimer = null;
		}
	}

	// ==========================================================================

	final void broadcastPulse(int pulsacion) {
		// pulseReceived stays true until sendPulseStatus clears it. hrPercent is recomputed from
		// currentPulse, not from the argument, so currentPulse must already hold the new value.
		pulseReceived = true;
		Intent i = new Intent("com.garvezo.MSG_PULSO");
		i.putExtra("PULSO", pulsacion);
		sendBroadcast(i);

		updateHrPercent();
	}

	final void sendPulseStatus() {
		// The bubble is updated on the main thread only when visible and not paused.
		if (BubbleManager.isVisible() && !paused) {
			new android.os.Handler(this.getMainLooper())
				.post(new BubbleUpdater(this));
		}

		this.pulseReceived = false;
	}

	private void updateHrPercent() {
		// Plain mode is integer percent of max: 136 * 100 / 170 = 80. Karvonen mode delegates to
		// Utils2.toPercent with the max and min.
		if (!this.useKarvonen)
			this.hrPercent = this.currentPulse * 100 / this.maxHeartRate;
		else
			this.hrPercent = Utils2.toPercent(currentPulse, this.maxHeartRate, this.minHeartRate);
	}

	// ------------------------------------------------------------------------
	// --------------------------------NOTIFICACIONES---------------------------

	final void createNotifications() {
		// TIPO_NOTIFY 0, 1 or 2 records which notification is showing so refreshNotifications can
		// rebuild it after a restart.
		Prefs.getWritableEditor().putInt("TIPO_NOTIFY", 0).apply();
		Intent notifyIntent = new Intent(this, MainActivity.class);
		notifyIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notifyIntent, 0);
		
		Intent pauseIntent = new Intent();
		pauseIntent.setAction("com.example.ACTION_ACTIVITY_STATE_PAUSE");
		PendingIntent pausePendingIntent = PendingIntent.getBroadcast(
				appContext, 0, pauseIntent, 0);
		
		Intent playIntent = new Intent();
		playIntent.setAction("com.example.ACTION_ACTIVITY_STATE_PLAY");
		PendingIntent playPendingIntent = PendingIntent.getBroadcast(
				appContext, 0, playIntent, 0);

		// The active builder is ongoing and is the group summary, with pause and play actions that
		// fire the broadcasts this service listens for.
		activeBuilder = new NotificationCompat.Builder(this).setContentIntent(pendingIntent)
				.setTicker(getString(R.string.notifiacion_grabando))
				.setContentTitle(getString(R.string.app_name)).setOngoing(true).setGroup("GRUPO")

				.setOnlyAlertOnce(true)
				.setGroupSummary(true)
				.setContentText(getString(R.string.notifiacion_text_grabacionactiva))
				.setSmallIcon(R.drawable.corazon)
				.addAction(android.R.drawable.ic_media_pause, "pause",
						pausePendingIntent)
				.addAction(android.R.drawable.ic_media_play, "play",
						playPendingIntent).setPriority(0);

		silentBuilder = new NotificationCompat.Builder(this).setContentIntent(pendingIntent)
				.setTicker(getString(R.string.notifiacion_grabando))
				.setContentTitle(getString(R.string.app_name)).setOngoing(false).setGroup("GRUPO")

				.setOnlyAlertOnce(true)
				.setGroupSummary(false)
				.setContentText(getString(R.string.notifiacion_text_grabacionactiva))
				.addAction(android.R.drawable.ic_media_pause, "", pausePendingIntent)
				.addAction(android.R.drawable.ic_media_play, "", playPendingIntent)
				.setSmallIcon(R.drawable.corazon);

		// With grouping the silent notification gets its own id 1; without it, it is posted under
		// id 0 and then replaced by the active notification posted next.
		if (canUseNotificationGroup()) {
			FragmentManagerHolder.getInstance().getFragmentManager()
					.notify(1, silentBuilder.build());
		} else {
			FragmentManagerHolder.getInstance().getFragmentManager()
					.notify(0, silentBuilder.build());
		}
		FragmentManagerHolder.getInstance().getFragmentManager()
				.notify(0, activeBuilder.build());
	}

	final void showNoPulseNotification() {
		// Returns without a change until createNotifications has built both builders.
		if (activeBuilder == null || silentBuilder == null)
			return;
		Prefs.getWritableEditor().putInt("TIPO_NOTIFY", 1).apply();
		activeBuilder
				.setSmallIcon(R.drawable.corazon_nopulso)
				.setVibrate(new long[] { 500 })

				.setContentText(getString(R.string.notificacion_text_nopulso))
				.setContentTitle(getString(R.string.notificacion_text_nopulso_title));

		silentBuilder
				.setSmallIcon(R.drawable.corazon_nopulso)
				.setContentText(getString(R.string.notificacion_text_nopulso))
				.setContentTitle(getString(R.string.notificacion_text_nopulso_title));
		if (canUseNotificationGroup()) {
			FragmentManagerHolder.getInstance().getFragmentManager()
					.notify(1, silentBuilder.build());
		} else {
			FragmentManagerHolder.getInstance().getFragmentManager()
					.notify(0, silentBuilder.build());
		}
		FragmentManagerHolder.getInstance().getFragmentManager()
				.notify(0, activeBuilder.build());
	}

	final void resumeMeasurement() {
		// Resuming shifts startTime by the pause length: start 1,000,000, paused at 1,600,000 and
		// resumed at 1,900,000 give a new start of 1,300,000, so elapsed time is 600,000 both at
		// the pause and at the resume.
		ActivityIdRegistry.serializeIds();
		measuring = true;
		eventPoint = 0;
		Prefs.putInt("ACTUAL_EVENT_POINT", eventPoint);
		refreshNotifications();
		long tiempoReanudar = new Date().getTime();
		this.startTime += tiempoReanudar
				- Prefs.getLong("TIEMPO_PAUSA", 0);
		// Event point type 0 marks a resume, matching type 1 written on pause.
		createEventPoint(tiempoReanudar, currentPulse, 0);
		broadcastExtra("com.garvezo.MSG_REANUDAR_FOR_ACTIVITY",
				"MSG_REANUDAR", startTime);
		Prefs.putBoolean("PAUSA_ACTIVIDAD", false);
		Pulsometer.playActivity();
	}

	final void pauseMeasuring(long sessionStart, boolean notifyPause) {
		// The pause flag and time go to Prefs so restoreSavedSession can pause again at the same
		// moment after a restart.
		Prefs.putBoolean("PAUSA_ACTIVIDAD", true);
		eventPoint = 1;
		Prefs.putInt("ACTUAL_EVENT_POINT", eventPoint);
		createEventPoint(sessionStart, currentPulse, eventPoint);
        AppLogger.info(TAG, "Pausando medidas");

		measuring = false;

		Prefs.putLong("TIEMPO_PAUSA", sessionStart);
        AppLogger.info(TAG, "tiempo de pausa: " + sessionStart);
		updatePauseNotification();
		// The restore path passes false, so it neither updates custom zones nor broadcasts the
		// pause.
		if (notifyPause) {
			updateCustomZones();
			broadcastAction("com.garvezo.MSG_PAUSA_FOR_ACTIVITY");
		}
		Pulsometer.pauseActivity();
	}

	protected void startMeasuring(long sessionStart) {
		// Sets the start time, resets the sample counter, starts the timers, rebuilds
		// notifications and starts the watchdog, in that order.
		measuring = true;
		this.startTime = sessionStart;
		Prefs.putLong("TIEMPO_INICIO", startTime);
		this.contador = 0;
        AppLogger.info(TAG, "Tiempo de inicio: " + startTime);
		startTimers();

		refreshNotifications();
        AppLogger.info(TAG, "inicio medidas: " + measuring);
		startWatchdog();
		Pulsometer.startFirstPlay();
	}

	// Rebuilds the notifications and restores the last notification type shown
	private void refreshNotifications() {
		int notifyType = Prefs.getPreferences().getInt("TIPO_NOTIFY", 0);
		// Builders are created first so the no-pulse and pause branches have something to modify.
		createNotifications();
		switch (notifyType) {
		case 0:
			createNotifications();
			break;
		case 1:
			showNoPulseNotification();
			break;
		case 2:
			updatePauseNotification();
			break;
		default:
			break;
		}
	}

	private boolean canUseNotificationGroup() {
		// Grouping needs both the flag and API level 16 or higher.
		return this.groupNotifySupport && Build.VERSION.SDK_INT >= 16;
	}

	final void updatePauseNotification() {
        AppLogger.info(TAG, "NOTIFICACIÓN pausa");
		if (activeBuilder == null || silentBuilder == null)
			return;
		// Only the small icon and text change; the rest of each builder stays as
		// createNotifications set it.
		Prefs.getWritableEditor().putInt("TIPO_NOTIFY", 2).apply();
		activeBuilder.setSmallIcon(R.drawable.corazon_pausa)
				.setContentText(getString(R.string.notificacion_text_pausa));
		FragmentManagerHolder.getInstance().getFragmentManager()
				.notify(0, activeBuilder.build());
		silentBuilder.setSmallIcon(R.drawable.corazon_pausa).setContentText(
				getString(R.string.notificacion_text_pausa));
		if (canUseNotificationGroup()) {
			FragmentManagerHolder.getInstance().getFragmentManager()
					.notify(1, silentBuilder.build());
		} else {
			FragmentManagerHolder.getInstance().getFragmentManager()
					.notify(0, silentBuilder.build());
		}
		FragmentManagerHolder.getInstance().getFragmentManager()
				.notify(0, activeBuilder.build());
	}

	private void updateNotificationText(String content) {
		// While paused the pause text is kept, so live readings do not overwrite it.
		if (!this.paused && activeBuilder != null) {
			activeBuilder.setContentText(content);

			if (canUseNotificationGroup()) {
				silentBuilder.setContentText(content);
				FragmentManagerHolder.getInstance().getFragmentManager()
						.notify(1, silentBuilder.build());
			}

			FragmentManagerHolder.getInstance().getFragmentManager()
					.notify(0, activeBuilder.build());
			alternateNotify = alternateNotify ? false : true;
		}
	}

	final void broadcastExtra(String strCommand, String messageTag,
			long message) {
		Intent i = new Intent(strCommand);
		i.putExtra(messageTag, message);

		// A failed broadcast is printed and does not stop the bubble icon update.
		try {
			sendBroadcast(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (bubbleAvatar != null) {
				final String statusMessage = strCommand;
				new Handler(getMainLooper()).post(new ResumeIconUpdater(this, statusMessage));
		}

	}

	final void broadcastAction(String strCommand) {
		// Here the bubble update is posted before the broadcast, and a failing broadcast is not
		// caught.
		if (bubbleAvatar != null) {
			final String statusMessage = strCommand;
			new Handler(getMainLooper()).post(new StatusIconUpdater(this, statusMessage));
		}

		Intent i = new Intent(strCommand);
		sendBroadcast(i);
	}

	final void unregisterClient() {
		AppLogger.info(TAG, "Cliente desregistrado");
	}

	final void refreshUi() {
		new Handler(getMainLooper()).post(new BubbleResetter(this));
	}

	final void handleAccessResult(int resultCode) {
		Intent i = new Intent("com.garvezo.MSG_RESULTCODE");
		i.putExtra("RESULTCODE", resultCode);

		try {
			sendBroadcast(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void recordHeartRate(long time, int pulse) {
		// Each reading is inserted on a new thread and only while measuring.
		if (measuring) {
			new Thread(new InsertFcRecordRunnable(this, time, pulse)).start();
		}
	}

	private void createEventPoint(long time, int pulse, int eventPoint) {
        AppLogger.error(TAG, "Creando eventPoint " + this.eventPoint);
		// Unlike recordHeartRate, event points are written whether or not measuring is on.
		new Thread(new InsertFcEventRunnable(this, eventPoint, time, pulse)).start();
	}

	/**
	 * heartRatePcc must already be set by the access result before subscribing.
	 */
	final void subscribeHeartRate() {
		heartRatePcc.subscribeHeartRateDataEvent(new HeartRateDataReceiver(this));
		heartRatePcc.subscribeCalculatedRrIntervalEvent(new RrIntervalReceiver(this));
	}

	final void processSample() {
		// sessionValues[0] is set first because the zone-time, custom-zone and kcal steps parse
		// it; the mean is updated before kcal because the kcal formula uses averagePulse.
		long now = new Date().getTime();

		sessionValues[0] = now - startTime;
		this.pulseSum += currentPulse;
		this.measureCount++;
		updateZoneCounts();
		updateMaxPulse();
		updateMeanPulse();
		updateZoneTimes();
		updateCustomZones();
		updateKcal();
	}

	final void startTimers() {
        AppLogger.info(TAG, "Preparando Timer WatchDog");
		// The watchdog task starts after 100 ms and repeats every 2.2 s; the measure task repeats
		// every second. Both are daemon timer threads, so UI work is posted to the main looper.
		lastPulseCounter = pulseCounter;
		if (watchdogTimer == null) {
			TimerTask watchdogChecker = null;
			new Handler().postDelayed(new ActivateRunnable(this), 5000);
			watchdogChecker = new PulseCheckTask(this);
			watchdogTimer = new Timer(true);
			watchdogTimer.schedule(watchdogChecker, 100, 2200);
		}

		if (measureTimer == null) {
            AppLogger.info(TAG, "Creando timer medidas");
			TimerTask measureTask = new AntPeriodicUpdateTask(this);
			measureTimer = new Timer(true);
			measureTimer.schedule(measureTask, 1000, 1000);
		}
	}

	final void pushPulseToWatch() {
		// While paused the pulse is stored negated, so 120 becomes -120.
		if (HeartbeatCache.getInstance() != null) {
			HeartbeatCache.getInstance().insertHeartbeat(
					this.paused ? currentPulse * -1 : currentPulse);
		}
	}

	final void broadcastMeasurements() {
		Bundle params = new Bundle();
		Object[] bundleItems = sessionValues;
		
		// Before the first processSample the slots are null, so those keys are omitted and the
		// notification text is left unchanged.
		if (bundleItems[0] != null)
			params.putLong("CRONO", (Long) bundleItems[0]);
		
		if (zoneTotals != null)
			params.putIntArray("SUMAZONAS", zoneTotals);
		
		if (bundleItems[2] != null)
			params.putInt("MAX_FC", (Integer) bundleItems[2]);
		
		if (bundleItems[1] != null)
			params.putInt("MEDIA_FC", (Integer) bundleItems[1]);
		
		if (bundleItems[3] != null)
			params.putLong("TIME_ZONE_AE", (Long) bundleItems[3]);
		
		if (bundleItems[4] != null)
			params.putLong("TIME_ZONE_QGRASA", (Long) bundleItems[4]);
		
		if (bundleItems[8] != null)
			params.putLong("TIME_DEBAJOZONA", (Long) bundleItems[8]);
		
		if (bundleItems[6] != null)
			params.putLong("TIME_ENZONA", (Long) bundleItems[6]);
		
		if (bundleItems[7] != null)
			params.putLong("TIME_ARRIBAZONA", (Long) bundleItems[7]);
		
		if (bundleItems[5] != null)
			params.putInt("CALORIAS", (Integer) bundleItems[5]);
		
		params.putInt("ZONA_ACTUAL", zonaActual);
		params.putBoolean("PAUSE", !measuring);

		params.putInt("PULSE", currentPulse);

		userMaxPulse = (userMaxPulse != 0) ? userMaxPulse : 1;
		
		// Saving the sums on every broadcast keeps the average recoverable if the process is
		// killed.
		Prefs.getWritableEditor().putLong("SUMATOTALMEDICIONES", measureCount).apply();
		Prefs.getWritableEditor().putLong("SUMAPULSO", this.pulseSum).apply();
		broadcastBundle(params);
		if (bundleItems[0] != null) {
			updateNotificationText(
					getString(R.string.main_fragment_medidores1_fc) + ": "
							+ currentPulse + "/" + this.hrPercent + "%" +
							"    kcal: "
							+ this.kcal + "    time: "
							+ Utils2.formatDuration(Long.parseLong(bundleItems[0].toString())));
		}
		Pulsometer.sendData(params, zoneTotals);
	}

	private void broadcastBundle(Bundle params) {
		Intent i = new Intent("com.garvezo.MSG_MEDIDAS");
		i.putExtras(params);

		sendBroadcast(i);
	}

	private void updateKcal() {
		// Kcal comes from elapsed session time, so it must run after sessionValues[0] is set.
		kcal = calculateKcal(Long.parseLong(sessionValues[0].toString()));
		sessionValues[5] = kcal;
	}

	private int calculateKcal(long iniTime) {
		// Elapsed ms become whole seconds and then hours: 1,800,000 ms gives 1800 s and 0.5 h.
		// Under one second the result is 0 and is replaced by one hour.
		float hours = TimeUnit.MILLISECONDS
				.toSeconds(iniTime) / 60f / 60f;
		hours = (hours == 0) ? 1 : hours;
		// Kcal per hour from average heart rate, VO2max, weight and age, with a formula per sex
		double kcalTemp = (sexo == 0) ? (-95.7735 + 0.634 * averagePulse
				+ 0.404 * vo2Max + 0.394 * peso + 0.271 * edad) / 4.184 * 60
				: (-59.3954 + 0.45 * averagePulse + 0.38 * vo2Max + 0.103 * peso + 0.274 * edad) / 4.184 * 60;

		long kcal = Math.round(hours * kcalTemp);
		return (kcal < 0) ? 0 : (int)kcal;
	}

	final void saveMeasurement() {
		try {
			// All values are numbers joined into one statement; duration is recomputed from the
			// current time, not taken from sessionValues.
			executeSql("INSERT INTO REGISTRO_MEDIDAS (ID_ACTIVIDAD, FC_MEDIA, FC_MAX, TIEMPO_ZBASICA_A, TIEMPO_ZBASICA_QGRASA, CALORIAS, DURACION, TIEMPO_ENZONA_PERSONALIZADA, TIEMPO_ENCIMA_PERSONALIZADA, TIEMPO_DEBAJO_PERSONALIZADA, POR_Z0, POR_Z1, POR_Z2, POR_Z3, POR_Z4, POR_Z5) VALUES ("
					+ Pulsometer.getActivityId()
					+ ", "
					+ averagePulse
					+ ", "
					+ maxPulse
					+ ", "
					+ highZoneTime
					+ ", "
					+ lowZoneTime
					+ ", "
					+ calculateKcal(Long.parseLong(sessionValues[0].toString()))
					+ ", "
					+ (new Date().getTime() - startTime)
					+ ", "
					+ inZoneTime
					+ ", "
					+ aboveZoneTime
					+ ", "
					+ belowZoneTime
					+ ", "
					+ zoneTotals[0]
					+ ", "
					+ zoneTotals[1]
					+ ", "
					+ zoneTotals[2]
					+ ", "
					+ zoneTotals[3]
					+ ", "
					+ zoneTotals[4]
					+ ", " + zoneTotals[5] + ")");
		} catch (Exception e) {
            AppLogger.debug(TAG, (e.getMessage() != null) ? e.getMessage() : e
					.toString());
			e.printStackTrace();
		}
		// The stop broadcast and the session reset run even when the insert threw.
		broadcastAction("com.garvezo.MSG_SERVICIOPARADO");
		resetSession();
	}

	final void executeSql(String sql) {
		// Reopens the shared database when the handle is null or closed. If execSQL throws,
		// setTransactionSuccessful is skipped, endTransaction rolls the statement back and the
		// exception goes to the caller.
		if (database != null) {
			if (!database.isOpen()) {
                AppLogger.info(TAG, "SQLWRITER ESTABA CERRADO! creando nuevo..");
				database = null;
				database = SharedDatabase.getInstance().openDatabase();
			}
		} else {
            AppLogger.info(TAG, "SQLWRITER ES NULL! creando nuevo..");
			database = SharedDatabase.getInstance().openDatabase();
		}
		database.beginTransaction();
		try {
			database.execSQL(sql);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	private void resetSession() {
		// New arrays are allocated rather than cleared; startTime and every running total return
		// to zero for the next session.
		zoneTotals = null;
		zoneTotals = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		contador = 0;
		pulseSum = 0;
		sessionValues = null;
		sessionValues = new Object[10];
		kcal = 0;
		averagePulse = 0;
		maxPulse = 0;
		highZoneTime = 0;
		lowZoneTime = 0;
		startTime = 0;
		measureCount = 0;
		inZoneTime = 0;
		belowZoneTime = 0;
		aboveZoneTime = 0;
		eventCounter = 0;
	}

	private void updateMaxPulse() {
		// The session maximum is persisted whenever it rises so a restart keeps it.
		if (maxPulse < currentPulse) {
			maxPulse = currentPulse;
			Prefs.putInt("MAXIMO_PULSO", maxPulse);
		}
		
		sessionValues[2] = maxPulse;
	}

	private void updateMeanPulse() {
		// Integer average of all samples: a sum of 1230 over 10 samples is 123. A change
		// broadcasts up or down, no change broadcasts steady, and only changes are written to
		// Prefs.
		if (measureCount > 0) {
			int currentAverage = (int) (pulseSum / measureCount);
			if (averagePulse != currentAverage) {
				if (currentAverage < averagePulse) {
					broadcastAction("com.garvezo.MSG_MEDIA_BAJA");
				} else if (currentAverage > averagePulse) {
					broadcastAction("com.garvezo.MSG_MEDIA_SUBE");
				}
				averagePulse = currentAverage;
				Prefs.getWritableEditor().putInt("MEDIA_PULSO", averagePulse).apply();
			} else {
				broadcastAction("com.garvezo.MSG_MEDIA_MANTIENE");
			}
			
			sessionValues[1] = averagePulse;
		}
	}

	private void updateZoneTimes() {
		// Each step gives all time since the last step to one side, so high equals elapsed minus
		// low afterwards. Elapsed 5000, low 3000, high 1000 and hrPercent 75 make high 2000.
		if (hrPercent >= 70) {
			highZoneTime += Long.parseLong(sessionValues[0].toString()) - lowZoneTime
					- highZoneTime;
		} else {
			lowZoneTime += Long.parseLong(sessionValues[0].toString()) - lowZoneTime
					- highZoneTime;
		}
		
		sessionValues[3] = highZoneTime;
		sessionValues[4] = lowZoneTime;
	}

	final void updateCustomZones() {
		try {
			// Same scheme as updateZoneTimes over three bands, with customZoneFrom inclusive and
			// customZoneTo exclusive: elapsed 9000, below 2000, in 5000, above 0 and a pulse in
			// range make in 7000. Speech fires only on a change of band, and a parse failure, such
			// as an empty slot 0, is logged.
			if (this.customZoneEnabled) {
				if (currentPulse < customZoneFrom) {
					belowZoneTime += Long.parseLong(sessionValues[0].toString()) - inZoneTime
							- aboveZoneTime - belowZoneTime;
					if (this.zoneState != AntZoneState.DOWN_ZONE)
						speakZoneChange(AntZoneState.DOWN_ZONE);
					this.zoneState = AntZoneState.DOWN_ZONE;
				} else if (currentPulse >= customZoneFrom
						&& currentPulse < customZoneTo) {
					inZoneTime += Long.parseLong(sessionValues[0].toString()) - belowZoneTime
							- aboveZoneTime - inZoneTime;
					if (this.zoneState != AntZoneState.IN_ZONE)
						speakZoneChange(AntZoneState.IN_ZONE);
					this.zoneState = AntZoneState.IN_ZONE;
				} else {
					aboveZoneTime += Long.parseLong(sessionValues[0].toString()) - belowZoneTime
							- inZoneTime - aboveZoneTime;
					if (this.zoneState != AntZoneState.UP_ZONE)
						speakZoneChange(AntZoneState.UP_ZONE);
					this.zoneState = AntZoneState.UP_ZONE;
				}
				
				sessionValues[8] = belowZoneTime;
				sessionValues[6] = inZoneTime;
				sessionValues[7] = aboveZoneTime;
			}
		} catch (Exception ex) {
            AppLogger.warning(TAG, "actualizarZonaPersonalizada() exception: "
					+ ex.toString());
		}
	}

	final void stopSound() {
		// Stops both alert sounds, the max-pulse one and the lost-pulse one.
		SoundPlayer.stopPlost();
		SoundPlayer.stopPmax();
	}

	final void setHighHeartRate(boolean state) {
		// Plays only when asked and sounds are enabled, which is the default; any other case stops
		// the sound.
		if (state
				&& Prefs.getPreferences().getBoolean("ACTIVAR_SONIDOS", true)) {
			SoundPlayer.playPmax();
		} else {
			SoundPlayer.stopPmax();
		}
	}

	final void updatePulseStatus(boolean state) {
		if (state
				&& Prefs.getPreferences().getBoolean("ACTIVAR_SONIDOS", true)) {
			SoundPlayer.playPlost();
		} else {
			SoundPlayer.stopPlost();
		}
	}

	private void updateZoneCounts() {
		// CALCULAR TIEMPO POR ZONA
		if (measuring) {
			this.contador++;
			if (currentPulse < zone0Limit) {
				zoneTotals[0]++;
				zonaActual = 0;
			} else if (currentPulse >= zone0Limit && currentPulse < zone1Limit) {
				zoneTotals[1]++;
				zonaActual = 1;
			} else if (currentPulse >= zone1Limit && currentPulse < zone2Limit) {
				zoneTotals[2]++;
				zonaActual = 2;
			} else if (currentPulse >= zone2Limit && currentPulse < zone3Limit) {
				zoneTotals[3]++;
				zonaActual = 3;
			} else if (currentPulse >= zone3Limit && currentPulse < zone4Limit) {
				zoneTotals[4]++;
				zonaActual = 4;
			} else if (currentPulse >= zone4Limit) {
				zoneTotals[5]++;
				zonaActual = 5;
			}
			zoneTotals[6] = this.contador;
		} else {
			zonaActual = -1;
		}
		
	}

	/**
	 * Bubble widgets; broadcastExtra and broadcastAction post icon updates only when bubbleAvatar
	 * is not null.
	 */
	TextView bubblePulseText;
	ImageView bubbleAvatar;
	TextView bubbleUnitText;
	Animation bubbleAnimation;
}

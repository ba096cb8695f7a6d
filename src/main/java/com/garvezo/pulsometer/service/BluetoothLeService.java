/*
 * Runs in the background as an Android service that connects to a Bluetooth LE heart-rate sensor,
 * turns each heart-rate notification into a pulse value, and broadcasts it to clients. While a
 * session is being measured, it also builds session statistics and stores samples in SQLite.
 * onCreate loads user settings, connects to the saved sensor address and registers the broadcast
 * receiver; it then either restores a session cut short by a kill or schedules a connection check.
 * GATT events reach processCharacteristic and onGattReady through BleGattCallback, and client
 * commands arrive through ActivityBroadcastReceiver. A session runs startMeasurement, optional
 * pauseMeasurement/resumeMeasurements pairs, then writeFinalRecord, which resets the shared static
 * counters.
 */
package com.garvezo.pulsometer.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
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
import android.support.v4.app.NotificationCompat;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvotra.utils.HeartbeatCache;
import com.melvotra.utils.SoundPlayer;
import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.ActivityIdRegistry;
import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.BleUuids;
import com.garvezo.pulsometer.BubbleManager;
import com.garvezo.pulsometer.FragmentManagerHolder;
import com.garvezo.pulsometer.MainActivity;
import com.garvezo.pulsometer.Pulsometer;
import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.ServiceManager;
import com.garvezo.pulsometer.SharedDatabase;
import com.garvezo.pulsometer.util.Prefs;
import com.garvezo.pulsometer.util.SpeechHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * 
 * Servicio que se ejecuta en background dedicado a recibir el pulso desde un sensor Bluetooth
 * 
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeService extends IntentService
{
	
	/**
	 * Shared by every instance because it is static; it is written through setConnectionState and
	 * read through getConnectionState, and connect moves it to STATE_CONNECTING once a GATT object
	 * exists.
	 */
	static  int connectionState = BluetoothProfile.STATE_DISCONNECTED;
	
	/**
	 * Campo de bits donde se encuentra información sobre los datos proporcinados por esta caracterítica.
	 */
	public static final UUID HEART_RATE_MEASUREMENT_UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
	/**
	 * Same value as BATTERY_LEVEL_CHARACTERISTIC_UUID below; enableNotification compares
	 * characteristics against this one to pick the battery branch.
	 */
	public static final UUID BATTERY_LEVEL_UUID = BleUuids.BATTERY_LEVEL_UUID;
	static final UUID BATTERY_SERVICE_UUID = BleUuids.BATTERY_SERVICE_UUID;
	static final UUID BATTERY_LEVEL_CHARACTERISTIC_UUID = BleUuids.BATTERY_LEVEL_UUID;
	/**
	 * Last pulse received; processCharacteristic keeps this value when a notification reports 0,
	 * so 28 is what is broadcast if the first reading is 0.
	 */
	static int currentPulse = 28;
	/**
	 * True between startMeasurement or resumeMeasurements and pauseMeasurement; it gates sample
	 * insertion, zone counting and savePulse.
	 */
	protected static boolean measuring = false;
	int percent;
	/**
	 * maxPulse, pulseSum and pulseCount are also written to Prefs (MAXIMO_PULSO, SUMAPULSO,
	 * SUMATOTALMEDICIONES) so restoreSession can rebuild them after the service is recreated.
	 */
	private static int maxPulse = 0;
	private static long pulseSum = 0;
	static long pulseCount = 0;
	/**
	 * Index 0 to 5 of the zone of the latest counted sample, or -1 while not measuring; sent as
	 * ZONA_ACTUAL.
	 */
	private static int currentZone = -1;
	/**
	 * When true, insertFcRecord returns at once, skipping both the database insert and the
	 * statistics update.
	 */
	static boolean recordingLocked = false;
	volatile static boolean serviceRunning = true;
	static boolean sessionEnded = false;
	/**
	 * Set on every heart-rate notification handled by processCharacteristic.
	 */
	static boolean pulseReceived = false;
	private Context serviceContext;
	
	
	/**
	 * Every call builds a new array; registerActions adds each of these actions to the receiver's
	 * filter.
	 */
	public static String[] getServiceActions(){
		return new String[] {
				"com.garvezo.MSG_UNREGISTER_CLIENT",
				"com.garvezo.MSG_TIEMPO_INICIO_FOR_SERVICE",
				"com.garvezo.MSG_ME_HE_REESTABLECIDO",
				"com.garvezo.MSG_PAUSA_FOR_SERVICE",
				"com.garvezo.MSG_REANUDAR_FOR_SERVICE",
				"com.garvezo.MSG_PARAR",
				"com.garvezo.MSG_ZONAPERS_ACTIVAR",
				"com.garvezo.MSG_ZONAPERS_DESACTIVAR",
				"com.garvezo.MSG_CAMBIO_ACTIVIDAD",
				"com.garvezo.MSG_ACTIVAR_SONIDO",
				"com.garvezo.MSG_DESCONECTAR_BLE",
				"com.garvezo.MSG_CREAR_BUBBLE",
				"com.garvezo.MSG_QUITAR_BUBBLE",
				"com.garvezo.MSG_PORCENTAJE",
				"com.garvezo.MSG_ABSOLUTO",
				"com.example.ACTION_ACTIVITY_STATE_STOP"
		} ;
	}
		
	/**
	 * Actions clients listen for; this class itself sends MSG_PULSO, MSG_RESULTCODE, MSG_MEDIDAS,
	 * MSG_SERVICIOPARADO, MSG_BATTERY_LEVEL, the three MSG_MEDIA_* actions and the pause and
	 * resume actions.
	 */
	public static String[] getClientActions(){
			return new String[] {
				"com.garvezo.MSG_PULSO",
				"com.garvezo.MSG_RESULTCODE",
				"com.garvezo.MSG_ID_CLIENTE",
				"com.garvezo.MSG_ME_HE_REESTABLECIDO",
				"com.garvezo.MSG_PULSO_FAIL",
				"com.garvezo.MSG_PULSO_OK",
				"com.garvezo.MSG_REANUDAR_FOR_ACTIVITY",
				"com.garvezo.MSG_MEDIA_SUBE",
				"com.garvezo.MSG_MEDIA_MANTIENE",
				"com.garvezo.MSG_MEDIA_BAJA",
				"com.garvezo.MSG_SERVICIOPARADO",
				"com.garvezo.MSG_MEDIDAS",
				"com.garvezo.MSG_PAUSA_FOR_ACTIVITY",
				"com.garvezo.MSG_RECONEXION",
				"com.garvezo.MSG_REANUDAR_MEDIDAS_FOR_ACTIVITY",
				"com.garvezo.MSG_BLUETOOTH_STOPED",
				"com.garvezo.MSG_ACTIVITY_TO_BACKGROUND",
				"com.garvezo.MSG_BATTERY_LEVEL",
				"com.example.ACTION_ACTIVITY_STATE_STOP",
				"com.example.MSG_START_SESSION_FROM_WEAR"
			} ;
		}

	private BluetoothManager bluetoothManager;
	BluetoothAdapter bluetoothAdapter;
	private String deviceAddress;
	BluetoothGatt bluetoothGatt;
	/**
	 * Seven slots: indices 0 to 5 count samples per heart-rate zone and index 6 holds sampleCount,
	 * the total counted while measuring; sent as SUMAZONAS and written as POR_Z0..POR_Z5.
	 */
	private static int[] zoneCounts;
	/**
	 * Ongoing group-summary notification; it stays null until showRecordingNotification runs, and
	 * the pause and no-pulse updates do nothing until then.
	 */
	private static NotificationCompat.Builder notificationBuilder;
	/**
	 * Non-ongoing child notification in the same group, posted under id 1 only when
	 * useBigNotifications is true.
	 */
	private static NotificationCompat.Builder quietNotificationBuilder;
	/**
	 * Number of samples counted into zones during the current session, mirrored into
	 * zoneCounts[6].
	 */
	private static int sampleCount = 0;
	int connectionLostCount = 0;
	boolean connectionLost = false;
	boolean gracePeriodOver = false;
	
	/**
	 * Custom zone in beats per minute, compared directly with the pulse: from is inclusive, to is
	 * exclusive (defaults 60 and 90).
	 */
	boolean customZoneEnabled;
	int customZoneFrom;
	int customZoneTo;
		
	private boolean blinkState;
	
	// Analisis datos sesión
	private int avgPulse = 0;
	/**
	 * aerobicTime and fatBurnTime split the elapsed session time in milliseconds by whether the
	 * percentage was at least 70, so their sum tracks the elapsed time at the last sample.
	 */
	private long aerobicTime;
	private long fatBurnTime;
	/**
	 * Epoch milliseconds of the session start; resumeMeasurements moves it forward by each pause,
	 * so now minus startTime leaves pauses out.
	 */
	private static long startTime = 0;
	private int kcal;
	// VO2 max
	private float vo2Max;
	// Custom zones
	private long belowCustomTime = 0;
	private long inCustomTime = 0;
	private long aboveCustomTime = 0;
	
	// Habla
	private boolean ttsEnabled;
	private boolean repeatUpZone;
	private boolean repeatDownZone;
	private boolean repeatInZone;
	SpeechHelper speechHelper = null;
	/**
	 * Last custom-zone state; it starts null, so the first sample measured with the custom zone on
	 * always counts as a zone change.
	 */
	private ZoneState currentZoneState;
	private boolean speechPulse;

	// Servicio y análisis
	private Object[] sessionData = new Object[10];
	private boolean showBatteryLevel;
	/**
	 * readBatteryLevel posts a read only when more than 30000 ms have passed since this timestamp.
	 */
	long lastAliveTime = 0;
	/**
	 * Replaced in onCreate by a tag with a random number so log lines from different service
	 * instances can be told apart.
	 */
	String logTag = "[SERVICIO_BLE]";
	private Timer watchdogTimer;
	/**
	 * When true, updateHeartbeatCache stores the pulse negated and updateNotificationText leaves
	 * the notification untouched.
	 */
	boolean paused = false;
	
	// Configuraciones y datos de usuario
	private int age;
	private int weight;
	private int sex;
	/**
	 * Defaults only; onCreate overwrites both from preferences before loadZoneThresholds uses
	 * them.
	 */
	private int minUserPulse = 68;
	private int maxUserPulse = 170;
	/**
	 * Chooses between the plain percentage and Utils2.toPercent in updatePercent.
	 */
	private boolean useKarvonen;
	float selectedActivity;
	private boolean bigNotifications;
	
	/**
	 * Indices into zoneCounts; slot 6 is the sample total, not a zone.
	 */
	private static final int ZONE_0 = 0;
	private static final int ZONE_1 = 1;
	private static final int ZONE_2 = 2;
	private static final int ZONE_3 = 3;
	private static final int ZONE_4 = 4;
	private static final int ZONE_5 = 5;
	private boolean customSixZones;
	/**
	 * Exclusive upper bounds in beats per minute of zones 0 to 4; zone 5 holds every pulse at or
	 * above zoneBound4.
	 */
	private float zoneBound0, zoneBound1, zoneBound2, zoneBound3, zoneBound4;
	
	/**
	 * ANDed with the flags byte of each heart-rate measurement; any shared bit makes
	 * processCharacteristic parse RR intervals. onCreate replaces it from BITMASK.
	 */
	private int flagMask = 0x16; // 0x16 = 0001 0110
	
	static boolean bubbleVisible;
	TextView bubbleText;
	ImageView bubbleImage;
	static TextView bubbleView;
	/**
	 * bubbleImage being non-null is what makes the broadcast helpers post bubble icon updates.
	 */
	Animation bubbleAnimation;
	
	private Timer pendingTimer;
	boolean stoppedByClient = false;
	/**
	 * Last notify-capable characteristic seen by onGattReady, waiting for the next readable
	 * characteristic to trigger enableNotification on it.
	 */
	private BluetoothGattCharacteristic pendingCharacteristic;
	/**
	 * Opened lazily and reopened when closed by executeSql.
	 */
	private SQLiteDatabase sqlDatabase;
	private Timer measureTimer;

	/**
	 * Posts ConnectionCheckTask 30 s after onCreate when no session is restored; onGattReady
	 * removes it once notification is enabled.
	 */
	private Handler connectionHandler;
	private Runnable connectionRunnable;
	/**
	 * Either the text ", RR_INTERVALS" or nothing, chosen by REC_RRINTERVALS_IN_ACTIVITY.
	 */
	String extraColumns;
	/**
	 * 1 while paused and 0 after resuming, persisted as ACTUAL_EVENT_POINT.
	 */
	int eventPoint;

	int pulseBroadcastCount = 0;
	
	/**
	 * When true, connect returns false before trying anything.
	 */
	boolean connectionFailed = false;
	
	public BluetoothLeService() {
		// The name is only the label of the IntentService worker thread; onStartCommand below
		// never hands intents to it.
		super("BLUETOOTHSERVICE");
	}
		
	@Override
	public void onCreate() { // Instanciación
		// Marks the service as alive in Pulsometer before anything else runs; onDestroy clears the
		// same flag.
		Pulsometer.setClassFlag(BluetoothLeService.class, true);
		super.onCreate();
		logTag = "[BLE_S-" + Utils2.randomInt(0,9999) + "]";
		AppLogger.info(logTag, "ONCREATE");
		
		serviceContext = this;
		maxUserPulse = Prefs.getPreferences().getInt("FC_MAXIMO_USUARIO", 140);
		flagMask = Prefs.getPreferences().getInt("BITMASK", 0x16);
		
		useKarvonen = Prefs.getPreferences().getBoolean("UTILIZAR_KARNOVEN", false);
		selectedActivity = Prefs.getPreferences().getFloat("ACTIVIDAD_SELECCIONADA", 0f);
		
		eventPoint = Prefs.getInt("ACTUAL_EVENT_POINT", 0);
		showBatteryLevel = Prefs.getBoolean("SHOW_BATTERY_LEVEL", false);
		ttsEnabled = Prefs.getBoolean(SpeechHelper.keyTextToSpeech, false);
		speechPulse = Prefs.getBoolean("SPEECH_PULSE", false);
		
		// Must follow the reads of ttsEnabled and speechPulse, which decide whether a SpeechHelper
		// is created.
		initSpeechHelper();
		
		if (speechPulse){
			scheduleSpeechPulse();
		}
		
		Prefs.putBoolean("SERVICIO_INICIADO", true);
		extraColumns = Prefs.getBoolean("REC_RRINTERVALS_IN_ACTIVITY", false) ? ", RR_INTERVALS" : "";
		
		// FC_MINIMO_USUARIO may be stored as text or as an int: the string is parsed first, the
		// int read is the fallback, and if both fail minUserPulse keeps 68.
		try{
			minUserPulse = Integer.parseInt(Prefs.getPreferences().getString("FC_MINIMO_USUARIO", "68"));
		}catch(Exception e){
			AppLogger.debug(logTag, "No se pudo parsear a entero FC_MINIMO_USUARIO");
			try{
				minUserPulse = Prefs.getPreferences().getInt("FC_MINIMO_USUARIO", 68);
			}catch(Exception e2){
				AppLogger.debug(logTag, "No se pudo parsear a entero FC_MINIMO_USUARIO: " + e2.toString());
			}
		}
			
		// Slots 0 to 5 per zone plus slot 6 for the total, matching what updateZoneCounts writes.
		zoneCounts = new int[]{0,0,0,0,0,0,0};

		customZoneEnabled = Prefs.getPreferences().getBoolean("ZONAPERSONAL_ACTIVADA", false);
		customZoneFrom = Prefs.getPreferences().getInt("ZONA_PERSONAL_DESDE", 60);
		customZoneTo = Prefs.getPreferences().getInt("ZONA_PERSONAL_HASTA", 90);
		customSixZones = Prefs.getPreferences().getBoolean("CUSTOMSIXZONES_ENABLE", false);
		// Needs maxUserPulse, minUserPulse and customSixZones, all read above.
		loadZoneThresholds();
		
		vo2Max = Prefs.getPreferences().getFloat("V02MAX", 50.2f);
		AppLogger.error(logTag, "VO2 max: " + vo2Max);
		
		// METs is only logged; the calorie formula uses vo2Max directly.
		double METs = vo2Max / 3.5d;
		
		AppLogger.error(logTag, "METs: " + METs);
		
		sex = Prefs.getInt("SEXO", -1);
		age = Prefs.getInt("EDAD", 14);
		weight = Prefs.getInt("PESO", 50);
		int mhr = Prefs.getInt("FC_MAXIMO_USUARIO", 170);
		bigNotifications = false;
		
		AppLogger.info(logTag, "User info sex/edad/peso/fcmax: " + sex + "/" + age + "/" + weight + "/" + mhr);
		
		// The connection is attempted only when an adapter was obtained; connect's result is only
		// logged, because later progress arrives through gattCallback.
		boolean suc = initialize();
		if (suc){
			AppLogger.error(logTag, "Inicializado con éxito.");
			String deviceAddress = Prefs.getString("ID_SENSOR_BLE", "");
			boolean connected = connect(deviceAddress);
			AppLogger.info(logTag, "Conectado? " + connected);
		} else {
			AppLogger.debug(logTag, "NO INICIALIZADO");
		}

		HeartbeatCache.init(this);
		registerActions();
		setupBubbleViews();
		// A restored session skips the 30 s connection check and only hides the bubble after 1 s
		// when BUBBLE_ON is set (default true).
		if (!restoreSession()) scheduleConnectionCheck();
		else {
			if (Prefs.getBoolean("BUBBLE_ON", true)) {
				scheduleBubbleHide();
			}
		}
	}
	
	/**
	 * The Handler binds to the looper of the calling thread (the main thread from onCreate) and
	 * runs PulseSpeechTask once after 10 s.
	 */
	final void scheduleSpeechPulse() {
		new Handler().postDelayed(new PulseSpeechTask(this), 10000);
	}
	
	/**
	 * speechHelper stays null unless a speech feature is on; handleZoneChange only calls it when
	 * ttsEnabled is true, which guarantees it was created.
	 */
	private void initSpeechHelper() {
		if (ttsEnabled || speechPulse){
			speechHelper = new SpeechHelper(getApplicationContext());
			speechHelper.setStartListener(new TtsInitFailureListener(this));
			this.repeatUpZone = Prefs.getBoolean(SpeechHelper.keyOutZoneAlertRepeat, false);
			this.repeatDownZone = Prefs.getBoolean(SpeechHelper.keyBelowZoneAlertRepeat, false);
			this.repeatInZone = Prefs.getBoolean(SpeechHelper.keyInZoneAlertRepeat, false);
		}
	}
	
	final void scheduleBubbleHide() {
		Handler mHandler = new Handler (Looper.getMainLooper());
		mHandler.postDelayed(new BubbleHideTask(this), 1000);
	}

	/**
	 * The setup is delayed 1 s on the main looper because it touches views; without a bubble view
	 * only a warning is logged.
	 */
	final void setupBubbleViews() {
		if (BubbleManager.getBubbleView() != null){
			new Handler(getMainLooper()).postDelayed(new BubbleViewsSetup(this), 1000);
		}else{
			AppLogger.warning(logTag, "Bubble view es null" );
		}
	}	
	
	synchronized void setConnectionState(int newValue){
		connectionState = newValue;
	}

	final synchronized int getConnectionState(){
		return connectionState;
	}
	
	/**
	 * The PAUSE and PLAY actions are the ones the notification buttons built in
	 * showRecordingNotification broadcast; onDestroy unregisters this receiver.
	 */
	private void registerActions() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.ACTION_ACTIVITY_STATE_PAUSE");
		filter.addAction("com.example.REESTABLECIDO");
		filter.addAction("com.example.ACTION_ACTIVITY_STATE_PLAY");
		filter.addAction("com.garvezo.pulsometer.MODO_AVION");
		for (String action : getServiceActions()){
			filter.addAction(action);
		}
		registerReceiver(receiver, filter);
	}

	private void scheduleConnectionCheck() {
		connectionHandler = new Handler(getMainLooper());
		connectionRunnable = new ConnectionCheckTask(this);
		connectionHandler.postDelayed(connectionRunnable, 30000);
	}

	/**
	 * PLAY still true means a session was running when the previous instance died. Statistics are
	 * reloaded, measuring restarts with the saved start time, and a saved pause is replayed.
	 * showRecordingNotification must run before pauseMeasurement, since the pause update needs the
	 * builders.
	 */
	private boolean restoreSession() {
		// Recuperar medidas
		boolean restored = false;
		if (Prefs.getBoolean("PLAY", false)) {
			avgPulse = Prefs.getInt("MEDIA_PULSO", 0);
			maxPulse = Prefs.getInt("MAXIMO_PULSO", 0);
			showRecordingNotification();
			AppLogger.warning(logTag, "Parece que el servicio ha sido asesinado..");
			pulseSum = Prefs.getLong("SUMAPULSO", 0L);
			pulseCount = Prefs.getLong("SUMATOTALMEDICIONES", 0L);
			selectedActivity = Prefs.getFloat("ACTIVIDAD_SELECCIONADA", 1f);
			// Without a saved start time, the session restarts from now and elapsed time begins at
			// 0.
			startMeasurement(Prefs.getLong("TIEMPO_INICIO", new Date().getTime()));
			broadcastLong("com.garvezo.MSG_TIEMPO_INICIO_FOR_ACTIVITY", "MSG_TIEMPO_INICIO", startTime);
			Pulsometer.pauseService();
			if(Prefs.getBoolean("PAUSA_ACTIVIDAD", false)){
				// broadcast is false, so no pause action is sent and updateCustomZones is not run
				// for this replay.
				pauseMeasurement(Prefs.getLong("TIEMPO_PAUSA", new Date().getTime()), false);
			}
			restored = true;
		}else{
			// With no session to resume, the watchdog is stopped.
			stopWatchdogTimer();
		}
		return restored;
	}

	private void startWatchdogTimer() { 
		AppLogger.info(logTag, "INICIANDO WATCHDOG");
		ServiceManager.startWatchdog();
	}

	final void stopWatchdogTimer() {
		AppLogger.info(logTag, "PARANDO WATCHDOG BLE");
		ServiceManager.stopWatchdog();
		AppLogger.info(logTag, "Watchdog detenido");
	}
	
	@Override
	public void onDestroy() {
		
		// close only posts the GATT close to the main looper, so it can run after the rest of this
		// method.
		close();
		
		cancelConnectionCheck();
					
		cancelTimers();

		stopSounds();
		
		// The receiver must be unregistered before the service dies, or the context reports a
		// leaked receiver.
		unregisterReceiver(receiver);

		Pulsometer.setClassFlag(BluetoothLeService.class, false);
		
		String currentKey = "SERVICIO_INICIADO";
		// commit writes synchronously, so SERVICIO_INICIADO is false on disk before the process
		// can go away.
		Prefs.getWritableEditor()
		.putBoolean(currentKey, false)
		.commit();
		
		AppLogger.info(logTag, "Destruyendo servicio...");
		
		clearHandlers();
		
		if(speechHelper != null){
			speechHelper.shutdown();
		}

		try {
			// Cancels the notifications posted through this holder; a SecurityException is logged
			// and ignored so teardown continues.
			FragmentManagerHolder.getInstance().getFragmentManager().cancelAll();
		}catch (SecurityException e){
			AppLogger.debug(logTag, e.toString());
			e.printStackTrace();
		}
		
		// The shared database is closed after everything that could write to it has been stopped.
		SharedDatabase.getInstance().closeDatabase();
			
		super.onDestroy();
	}

	final void cancelConnectionCheck() {
		if(connectionHandler != null){
			connectionHandler.removeCallbacks(connectionRunnable);
		}
	}

	/**
	 * Each timer is cancelled and set to null, because startTimers only creates a timer whose
	 * field is null.
	 */
	final void cancelTimers(){
		
		if(pendingTimer != null){
			pendingTimer.cancel();
			pendingTimer.purge();
			pendingTimer = null;
		}
				
		if(watchdogTimer != null){
			watchdogTimer.cancel();
			watchdogTimer.purge();
			watchdogTimer = null;
		}
		
		if(measureTimer != null){
			measureTimer.cancel();
			measureTimer.purge();
			measureTimer = null;
		}

	}
		
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}
	
	/**
	 * Returning START_STICKY without calling super means intents never reach onHandleIntent, and
	 * the system recreates the service after a kill, which restoreSession then resumes.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
		
	/**
	 * Inicializar el Bluetooth local
	 */
	public boolean initialize() {
		// For API level 18 and above, get a reference to BluetoothAdapter through
		// BluetoothManager.
		AppLogger.info(logTag, "Iniciando servicio BLE..");
		// An existing manager is reused; the method returns false when either the manager or the
		// adapter is unavailable.
		if(bluetoothManager == null){
			AppLogger.info(logTag, "Bluetooth Manager es null intentando crear..");
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				AppLogger.debug(logTag, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			AppLogger.debug(logTag, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}
	
	/**
	 * Conectarse a un dispositivo Bluetooth a partir de su dirección MAC
	 * 
	 * @param address dirección MAC del sensor
	 * @return true si se ha iniciado la conexión
	 */
	public boolean connect(String address) {
		// Once connectionFailed is set, every connection request is refused until something resets
		// the flag.
		if(connectionFailed){
			return false;
		}
		AppLogger.info(logTag, "Intentando conectar con " + address);
		if (bluetoothAdapter == null || address == null) {
			AppLogger.warning(logTag, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		// Previously connected device.  Try to reconnect.
		if (deviceAddress != null && address.equals(deviceAddress)
				&& bluetoothGatt != null) {
			AppLogger.error(logTag, "Trying to use an existing Pulsometer.mBluetoothGatt for connection.");
			if (bluetoothGatt.connect()) {
				AppLogger.error(logTag, "Se consiguió reconectar con GATT");
				
				setConnectionState(BluetoothProfile.STATE_CONNECTING);
				return true;
			} else {
				return false;
			}
		}
		
		BluetoothDevice device = null;
		// getRemoteDevice throws IllegalArgumentException for a malformed address; it is caught,
		// leaving device null and the method returning false.
		try{
			 device = bluetoothAdapter.getRemoteDevice(address);
		}catch(IllegalArgumentException e){
			AppLogger.debug(logTag, "Error con la dirección MAC " + address);
		}
		
		if (device == null) {
			AppLogger.warning(logTag, "Device not found.  Unable to connect.");
			return false;
		}
		// autoConnect only before Lollipop
		AppLogger.error(logTag, "Trying to create a new connection.");
		// Passing false as autoConnect asks for a direct connection attempt; passing true waits
		// for the device to become available.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			bluetoothGatt = device.connectGatt(this, true, gattCallback);
		} else {
			bluetoothGatt = device.connectGatt(this, false, gattCallback);
		}
		
		if(bluetoothGatt == null) {
			return false;
		}
		
		// The address is stored only after a GATT object exists, so a later connect with the same
		// address takes the reconnect path.
		deviceAddress = address;
		setConnectionState(BluetoothProfile.STATE_CONNECTING);
		return true;
	}

	/**
	 * Both objects keep a reference to this service and call its package-level methods;
	 * gattCallback receives every event of the connection made in connect.
	 */
	private final BroadcastReceiver receiver = new ActivityBroadcastReceiver(this);

	private final BluetoothGattCallback gattCallback = new BleGattCallback(this);
	
	public void close() {
		
		// The close runs on the main looper after this method returns.
		new Handler(getMainLooper()).post(new CloseGattTask(this));
		
	}

	final void unregisterClient() {
		AppLogger.info(logTag, "Cliente desregistrado");
	}

	final void handleAirplaneMode() {
		close();
	}

	final void finishService() {
		stopSelf();
	}
	
	/**
	 * Request a read on a given {@code BluetoothGattCharacteristic}. The read result is reported
	 * asynchronously through the {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
	 * callback.
	 *
	 * @param characteristic The characteristic to read from.
	 */
	public void readCharacteristic(
			BluetoothGattCharacteristic characteristic) {
		
		// Without an adapter or GATT object the read is skipped; otherwise the result comes back
		// asynchronously through gattCallback.
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			AppLogger.warning(logTag, "BluetoothAdapter not initialized");
			return;
		}
		
		AppLogger.info(logTag, "Reading Characteristic: " + BleUuids.getNameOrDefault(characteristic.getUuid().toString(), characteristic.getUuid().toString()));
		
		bluetoothGatt.readCharacteristic(characteristic);
	}

	/**
	 * Enables notification on the heart rate characteristic; for the battery level
	 * characteristic its value is broadcast instead.
	 *
	 * @param characteristic Characteristic to act on.
	 * @return true if notification was enabled
	 */
	public boolean enableNotification(
			BluetoothGattCharacteristic characteristic) {
		// Only the heart-rate branch returns true; every other characteristic, battery included,
		// returns false, and onGattReady reads this as failure.
		boolean result = true;
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			AppLogger.warning(logTag, "BluetoothAdapter not initialized");
		}
				
		// This is specific to Heart Rate Measurement.
		if (HEART_RATE_MEASUREMENT_UUID.equals(characteristic.getUuid())) {
			// setCharacteristicNotification only enables delivery on the phone; writing
			// ENABLE_NOTIFICATION_VALUE to this descriptor is what asks the sensor to send
			// notifications.
			bluetoothGatt.setCharacteristicNotification(characteristic, true);
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			bluetoothGatt.writeDescriptor(descriptor);
			AppLogger.info(logTag, "ENCONTRADA CARACTERISTICA PULSO");
		} else {
			// Battery level is taken from the characteristic's current value as one unsigned byte
			// at offset 0 and broadcast; a null value is skipped.
			if(characteristic.getUuid().equals(BATTERY_LEVEL_UUID)) {
				int flag = BluetoothGattCharacteristic.FORMAT_UINT8;
				Integer value = characteristic.getIntValue(flag, 0);
				if (value != null) {
					AppLogger.info(logTag, "Battery level: " + value);
					broadcastInt("com.garvezo.MSG_BATTERY_LEVEL", "com.garvezo.MSG_BATTERY_LEVEL", value);
				}
			}
			result = false;
		}
		
		return result;
	}

	/**
	 * Parses one heart-rate measurement. Example bytes 0x10 0x48 0xE8 0x03: bit 0x01 is clear, so
	 * the pulse is the UINT8 at offset 1, which is 72, and index becomes 2. Bit 0x08 is clear, so
	 * no energy field is skipped. 0x16 AND 0x10 is non-zero, so (4-2)/2 = 1 RR value is read: the
	 * UINT16 at offset 2, which is 1000.
	 */
	final void processCharacteristic(final BluetoothGattCharacteristic characteristic) {
		// Medida de pulso: valor del pulso e intervalos RR opcionales
		
		if (HEART_RATE_MEASUREMENT_UUID.equals(characteristic.getUuid())) {
			// Byte 0 is the flags field; bit 0x01 picks a 16-bit pulse, so the next field starts
			// at offset 3 instead of 2.
			final int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			int format = -1;
			int index = 1;
			if ((flag & 0x01) != 0) {
				// Pulso en formato UINT16
				format = BluetoothGattCharacteristic.FORMAT_UINT16;
				index = 3;
			} else {
				// Pulso en formato UINT8
				format = BluetoothGattCharacteristic.FORMAT_UINT8;
				index = 2;
			}
			final int heartRate = characteristic.getIntValue(format, 1);
			// A reading of 0 keeps the previous pulse, so broadcasts and statistics never see 0
			// from the sensor.
			setCurrentPulse(heartRate != 0 ? heartRate : getCurrentPulse());
			pulseReceived = true;
			broadcastPulse(getCurrentPulse());
			// readBatteryLevel throttles itself to one read per 30 s window.
			if(showBatteryLevel) {
				readBatteryLevel();
			}
			if(measuring) {
				// insertFcRecord also updates the session statistics, so they only advance for
				// samples received while measuring.
				insertFcRecord(new Date().getTime(), getCurrentPulse());
			}
			
			// Bit 0x08 marks a 16-bit energy field before the RR intervals; index moves past it so
			// the RR values are read from the right offset.
			if ((flag & 0x08) != 0) {
				// Se salta el campo de energía
				characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, index);
				index += 2;
			}
			
			// Intervalos RR
			if ((flagMask & flag) != 0) {
			
				// Remaining bytes divided by two, with integer division, so an odd trailing byte
				// is ignored.
				int rrIntervalCount = (characteristic.getValue().length - index) / 2;
				
				if(rrIntervalCount > 0){
					Integer[] points = new Integer[rrIntervalCount];
					for(int i = 0; i < rrIntervalCount; i++){
						points[i] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, index);
						index += 2;
						// Each RR value is handed to ActivityIdRegistry.addId as it is read.
						ActivityIdRegistry.addId(points[i]);
					}
				}
			}
		}
	}

	/**
	 * Order matters: slot 0 (elapsed time) must be set first because the zone, custom-zone and
	 * calorie updates parse it, and pulseSum and pulseCount must grow before the average is
	 * recomputed. percent comes from the last broadcastPulse.
	 */
	private void updateSessionData(){
		// Se llama con cada pulso recibido para actualizar los datos de la sesión
		
		sessionData[0] = (new Date()).getTime() - startTime;
		pulseSum += getCurrentPulse();
		pulseCount++;
		updateZoneCounts();
		updateMaxPulse();
		updateMediaPulse();
		updateTimeInZones();
		updateCustomZones();
		updateKcal();
	}

	public List<BluetoothGattService> getGattServices() {
		
		// Null when no connection was ever created.
		return bluetoothGatt == null ? null : bluetoothGatt.getServices();
	}

	/**
	 * First copies every service's characteristics into lists. A second pass walks them in
	 * discovery order: a notify-capable characteristic becomes pendingCharacteristic, and the next
	 * readable one triggers enableNotification on it. Because the readable test runs first, a
	 * characteristic that is both readable and notifiable acts on the previous pending one and
	 * then becomes pending itself.
	 */
	final void onGattReady() {
		
		AppLogger.error(logTag, "Discovering GATT services");
		
		// Loops through available GATT Services.
		List<BluetoothGattService> gattServices = getGattServices();
		
		if(gattServices == null){
			return;
		}
		
		String uuid = null;
	
 		// Name and UUID maps built per service and characteristic from BleUuids; here they only
 		// feed the log lines.
 		ArrayList<HashMap<String, String>> list_mii = new ArrayList<>();
		
		 ArrayList<ArrayList<HashMap<String, String>>> list_mii_characteristics = 
		 	new ArrayList<>();
		
		ArrayList<ArrayList<BluetoothGattCharacteristic>> list_gatt_characteristics =
				new ArrayList<>();
		// Loops through available Characteristics.
		for (BluetoothGattService gattService : gattServices) {
			
			 HashMap<String, String> current_service = new HashMap<>();
			
			uuid = gattService.getUuid().toString();
			AppLogger.error(logTag, "gattService UUID: " + uuid);
			
			current_service.put("NAME", BleUuids.getNameOrDefault(uuid, "unknown"));
			current_service.put("UUID", uuid);
			
			list_mii.add(current_service);
			
			ArrayList<HashMap<String, String>> gattCharacteristicGroupData = new ArrayList<>();
			List<BluetoothGattCharacteristic> gattCharacteristics =
					gattService.getCharacteristics();
			
			ArrayList<BluetoothGattCharacteristic> list_characteristic =
					new ArrayList<>();
			
			for (BluetoothGattCharacteristic gattCharacteristic :
					gattCharacteristics) {
				
				list_characteristic.add(gattCharacteristic);
				
				HashMap<String, String> current_characteristic = new HashMap<>();
				uuid = gattCharacteristic.getUuid().toString();
				
				AppLogger.info(logTag, "GattCharacteristic uuid: " + BleUuids.getNameOrDefault(
						uuid, uuid));
				
				current_characteristic.put("NAME", BleUuids.getNameOrDefault(uuid, "unknown"));
				current_characteristic.put("UUID", uuid);
				
				gattCharacteristicGroupData.add(current_characteristic);
			}
			
			list_gatt_characteristics.add(list_characteristic);
			
			list_mii_characteristics.add(gattCharacteristicGroupData);
			
		}
		
		for (int j = 0; j < list_gatt_characteristics.size(); j++) {
			
			for (int k = 0; k < list_gatt_characteristics.get(j).size(); k++) {
				
				BluetoothGattCharacteristic  gattCharacteristic =
						list_gatt_characteristics.get(j).get(k);
				
				final int charaProp = gattCharacteristic.getProperties();
				
				if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
					
					String currentUuid = null;
					// The UUID is captured before pendingCharacteristic is cleared so the failure
					// log can still name it.
					if(pendingCharacteristic != null){
						currentUuid = pendingCharacteristic.getUuid().toString();
					}
					
					boolean success = false;
					
					if (pendingCharacteristic != null) {
						
						success = enableNotification(
								pendingCharacteristic);
						pendingCharacteristic = null;
						
					}
					
					// Success means the pending characteristic was the heart-rate one: the current
					// characteristic is read, clients get result code 0, and the 30 s connection
					// check is cancelled.
					if(success){
						
						readCharacteristic(
								gattCharacteristic);
						
						AppLogger.info(logTag, "Enviando conexión OK a actividad principal");
						broadcastResultCode(0);
						
						cancelConnectionCheck();
									
					}else {
						AppLogger.warning(logTag, "No se puede registrar para notificación la característica con UUID: " + BleUuids.getNameOrDefault(currentUuid, currentUuid));
						// Failing to subscribe to heart rate closes the GATT connection so a later
						// attempt starts fresh.
						if(HEART_RATE_MEASUREMENT_UUID.toString().equals(currentUuid)){
							AppLogger.debug(logTag, "No se puede registrar característica de pulso, intentando reactivar bluetooth..");
							close();
						}
					}
					
				}
				
				if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
					pendingCharacteristic = gattCharacteristic;
					enableNotification(gattCharacteristic);
				}
				
			}
			
		}
		
	}

	/**
	 * With lastAliveTime still 0 the difference is the current epoch time, so the read is posted;
	 * the read itself runs on the main looper.
	 */
	public void readBatteryLevel() {
		long time = System.currentTimeMillis() - lastAliveTime;
		if(time > 30000) {
			new Handler(Looper.getMainLooper()).post(new ReadBatteryLevelTask(this));
		}

	}

	/**
	 * Persists the pause flag and time so restoreSession can replay the pause and
	 * resumeMeasurements can measure its length. An event-point-1 record goes in on a background
	 * thread, and measuring is cleared so no more samples count. broadcast is true for a client
	 * pause and false when replaying after a restart.
	 */
	final void pauseMeasurement(long time, boolean broadcast) {
		Prefs.putBoolean("PAUSA_ACTIVIDAD", true);
		eventPoint = 1;
		Prefs.putInt("ACTUAL_EVENT_POINT", eventPoint);
		insertActivityRecord(time, getCurrentPulse(), 1);
		AppLogger.info(logTag, "Pausando medidas");
		measuring = false;
		Prefs.putLong("TIEMPO_PAUSA", time);
		AppLogger.info(logTag, "tiempo de pausa: " + time);
		updatePauseNotification();
		if(broadcast){
			updateCustomZones();
			broadcastAction("com.garvezo.MSG_PAUSA_FOR_ACTIVITY");
		}
		Pulsometer.pauseActivity();
	}

	/**
	 * Duration is cut to whole seconds and turned into hours, so anything under 1 s gives 0.
	 * Example for sex 0, average 140, vo2Max 50.2, weight 70, age 30, one hour: -95.7735 + 88.76 +
	 * 20.2808 + 27.58 + 8.13 = 48.9773, then /4.184 × 60 ≈ 702.35, which rounds to 702.
	 */
	private int computeCalories(long duration) {
		float time = TimeUnit.MILLISECONDS.toSeconds(duration) / 60f / 60f; // horas
		if(time == 0){
			return 0;
		}
		
		long cal;
		
		// Only the value 0 takes the first formula; every other value, including the default -1,
		// takes the second.
		if(sex == 0) {
			double caloriesCalc = time * ((-95.7735 + (0.634 * (float)avgPulse)
					+ (0.404 * vo2Max) + (0.394 * weight) + (0.271 * age)) / 4.184 * 60D);
			cal = Math.round(caloriesCalc);
		}else{
			double caloriesCalc = time * ((-59.3954 + (0.45 * (float)avgPulse) + (0.38 * vo2Max)
					+ (0.103 * weight) + (0.274 * age)) / 4.184 * 60D);
			cal = Math.round(caloriesCalc);
		}
		// Low pulse values can make the formula negative, so the result is clamped to 0.
		if (cal < 0) {
			cal = 0;
		}
		return (int) cal;
	}
	
	/**
	 * Writes one summary row for the current activity, taking the duration at call time so it
	 * excludes pauses. Any failure, including one from executeSql, is only logged, and the stop
	 * broadcast and reset happen regardless.
	 */
	final void writeFinalRecord() {
		
		AppLogger.info(logTag, "Escribiendo registro final bbdd " + Pulsometer.getActivityId());

		try {
			final long duration = new Date().getTime() - startTime;
			String finalRGistry = "INSERT INTO REGISTRO_MEDIDAS (ID_ACTIVIDAD, FC_MEDIA, FC_MAX, TIEMPO_ZBASICA_A, TIEMPO_ZBASICA_QGRASA, CALORIAS, DURACION, TIEMPO_ENZONA_PERSONALIZADA, TIEMPO_ENCIMA_PERSONALIZADA, TIEMPO_DEBAJO_PERSONALIZADA, POR_Z0, POR_Z1, POR_Z2, POR_Z3, POR_Z4, POR_Z5) VALUES (";

			// The values must stay in the same order as the column list; note the custom-zone
			// columns take in, above and below in that order.
			finalRGistry += (Pulsometer.getActivityId() + ", " +
					avgPulse + ", " +
					maxPulse + ", " +
					aerobicTime + ", " +
					fatBurnTime + ", " +
					computeCalories(duration) + ", " +
					duration + "," +
					inCustomTime + ", " +
					aboveCustomTime + ", " +
					belowCustomTime + ", " +
					zoneCounts[ZONE_0] + ", " +
					zoneCounts[ZONE_1] + ", " +
					zoneCounts[ZONE_2] + ", " +
					zoneCounts[ZONE_3] + ", " +
					zoneCounts[ZONE_4] + ", " +
					zoneCounts[ZONE_5] + ")");

			executeSql(finalRGistry);
		}catch(Exception e){
			AppLogger.debug(logTag, e.getMessage() != null ? e.getMessage() : e.toString());
			e.printStackTrace();
		}

		broadcastAction("com.garvezo.MSG_SERVICIOPARADO");
		resetSessionData();
	}
	
	/**
	 * Fresh arrays are assigned rather than cleared, so a Bundle already holding the old
	 * zoneCounts keeps the old values.
	 */
	private void resetSessionData() {
		zoneCounts = null;
		zoneCounts = new int[]{0,0,0,0,0,0,0};
		sampleCount = 0;
		pulseSum = 0;
		sessionData = null;
		sessionData = new Object[10];
		kcal = 0;
		avgPulse = 0;
		maxPulse = 0;
		aerobicTime = 0;
		fatBurnTime = 0;
		startTime = 0;
		pulseCount = 0;
		
		inCustomTime = 0L;
		belowCustomTime = 0L;
		aboveCustomTime = 0L;
	}

	/**
	 * Does nothing before showRecordingNotification has built the builders. Type 2 is persisted so
	 * updateNotificationForType can redraw the pause state after a restart. Without big
	 * notifications the quiet notification goes to id 0 and is immediately replaced there by the
	 * main one.
	 */
	private void updatePauseNotification() {
		AppLogger.info(logTag, "NOTIFICACIÓN pausa");
		if (notificationBuilder != null && quietNotificationBuilder != null){
			int notifyType = 2;
			final String notifyTypeTag = "TIPO_NOTIFY";
			Prefs.getWritableEditor()
			.putInt(notifyTypeTag, notifyType)
			.apply();
			
			notificationBuilder.setSmallIcon(R.drawable.corazon_pausa)
				.setContentText(getString(R.string.notificacion_text_pausa));
			FragmentManagerHolder.getInstance().getFragmentManager().notify(0, notificationBuilder.build());

			quietNotificationBuilder.setSmallIcon(R.drawable.corazon_pausa)
					.setContentText(getString(R.string.notificacion_text_pausa));

			if (useBigNotifications()){
				FragmentManagerHolder.getInstance().getFragmentManager().notify(1, quietNotificationBuilder.build());
			}else{
				FragmentManagerHolder.getInstance().getFragmentManager().notify(0, quietNotificationBuilder.build());
			}
			FragmentManagerHolder.getInstance().getFragmentManager().notify(0, notificationBuilder.build());
		}
	}


	/**
	 * Persists type 0 and builds both builders again on every call. The content intent opens
	 * MainActivity, and the pause and play buttons broadcast the actions registered in
	 * registerActions. Both PendingIntents use request code 0 but differ in action, so they stay
	 * distinct.
	 */
	final void showRecordingNotification() {
		int notifyType = 0;
		final String notifyTypeTag = "TIPO_NOTIFY";
		Prefs.putInt(notifyTypeTag, notifyType);

		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				0, notificationIntent,
				0);
		
		Intent pauseIntent = new Intent();
		pauseIntent.setAction("com.example.ACTION_ACTIVITY_STATE_PAUSE");
		PendingIntent pauseNotification = PendingIntent.getBroadcast(serviceContext, 0, pauseIntent, 0);
		
		Intent playIntent = new Intent();
		playIntent.setAction("com.example.ACTION_ACTIVITY_STATE_PLAY");
		PendingIntent playNotification = PendingIntent.getBroadcast(serviceContext, 0, playIntent, 0);
		
		notificationBuilder =
				new NotificationCompat.Builder(
						this).setContentIntent(contentIntent)
								.setTicker(getString(R.string.notifiacion_grabando))
								.setContentTitle(getString(R.string.app_name))
								.setOngoing(true)
								.setGroup("GRUPO")
								.setOnlyAlertOnce(true)
								.setGroupSummary(true)
								.setContentText(getString(R.string.notifiacion_text_grabacionactiva))
								.setSmallIcon(R.drawable.corazon)
								.addAction(android.R.drawable.ic_media_pause, "pause", pauseNotification)
								.addAction(android.R.drawable.ic_media_play, "play", playNotification)
								.setPriority(0);

		quietNotificationBuilder = new NotificationCompat.Builder(this)
						.setContentIntent(contentIntent)
						.setTicker(getString(R.string.notifiacion_grabando))
						.setContentTitle(getString(R.string.app_name))
						.setOngoing(false)
						.setGroup("GRUPO")
						.setOnlyAlertOnce(true)
						.setGroupSummary(false)
						.setContentText(getString(R.string.notifiacion_text_grabacionactiva))
						.addAction(android.R.drawable.ic_media_pause, "", pauseNotification)
						.addAction(android.R.drawable.ic_media_play, "", playNotification)
						.setSmallIcon(R.drawable.corazon);

		// bigNotifications is private and only ever assigned false, so the quiet notification
		// lands on id 0 and is overwritten by the main one right after.
		if(useBigNotifications()){
			FragmentManagerHolder.getInstance().getFragmentManager().notify(1, quietNotificationBuilder.build());
		}else{
			FragmentManagerHolder.getInstance().getFragmentManager().notify(0, quietNotificationBuilder.build());
		}
		FragmentManagerHolder.getInstance().getFragmentManager().notify(0, notificationBuilder.build());
	}

	/**
	 * Type 1 is persisted for updateNotificationForType; only the main notification vibrates (0 ms
	 * delay, 500 ms on).
	 */
	final void showNoPulseNotification() {
		if (notificationBuilder != null && quietNotificationBuilder != null){
			int notifyType = 1;
			final String notifyTypeTag = "TIPO_NOTIFY";
			Prefs.getWritableEditor()
			.putInt(notifyTypeTag, notifyType)
			.apply();
			notificationBuilder.setSmallIcon(R.drawable.corazon_nopulso)
				.setVibrate(new long[]{0, 500})
				.setContentText(getString(R.string.notificacion_text_nopulso))
				.setContentTitle(getString(R.string.notificacion_text_nopulso_title));


			quietNotificationBuilder.setSmallIcon(R.drawable.corazon_nopulso)
					.setContentText(getString(R.string.notificacion_text_nopulso))
					.setContentTitle(getString(R.string.notificacion_text_nopulso_title));
			if(useBigNotifications()){
				FragmentManagerHolder.getInstance().getFragmentManager().notify(1, quietNotificationBuilder.build());
			}else{
				FragmentManagerHolder.getInstance().getFragmentManager().notify(0, quietNotificationBuilder.build());
			}
			FragmentManagerHolder.getInstance().getFragmentManager().notify(0, notificationBuilder.build());
		}
	}
	
	/**
	 * A failure in sendBroadcast is only printed; the bubble icon update is posted to the main
	 * looper only when the bubble image exists.
	 */
	private void broadcastLong(String action, String label, long value){
		Intent intent = new Intent(action);
		intent.putExtra(label, value);
		try{
			sendBroadcast(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(bubbleImage != null){
			new Handler(getMainLooper()).post(new BubbleResumeIcon(this, action));
		}
	}

	private void broadcastInt(String action, String label, int value){
		Intent intent = new Intent(action);
		intent.putExtra(label, value);
		try{
			sendBroadcast(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(bubbleImage != null){
			new Handler(getMainLooper()).post(new BubbleResumeIconAlt(this, action));
		}
	}
	
	/**
	 * Unlike the two helpers above, the bubble update is posted before sending and any send
	 * failure propagates to the caller.
	 */
	final void broadcastAction(String action){
		if(bubbleImage != null){
			new Handler(getMainLooper()).post(new HeartIconRunnable(this, action));
		}
						    
		Intent currentBroadcast = new Intent(action);
		sendBroadcast(currentBroadcast);
	}

	/**
	 * updatePercent runs first so the bubble and the statistics updated after this broadcast use
	 * the percentage of this pulse.
	 */
	private void broadcastPulse(int pulse){
		updatePercent();
		if(BubbleManager.isVisible()){
			new Handler(getMainLooper()).post(new BubbleUpdateTask(this));
		}
		pulseBroadcastCount++;
		Intent intent = new Intent("com.garvezo.MSG_PULSO");
		intent.putExtra("PULSO", pulse);
		sendBroadcast(intent);
	}

	private void updatePercent(){
		if(!useKarvonen){
			// Integer arithmetic: pulse 150 with maxUserPulse 170 gives 15000 / 170 = 88. A
			// maxUserPulse of 0 would throw ArithmeticException.
			percent = getCurrentPulse() * 100 / maxUserPulse;
		}else{
			percent = Utils2.toPercent(getCurrentPulse(), maxUserPulse, minUserPulse);
		}
	}

	final void refreshBubble() {
		new Handler(getMainLooper()).post(new BubbleDefaultRunnable(this));
	}

	/**
	 * onGattReady sends 0 once heart-rate notifications are enabled.
	 */
	final void broadcastResultCode(int resultcode){
		Intent intent = new Intent("com.garvezo.MSG_RESULTCODE");
		intent.putExtra("RESULTCODE", resultcode);
		try{
			sendBroadcast(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Each timer is created only when its field is null, so repeated calls do not stack tasks.
	 * PulseMonitorTask first runs after 3 s and then every 2.2 s; PeriodicUpdateTask runs every 1
	 * s after 1 s. Both run on daemon threads, and ArmFlagRunnable runs once after 10 s on the
	 * calling thread's looper.
	 */
	final void startTimers() {
		AppLogger.info(logTag, "Preparando Timer WatchDog");
		if(watchdogTimer == null){
			AppLogger.info(logTag, "Timer WatchDog null, creando nuevo");
			new Handler().postDelayed(new ArmFlagRunnable(this), 10000);
			PulseMonitorTask timerTask2 = new PulseMonitorTask(this);
			watchdogTimer = new Timer(true);
			watchdogTimer.schedule(timerTask2, 3000, 2200 );
		}
		
		if (measureTimer == null) {
			AppLogger.info(logTag, "Creando timer medidas");
			PeriodicUpdateTask timerTask = new PeriodicUpdateTask(this);
			measureTimer = new Timer(true);
			measureTimer.schedule(timerTask, 1000, 1000);
		}
	}

	final void updateHeartbeatCache() {
		if(HeartbeatCache.getInstance() != null){
			// The sign carries the pause state: a pulse of 120 is stored as -120 while paused.
			HeartbeatCache.getInstance().insertHeartbeat(paused ? -getCurrentPulse(): getCurrentPulse());
		}
	}

	final boolean checkBleSensor() {

		// The runnable cannot assign a local variable, so it writes its answer into this
		// one-element array.
		final boolean[] bleEnabled = new boolean[1];
		new Handler(Looper.getMainLooper()).post(new BleSensorCheckRunnable(this, bleEnabled));
		return bleEnabled[0];
	}

	/**
	 * Each record is written on its own new thread; eventPoint2 is 1 for a pause and 0 for a
	 * resume.
	 */
	private void insertActivityRecord(long time, int currentPulse2, int eventPoint2) {
		AppLogger.error(logTag, "Creando eventPoint " + eventPoint);
		Thread thread = new Thread(new ActivityRecordInsert(this, eventPoint2, time, currentPulse2));
		thread.start();
	}
	
	/**
	 * The second argument receives the pulse value from processCharacteristic. The insert runs on
	 * a new thread, but the statistics update runs on the caller's thread right away.
	 */
	private void insertFcRecord(long sampleTime, int percent) {
		if(recordingLocked){
			return;
		}
	    Thread thread = new Thread(new FcInsertRunnable(this, sampleTime, percent));
	    thread.start();
	    updateSessionData();
	}

	/**
	 * Same pattern as insertFcRecord, but gated on measuring instead of recordingLocked and using
	 * FcInsertSimpleRunnable.
	 */
	final void savePulse(long sampleTime, int percent) {
		if(measuring) {
			Thread thread = new Thread(new FcInsertSimpleRunnable(this, sampleTime, percent));
			thread.start();
			updateSessionData();
		}
	}

	/**
	 * Synchronized so concurrent calls cannot interleave the Bundle build and the Prefs writes.
	 * Empty sessionData slots are simply left out of the Bundle. pulseCount and pulseSum are saved
	 * on every call because restoreSession reads them back.
	 */
	synchronized final void sendSessionBundle() {
		Object[] data = sessionData;
		Bundle fcData = new Bundle();
		if(data[0] != null) {
			fcData.putLong("CRONO", (long)data[0] );
		}
		if(zoneCounts != null){
			fcData.putIntArray("SUMAZONAS", zoneCounts);
		}
		if(data[2] != null) {
			fcData.putInt("MAX_FC", (int)data[2]);
		}
		if(data[1] != null) {
			fcData.putInt("MEDIA_FC", (int)data[1]);
		}
		if(data[3] != null) {
			fcData.putLong("TIME_ZONE_AE", (long)data[3]);
		}
		if(data[4] != null) {
			fcData.putLong("TIME_ZONE_QGRASA", (long)data[4]);
		}
		if(data[8] != null) {
			fcData.putLong("TIME_DEBAJOZONA", (long)data[8]);
		}
		if(data[6] != null) {
			fcData.putLong("TIME_ENZONA", (long)data[6]);
		}
		if(data[7] != null) {
			fcData.putLong("TIME_ARRIBAZONA", (long)data[7]);
		}
		if(data[5] != null) {
			fcData.putInt("CALORIAS", (int)data[5]);
		}
		fcData.putInt("ZONA_ACTUAL", currentZone);
		fcData.putBoolean("PAUSE", !measuring);
		fcData.putInt("PULSE", getCurrentPulse());
		// Save data to preferences in case of service terminated.
		final String pulseCountTag = "SUMATOTALMEDICIONES";
		Prefs.putLong(pulseCountTag, pulseCount);
		final String pulseSumTag = "SUMAPULSO";
		Prefs.putLong(pulseSumTag, pulseSum);
		// ..save other data as max and avg pulse when they are updated.

		broadcastSession(fcData);

		// getLong returns 0 when CRONO was never set, so the notification text is only refreshed
		// once a sample has set the elapsed time, e.g. "...: 150/88%    kcal: 702    time: ...".
		if(fcData.getLong("CRONO") != 0){

			updateNotificationText(
					getString(R.string.main_fragment_medidores1_fc) + ": "
							+ getCurrentPulse() + "/" + percent + "%"
							+ "    kcal: " + kcal + "    time: "
							+ Utils2.formatDuration(fcData.getLong("CRONO")));
		}

		// The same Bundle and zone array also go to Pulsometer.sendData after the broadcast.
		Pulsometer.sendData(fcData, zoneCounts);
	}

	private void broadcastSession(final Bundle data)  {
		Intent intent = new Intent("com.garvezo.MSG_MEDIDAS");
		intent.putExtras(data);
		sendBroadcast(intent);
	}

	private void updateKcal() {
		// Relies on updateSessionData having set slot 0 first; a null slot would throw here.
		kcal = computeCalories(Long.parseLong(sessionData[0].toString()));
		
		sessionData[5] = (kcal);
	 }
	
	/**
	 * Opens the shared database when none is held or the held one is closed. If execSQL throws,
	 * setTransactionSuccessful is skipped, so endTransaction rolls back and the exception reaches
	 * the caller.
	 */
	final void executeSql(String sql){
		if(sqlDatabase != null){
			if(!sqlDatabase.isOpen()){
				AppLogger.info(logTag, "SQLWRITER ESTABA CERRADO! creando nuevo..");
				sqlDatabase = null;
				sqlDatabase = SharedDatabase.getInstance().openDatabase();
			}
		}else{
			AppLogger.info(logTag, "SQLWRITER ES NULL! creando nuevo..");
			sqlDatabase = SharedDatabase.getInstance().openDatabase();
		}
		sqlDatabase.beginTransaction();
		try {
			sqlDatabase.execSQL(sql);
			sqlDatabase.setTransactionSuccessful();
		} finally {
			sqlDatabase.endTransaction();
		}
	}
	
	private void updateMaxPulse(){
		// Prefs is written only when a new maximum appears, but slot 2 is refreshed on every
		// sample.
		if (maxPulse < getCurrentPulse()){
			maxPulse = getCurrentPulse();
			final String key = "MAXIMO_PULSO";
			Prefs.getWritableEditor()
			.putInt(key, maxPulse)
			.apply();
		}
		sessionData[2] = (maxPulse);
	 }
	
	private void updateMediaPulse() {
		// Integer average: sum 430 over 3 samples gives 143. Each sample broadcasts exactly one of
		// the falling, rising or unchanged actions compared with the previous average.
		if(pulseCount > 0){
			int media = (int) (pulseSum / pulseCount);
			if(avgPulse != media){
				if(media < avgPulse){
					broadcastAction("com.garvezo.MSG_MEDIA_BAJA");
				}else if (media > avgPulse){
					broadcastAction("com.garvezo.MSG_MEDIA_SUBE");
				}
				avgPulse = media;
				Prefs.putInt("MEDIA_PULSO", avgPulse);
			}else{
				broadcastAction("com.garvezo.MSG_MEDIA_MANTIENE");
			}
			sessionData[1] = (avgPulse);
		}
	}
	
	/**
	 * The whole time since the last sample goes to one bucket: with elapsed 10000, aerobic 6000,
	 * fat 3000 and percent 75, aerobic grows by 1000 to 7000, keeping aerobic + fat = elapsed.
	 */
	private void updateTimeInZones() {
		if (percent >= 70) {
			aerobicTime += (Long.parseLong(sessionData[0].toString()) - fatBurnTime - aerobicTime);
		} else {
			fatBurnTime += (Long.parseLong(sessionData[0].toString()) - fatBurnTime - aerobicTime);
		}
		sessionData[3] = (aerobicTime);
		sessionData[4] = (fatBurnTime);
	 }
	
	/**
	 * Runs only when the custom zone is enabled, and credits the time since the last sample to one
	 * of three buckets the same way updateTimeInZones does. With from 60 and to 90: pulse 59 is
	 * below, 60 and 89 are inside, and 90 is above. Any exception is logged so a bad sample does
	 * not stop the session.
	 */
	private void updateCustomZones() {
		boolean measuringWithoutPause = customZoneEnabled;
		int currentValue;
		try {
			if(measuringWithoutPause) {
				currentValue = getCurrentPulse();
				if (currentValue < customZoneFrom) { // Pulso por debajo de la mínima zona personalizada.
					belowCustomTime += (Long.parseLong(sessionData[0].toString()) - inCustomTime - aboveCustomTime - belowCustomTime);
					if(currentZoneState != ZoneState.DOWN_ZONE){
						handleZoneChange(ZoneState.DOWN_ZONE);
					}
					currentZoneState = ZoneState.DOWN_ZONE;
				} else if (currentValue >= customZoneFrom
						&& currentValue < customZoneTo) { // Pulso en la zona establecida por el usuario.
					inCustomTime += (Long.parseLong(sessionData[0].toString()) - belowCustomTime - aboveCustomTime - inCustomTime);
					if(currentZoneState != ZoneState.IN_ZONE){
						handleZoneChange(ZoneState.IN_ZONE);
					}
					currentZoneState = ZoneState.IN_ZONE;
				} else { // Pulso por encima de la máxima zona personalizada.
					aboveCustomTime += (Long.parseLong(sessionData[0].toString()) - belowCustomTime - inCustomTime - aboveCustomTime);
					if(currentZoneState != ZoneState.UP_ZONE){
						handleZoneChange(ZoneState.UP_ZONE);
					}
					currentZoneState = ZoneState.UP_ZONE;
				}
				sessionData[8] = belowCustomTime;	
				sessionData[6] = inCustomTime;
				sessionData[7] = aboveCustomTime;
			}
		} catch (Exception e) {
			AppLogger.warning(logTag, "actualizarZonaPersonalizada() exception: " + e.toString());
		}
	}

	/**
	 * Does nothing unless text-to-speech is on. currentZoneState still holds the previous zone
	 * here because updateCustomZones assigns it after this call, so a real change clears pending
	 * repeats before scheduling a new one: 10 s for out or below zone, 60 s inside.
	 */
	final void handleZoneChange(ZoneState zoneName) {
		if(ttsEnabled){
			switch (zoneName){
				case UP_ZONE:
					speechHelper.speak(Prefs.getString(SpeechHelper.keyOutOfZoneAlert, ""), true);
					if(zoneName != currentZoneState){
						clearHandlers();
					}
					if(repeatUpZone){
						upZoneHandler.postDelayed(upZoneRunnable, 10 * 1000);
					}
					break;
				case DOWN_ZONE:
					speechHelper.speak(Prefs.getString(SpeechHelper.keyBelowZoneAlert, ""), true);
					if(zoneName != currentZoneState){
						clearHandlers();
					}
					if(repeatDownZone){
						downZoneHandler.postDelayed(downZoneRunnable, 10 * 1000);
					}
					break;
				case IN_ZONE:
					speechHelper.speak(Prefs.getString(SpeechHelper.keyInZoneAlert, ""), true);
					if(zoneName != currentZoneState){
						clearHandlers();
					}
					if(repeatInZone){
						inZoneHandler.postDelayed(inZoneRunnable, 60 * 1000); // Avisos cada minuto si no cambia de zona
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Created during field initialization, so they bind to the looper of the thread constructing
	 * the service.
	 */
	private Handler upZoneHandler = new Handler();
	private Handler downZoneHandler = new Handler();
	private Handler inZoneHandler = new Handler();
	private Runnable upZoneRunnable = new UpZoneRunnable(this);

	private Runnable downZoneRunnable = new DownZoneRunnable(this);
	private Runnable inZoneRunnable = new InZoneRunnable(this);

	/**
	 * Removes any pending zone-alert repeats; called on zone changes and in onDestroy.
	 */
	final void clearHandlers() {
		AppLogger.error(logTag, "Clear handlers");
		if(upZoneHandler != null){
			upZoneHandler.removeCallbacks(upZoneRunnable);
		}
		if(inZoneRunnable != null){
			inZoneHandler.removeCallbacks(inZoneRunnable);
		}
		if(downZoneHandler != null){
			downZoneHandler.removeCallbacks(downZoneRunnable);
		}
	}
	
	final void stopSounds() {
		SoundPlayer.stopPlost();
		SoundPlayer.stopPmax();
	}
	
	/**
	 * A false argument always stops the sound; a true one plays it only when ACTIVAR_SONIDOS is on
	 * (default true), otherwise it stops it.
	 */
	final void setHighIntensity(boolean start) {
		if (start && Prefs.getPreferences().getBoolean("ACTIVAR_SONIDOS", true)) {
			SoundPlayer.playPmax();
		} else {
			SoundPlayer.stopPmax();
		}
	}

	final void setPulseLost(boolean start) {
		if (start && Prefs.getPreferences().getBoolean("ACTIVAR_SONIDOS", true)) {
			SoundPlayer.playPlost();
		} else {
			SoundPlayer.stopPlost();
		}
	}
	
	/**
	 * Counts only while measuring. With maxUserPulse 170 and no Karvonen the bounds are 85, 102,
	 * 119, 136 and 153, so pulse 140 falls in zone 4. If all six-zone preferences keep their -1
	 * default, every pulse lands in zone 5.
	 */
	private void updateZoneCounts(){
		if(measuring){
			sampleCount++;
			final int currentPulse = getCurrentPulse();
			if (currentPulse < zoneBound0) {
				zoneCounts[ZONE_0]++;
				currentZone = ZONE_0;
			} else if (currentPulse >= zoneBound0 && currentPulse < zoneBound1) {
				zoneCounts[ZONE_1]++;
				currentZone = ZONE_1;
			} else if (currentPulse >= zoneBound1 && currentPulse < zoneBound2) {
				zoneCounts[ZONE_2]++;
				currentZone = ZONE_2;
			} else if (currentPulse >= zoneBound2 && currentPulse < zoneBound3) {
				zoneCounts[ZONE_3]++;
				currentZone = ZONE_3;
			} else if (currentPulse >= zoneBound3 && currentPulse < zoneBound4) {
				zoneCounts[ZONE_4]++;
				currentZone = ZONE_4;
			} else if (currentPulse >= zoneBound4) {
				zoneCounts[ZONE_5]++;
				currentZone = ZONE_5;
			}
			// Slot 6 mirrors the running total so it travels with the zone counts in the same
			// array.
			zoneCounts[6] = sampleCount;
		}else{
			currentZone = -1;
		}
	}
	
	/**
	 * Synchronized because timer threads and GATT callback threads read the pulse alongside the
	 * updates.
	 */
	private synchronized void setCurrentPulse(int p) {
		currentPulse = p;
	}

	final synchronized int getCurrentPulse() {
		return currentPulse;
	}

	/**
	 * Saves the RR registry, restarts measuring and rebuilds the notifications. The start time
	 * moves forward by the pause length: start 1000000, pause at 1060000, resume at 1090000 gives
	 * startTime 1030000, so elapsed at resume is 60000. Both PAUSA_ACTIVIDAD and TIEMPO_INICIO are
	 * updated so a restart sees the resumed state.
	 */
	final void resumeMeasurements(){
		
		ActivityIdRegistry.serializeIds();
		measuring = true;		
		eventPoint = 0;
		Prefs.putInt("ACTUAL_EVENT_POINT", eventPoint);
		showRecordingNotification();
		long time = new Date().getTime();
		startTime += time - Prefs.getLong("TIEMPO_PAUSA", 0L);
		insertActivityRecord(time, getCurrentPulse(), 0);
		Prefs.putLong("TIEMPO_INICIO", startTime);
		broadcastLong("com.garvezo.MSG_REANUDAR_FOR_ACTIVITY", "MSG_REANUDAR", startTime);
		Prefs.putBoolean("PAUSA_ACTIVIDAD", false);
		Pulsometer.playActivity();
	}

	/**
	 * Resets sampleCount but not zoneCounts, which onCreate or resetSessionData already cleared.
	 * It then starts the timers, redraws the notification type saved in Prefs, and starts the
	 * watchdog.
	 */
	protected void startMeasurement(long l) {
		
		measuring = true;
		startTime = l;
		Prefs.putLong("TIEMPO_INICIO", startTime);
	    sampleCount = 0;
	    
	    AppLogger.info(logTag, "Tiempo de inicio: " + startTime);
	    startTimers();
		updateNotificationForType();
	    AppLogger.info(logTag, "inicio medidas: " + measuring);
	    startWatchdogTimer();
	    Pulsometer.startFirstPlay();
		
	}

	private void updateNotificationForType() {

		// The type is the one last persisted by the recording (0), no-pulse (1) or pause (2)
		// method; any other value leaves the notification untouched.
		switch(Prefs.getPreferences().getInt("TIPO_NOTIFY", 0)){
			case 0:
				showRecordingNotification();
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

	/**
	 * Skipped while paused or before a builder exists; blinkState flips on every update that goes
	 * through.
	 */
	private void updateNotificationText(String msg) {

		if(!paused && notificationBuilder != null) {
			notificationBuilder.setContentText(msg);
			if (useBigNotifications()) {
				quietNotificationBuilder.setContentText(msg);
				FragmentManagerHolder.getInstance().getFragmentManager().notify(1, quietNotificationBuilder.build());
			}
			FragmentManagerHolder.getInstance().getFragmentManager().notify(0, notificationBuilder.build());
			blinkState = !blinkState;
		}

	}

	private boolean useBigNotifications(){
		// Always false here, because bigNotifications is only ever assigned false.
		return bigNotifications && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Custom six zones read absolute bounds with a -1 default. Karvonen takes 50 to 90 % of the
	 * reserve above the resting pulse: max 170 and min 68 give 119, 129.2, 139.4, 149.6 and 159.8.
	 * Otherwise the bounds are 50 to 90 % of the maximum: 85, 102, 119, 136 and 153.
	 */
	private void loadZoneThresholds(){

		if(customSixZones) {
			zoneBound0 = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z0", -1);
			zoneBound1 = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z1", -1);
			zoneBound2 = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z2", -1);
			zoneBound3 = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z3", -1);
			zoneBound4 = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z4", -1);
		}else{

			if(Prefs.getPreferences().getBoolean("UTILIZAR_KARNOVEN", false)){
				zoneBound0 = ((maxUserPulse - minUserPulse) * 0.5f) + minUserPulse;
				zoneBound1 = ((maxUserPulse - minUserPulse) * 0.6f) + minUserPulse;
				zoneBound2 = ((maxUserPulse - minUserPulse) * 0.7f) + minUserPulse;
				zoneBound3 = ((maxUserPulse - minUserPulse) * 0.8f) + minUserPulse;
				zoneBound4 = ((maxUserPulse - minUserPulse) * 0.9f) + minUserPulse;
			}else{
				zoneBound0 = (maxUserPulse / 100f) * 50;
				zoneBound1 = (maxUserPulse / 100f) * 60;
				zoneBound2 = (maxUserPulse / 100f) * 70;
				zoneBound3 = (maxUserPulse / 100f) * 80;
				zoneBound4 = (maxUserPulse / 100f) * 90;
			}

		}
	}

}

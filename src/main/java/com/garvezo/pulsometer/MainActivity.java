/*
 * Runs the live heart-rate screen and the app's navigation drawer. It sends commands to the
 * session service as plain broadcasts and hands incoming broadcasts to a MainActivityReceiver,
 * registered in onCreate and unregistered in onDestroy. Session state is split between instance
 * flags (sensorConnected, activityActive, activityStopped) and Prefs keys (PLAY, PAUSA_ACTIVIDAD,
 * TIEMPO_INICIO, ID_ACTIVIDAD), so a recording session can be picked up again when the screen is
 * created anew. The connect button walks a fixed order: connect the sensor, then start a session,
 * then toggle pause and resume. Start-up waits for the welcome screen's result before the max
 * heart rate set-up and the session restore run.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.garvezo.pulsometer.fragments.CaloriesFragment;
import com.garvezo.pulsometer.fragments.ConometroFragment;
import com.garvezo.pulsometer.fragments.HeartRateFragment;
import com.garvezo.pulsometer.fragments.ZonesFragment;
import com.garvezo.pulsometer.service.AntPlusService;
import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.billing.PlayBilling;
import com.garvezo.pulsometer.billing.PurchaseInfo;
import com.garvezo.pulsometer.billing.SignatureVerifier;
import com.garvezo.pulsometer.util.Prefs;
import com.garvezo.pulsometer.util.SyncOnCloudActivity;
import com.garvezo.pulsometer.util.TTStestActivity;
import com.melvotra.utils.AdManager;
import com.melvotra.utils.Utils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Live monitoring screen and launcher. It drives the session service (BluetoothLeService or
 * AntPlusService, after TIPO_SERVICIO) with broadcasts and shows what the service sends back
 * through MainActivityReceiver.
 */
public class MainActivity extends AppCompatActivity implements Refreshable, View.OnClickListener,
		View.OnLongClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener,
		DialogInterface.OnClickListener {

	private static final String TAG = "[MAIN]";

	/**
	 * Request codes that pick the branch in onActivityResult.
	 */
	static final int REQUEST_BIENVENIDA = 10;
	static final int REQUEST_SENSOR_BLE = 11;
	static final int REQUEST_SENSOR_ANT = 12;

	/**
	 * Bounds shown in the max heart rate dialog message.
	 */
	static final int FCMAX_MINIMO = 100;
	static final int FCMAX_MAXIMO = 240;

	/** Command the services answer with MSG_ME_HE_REESTABLECIDO (the start time). */
	static final String ACTION_REESTABLECIDO = "com.example.REESTABLECIDO";

	/** MainActivityReceiver's actions besides the services' BluetoothLeService.getClientActions(). */
	static final String[] RECEIVER_ACTIONS = {
			"com.garvezo.MSG_TIEMPO_INICIO_FOR_ACTIVITY",
			"com.garvezo.pulsometer.MODO_AVION",
			"com.melvotra.com.broadcasts.ACTIVITY_CHANGE",
			"BROADCAST_RECIVER_PRO_STATATE_CHANGE",
			"android.intent.action.BATTERY_LOW",
			"HR_FAKER",
			"HR_FAKER_SWITCH_VALUES",
			"RESET_VALUES_FROM_FAKER"
	};

	/** Icon of each sport, same order as R.array.deportes (see Utils2.getSportIcon). */
	static final int[] SPORT_ICONS = {
			R.drawable.dp_tenis, R.drawable.dp_padel, R.drawable.dp_running, R.drawable.dp_ciclo_indor,
			R.drawable.dp_baloncesto, R.drawable.dp_futbol, R.drawable.dp_ciclismo, R.drawable.dp_aerobic,
			R.drawable.dp_boxeo, R.drawable.dp_natacion, R.drawable.dp_andar, R.drawable.dp_pilatess,
			R.drawable.dp_baile_salon, R.drawable.dp_alterofilia, R.drawable.dp_ciclismo_montana,
			R.drawable.dp_comba, R.drawable.dp_escalada, R.drawable.dp_remo, R.drawable.dp_ski,
			R.drawable.dp_trekking, R.drawable.dp_yoga, android.R.drawable.ic_menu_help,
			R.drawable.dp_sleeping, R.drawable.dp_elliptical, R.drawable.dp_skating
	};

	/**
	 * Set in onCreate from getApplicationContext, so it stays usable after this activity is gone.
	 */
	static Context appContext;
	/**
	 * Row id of the session inserted by startSession.
	 */
	static long activityId;
	/**
	 * Last bpm shown. setHeartRate writes it, resetStoredState zeroes it, and the percent toggle
	 * and applyFcMax redraw from it.
	 */
	static int heartRate;
	/**
	 * Static, like activityId and heartRate, so it can be read without an instance.
	 */
	static boolean sensorConnected;

	/**
	 * purchaseInProgress is raised when a purchase starts and cleared by both onPurchaseSuccess
	 * and onPurchaseFailure.
	 */
	boolean activityActive, activityStopped, alwaysOn, serviceBound, purchaseInProgress, purchasePending, onlyFreeAds;
	/** A play from the watch asked for the connection: the session starts once the sensor is connected. */
	boolean startWhenConnected;
	/**
	 * True shows the percentage of maximum heart rate as the main number and the bpm as the
	 * caption; false swaps them.
	 */
	boolean showPercent;
	long startTime;
	/**
	 * displayMode holds the stored maximum heart rate (FC_MAXIMO_USUARIO, 170 by default) and is
	 * the divisor in setHeartRate.
	 */
	int currentBpm, maxBpm, displayMode;
	/**
	 * -1 means no zone yet; resetStoredState puts it back to -1.
	 */
	Integer currentZone = -1;
	/**
	 * showZone reads the first six entries as per-zone sample counts, so the array needs at least
	 * six entries.
	 */
	int[] zoneLimits;
	/**
	 * Eleven slots. applyMeasurements replaces it with the measurements array, and
	 * resetStoredState with a new empty one.
	 */
	Object[] serviceData = new Object[11];
	/**
	 * Null until data arrives and after a reset; applyMeasurements does nothing while it is null.
	 */
	Object[] measurements;

	Spinner activitySpinner;
	Chronometer chronoView;
	ImageView connectButton, syncIcon, mediaIcon, alwaysOnIndicator;
	View syncContainer;
	TextView heartRateView, heartRateCaption, elapsedTimeView, batteryView;
	Animation fadeInAnimation, fadeOutAnimation;
	Handler reconnectHandler;
	Runnable reconnectRunnable;
	ViewPager viewPager;
	TabPagerAdapter pagerAdapter;
	String[] spinnerLabels;
	int[] spinnerIcons;
	MenuItem alwaysOnMenuItem;
	ToggleButton zoneToggle;
	ZoneRangeDialog zoneRangeDialog;
	NavigationDrawerFragment navigationDrawer;
	DrawerLayout drawerLayout;
	MainDrawerToggle drawerToggle;
	MainActivityReceiver receiver;

	HeartRateFragment summaryPage;
	CaloriesFragment statsPage;
	CaloriesFragment statusFragment;
	ZonesFragment zonesPage;
	GraficaPulsoFragment chartPage;
	/**
	 * Makes the chart's setupChart run only once, on the first update that finds its view built.
	 */
	boolean chartReady;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		// Paired with setPlaying(false) in onDestroy.
		Pulsometer.setPlaying(true);
		setContentView(R.layout.activity_main);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		navigationDrawer.setUp(R.id.navigation_drawer, drawerLayout);
		drawerToggle = new MainDrawerToggle(this, this, drawerLayout, toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close, toolbar);
		drawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.syncState();
		// Every drawer entry shares onClick; its default branch closes the drawer and routes the
		// id through openScreen.
		for (int id : new int[]{R.id.drawer_sensor_ble, R.id.drawer_sensor_ant, R.id.drawer_historial,
				R.id.drawer_test, R.id.drawer_zonas, R.id.drawer_fcmax, R.id.drawer_ajustes, R.id.drawer_backup,
				R.id.drawer_sync, R.id.drawer_tts, R.id.drawer_about}) {
			findViewById(id).setOnClickListener(this);
		}

		connectButton = (ImageView) findViewById(R.id.imb_conectar);
		connectButton.setOnClickListener(this);
		connectButton.setOnLongClickListener(this);
		findViewById(R.id.imb_conectar_asistente).setOnClickListener(this);
		syncContainer = findViewById(R.id.ly_sincro);
		syncIcon = (ImageView) findViewById(R.id.iv_sincro);
		mediaIcon = (ImageView) findViewById(R.id.iv_media);
		alwaysOnIndicator = (ImageView) findViewById(R.id.iv_siempre_encendido);
		heartRateView = (TextView) findViewById(R.id.tx_pulso);
		heartRateView.setOnClickListener(this);
		heartRateCaption = (TextView) findViewById(R.id.tx_pulso_caption);
		elapsedTimeView = (TextView) findViewById(R.id.tx_tiempo);
		batteryView = (TextView) findViewById(R.id.tx_bateria);
		chronoView = (Chronometer) findViewById(R.id.crono);
		// The fade-out plays on the connect button while a connection is pending.
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_out);

		spinnerLabels = getResources().getStringArray(R.array.deportes);
		spinnerIcons = SPORT_ICONS;
		activitySpinner = (Spinner) findViewById(R.id.sp_actividad);
		activitySpinner.setAdapter(new ImageSpinnerAdapter(this, this, R.layout.custom_spinner, spinnerLabels));
		// Restores the last sport, or index 2 when none is stored.
		activitySpinner.setSelection(Prefs.getInt("ACTIVIDAD_SELECCIONADA_INDEX", 2), false);
		activitySpinner.setOnItemSelectedListener(this);

		zoneRangeDialog = new ZoneRangeDialog(this);
		zoneToggle = (ToggleButton) findViewById(R.id.toggle_zona);
		zoneToggle.setOnCheckedChangeListener(this);
		zoneToggle.setOnLongClickListener(this);

		summaryPage = HeartRateFragment.getInstance();
		statsPage = CaloriesFragment.newInstance(0, 0, 0f);
		// Same object as statsPage, not a second fragment.
		statusFragment = statsPage;
		zonesPage = ZonesFragment.create();
		chartPage = new GraficaPulsoFragment();
		// Pages go in a fixed order (summary, stats, zones, chart, chronometer), and the titles
		// array must follow it.
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setTitles(getResources().getStringArray(R.array.main_titulos_paginas));
		pagerAdapter.addFragment(summaryPage);
		pagerAdapter.addFragment(statsPage);
		pagerAdapter.addFragment(zonesPage);
		pagerAdapter.addFragment(chartPage);
		pagerAdapter.addFragment(new ConometroFragment());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);

		// The stored maximum heart rate is the percentage divisor from here on, until applyFcMax
		// reloads it.
		displayMode = Prefs.getInt("FC_MAXIMO_USUARIO", 170);
		showPercent = Prefs.getBoolean("MOSTRAR_PORCENTAJE", false);
		onlyFreeAds = Prefs.getBoolean("ONLY_FREE_ADS", false);
		alwaysOn = Prefs.getBoolean("SIEMPRE_ENCENDIDO", false);
		// Applies the saved always-on window flags and indicator before the menu exists;
		// onCreateOptionsMenu sets the check mark later.
		applyAlwaysOn(alwaysOn);
		updateAlwaysOnIndicator();
		updateProVersionUi();

		// The filter is the union of the services' client actions and RECEIVER_ACTIONS. It is
		// registered before continueStart can broadcast ACTION_REESTABLECIDO, so the answer is not
		// missed.
		receiver = new MainActivityReceiver(this);
		IntentFilter filter = new IntentFilter();
		for (String action : BluetoothLeService.getClientActions()) {
			filter.addAction(action);
		}
		for (String action : RECEIVER_ACTIONS) {
			filter.addAction(action);
		}
		registerReceiver(receiver, filter);

		// The welcome screen shows only on a fresh creation while MOSTRAR_BIENVENIDA holds. In
		// that case continueStart waits for the REQUEST_BIENVENIDA result; otherwise it runs at
		// once.
		if (savedInstanceState == null && Prefs.getBoolean("MOSTRAR_BIENVENIDA", true)) {
			startActivityForResult(new Intent(this, Bienvenido.class), REQUEST_BIENVENIDA);
		} else {
			continueStart();
		}
	}

	/**
	 * After the welcome screen: max HR set-up on first start, then the running session (if the
	 * service is still recording) is picked up again.
	 */
	private void continueStart() {
		// The set-up dialog appears on every start until a value has been stored.
		if (!Prefs.getBoolean("FCMAX_CONFIGURADO", false)) {
			showFcMaxSetup();
		}
		if (Prefs.getBoolean("PLAY", false)) {
			// A session was recording when the screen went away: ask the service for its start time
			// and wait for it (MSG_PULSO_OK cancels the wait).
			activityActive = true;
			Intent intent = new Intent(ACTION_REESTABLECIDO);
			sendBroadcast(intent);
			reconnectHandler = new Handler();
			reconnectRunnable = new ActivityStartedWaiter(this);
			// The handler is kept in a field so onDestroy can remove the pending 8000 ms wait.
			reconnectHandler.postDelayed(reconnectRunnable, 8000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_BIENVENIDA:
				// Only RESULT_FIRST_USER counts as accepting the welcome. Any other result,
				// including a back press, finishes the activity.
				if (resultCode == RESULT_FIRST_USER) {
					Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
					continueStart();
				} else {
					finish();
				}
				break;
			case REQUEST_SENSOR_BLE:
				if (resultCode == RESULT_OK && data != null) {
					// With the device id stored and TIPO_SERVICIO at 1, connectSensor takes its
					// connect branch and serviceClass picks BluetoothLeService.
					Prefs.putString("ID_SENSOR_BLE", data.getStringExtra("DEVICE"));
					Prefs.putInt("TIPO_SERVICIO", 1);
					connectSensor();
				} else {
					// No strap chosen: a play from the watch that asked for the scan is dropped.
					startWhenConnected = false;
				}
				break;
			case REQUEST_SENSOR_ANT:
				if (resultCode == RESULT_OK) {
					// Type 0 makes serviceClass pick AntPlusService. connectSensor still needs a
					// nonzero ID_SENSOR; without one it opens the BLE scan.
					Prefs.putInt("TIPO_SERVICIO", 0);
					connectSensor();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Pulsometer.setStarted();
		// Sent in pairs: MSG_QUITAR_BUBBLE on each resume and MSG_CREAR_BUBBLE on each pause,
		// alongside the Pulsometer started flag.
		sendCommand("com.garvezo.MSG_QUITAR_BUBBLE");
	}

	@Override
	protected void onPause() {
		Pulsometer.clearStarted();
		sendCommand("com.garvezo.MSG_CREAR_BUBBLE");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Pulsometer.setPlaying(false);
		unregisterReceiver(receiver);
		if (reconnectHandler != null) {
			// Removes the runnable last stored in reconnectRunnable, either the start waiter or
			// the service checker, so it cannot run after the screen is gone.
			reconnectHandler.removeCallbacks(reconnectRunnable);
		}
		// While recording, the service is left running and only the screen goes away.
		if (!activityActive && isServiceRunning()) {
			// Connected but not recording: the sensor is let go with the screen.
			sendCommand("com.garvezo.MSG_DESCONECTAR_BLE");
			ServiceManager.stopService(serviceClass());
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (navigationDrawer.isDrawerOpen()) {
			navigationDrawer.closeDrawer();
		} else if (activityActive) {
			// A recording session keeps running: the task goes to the back instead of the activity
			// finishing.
			moveTaskToBack(true);
		} else {
			new AlertDialog.Builder(this)
					.setMessage(R.string.main_dialog_salir)
					.setPositiveButton(android.R.string.yes, new ExitDialogListener(this))
					.setNegativeButton(android.R.string.no, new DialogDismissListener(this))
					.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Kept for updateAlwaysOnMenuItem, which skips it while it is still null before the menu
		// exists.
		alwaysOnMenuItem = menu.findItem(R.id.action_siempre_encendido);
		updateAlwaysOnMenuItem();
		// updateProVersionUi invalidates the menu, so this visibility is worked out again after
		// each purchase result.
		menu.findItem(R.id.action_pro).setVisible(!onlyFreeAds);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_siempre_encendido:
				// Order of steps: flip the flag, persist it, update the check mark, then change
				// the window flags and the indicator.
				alwaysOn = !alwaysOn;
				saveAlwaysOnState();
				updateAlwaysOnMenuItem();
				applyAlwaysOn(alwaysOn);
				updateAlwaysOnIndicator();
				return true;
			case R.id.action_parar:
				askStop();
				return true;
			case R.id.action_silenciar:
				sendCommand("com.garvezo.MSG_ACTIVAR_SONIDO");
				return true;
			case R.id.action_pro:
				purchaseInProgress = true;
				// The result arrives through PurchaseResultHandler, which ends in
				// onPurchaseSuccess or onPurchaseFailure.
				PlayBilling.purchase("pro_version", new PurchaseResultHandler(this));
				return true;
			default:
				// The drawer toggle gets the first chance at other items, such as the home button.
				return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
		}
	}

	// ---- clicks -------------------------------------------------------------------------------

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imb_conectar:
			case R.id.imb_conectar_asistente:
				onConnectPressed();
				break;
			case R.id.tx_pulso:
				// Flips the display, saves it, and tells the service the new mode. The number is
				// then redrawn from the last static heartRate, with no need to wait for a new
				// beat.
				showPercent = !showPercent;
				Prefs.putBoolean("MOSTRAR_PORCENTAJE", showPercent);
				sendCommand(showPercent ? "com.garvezo.MSG_PORCENTAJE" : "com.garvezo.MSG_ABSOLUTO");
				setHeartRate(heartRate);
				break;
			default:
				navigationDrawer.closeDrawer();
				openScreen(v.getId());
				break;
		}
	}

	/**
	 * Where each drawer entry starts its screen.
	 */
	void openScreen(int id) {
		switch (id) {
			case R.id.drawer_sensor_ble:
				// The two sensor screens are started for a result so onActivityResult can store
				// the chosen sensor type and connect.
				startActivityForResult(new Intent(this, DeviceScanActivity.class), REQUEST_SENSOR_BLE);
				break;
			case R.id.drawer_sensor_ant:
				startActivityForResult(new Intent(this, Activity_SearchUiHeartRate.class), REQUEST_SENSOR_ANT);
				break;
			case R.id.drawer_historial:
				startActivity(new Intent(this, ActivityHistorialActividades.class));
				break;
			case R.id.drawer_test:
				startActivity(new Intent(this, CalcularFCreposo.class));
				break;
			case R.id.drawer_zonas:
				startActivity(new Intent(this, CustomFiveZonesActivity.class));
				break;
			case R.id.drawer_fcmax:
				showFcMaxSetup();
				break;
			case R.id.drawer_ajustes:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			case R.id.drawer_backup:
				startActivity(new Intent(this, BackupActivity.class));
				break;
			case R.id.drawer_sync:
				startActivity(new Intent(this, SyncOnCloudActivity.class));
				break;
			case R.id.drawer_tts:
				startActivity(new Intent(this, TTStestActivity.class));
				break;
			case R.id.drawer_about:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// The zone toggle and the connect button are the only views given this listener, so any
		// other long click here comes from the connect button.
		if (v.getId() == R.id.toggle_zona) {
			zoneRangeDialog.showRangeDialog();
		} else {
			askStop();
		}
		// Returning true consumes the long press, so no plain click follows it.
		return true;
	}

	/** Stop confirmation: its positive button (onClick below) stops the session. */
	private void askStop() {
		// With no recording session, a stop request shows nothing.
		if (activityActive) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.main_dialog_parar)
					.setPositiveButton(android.R.string.yes, this)
					.setNegativeButton(android.R.string.no, new DialogDismissListener(this))
					.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppLogger.info(TAG, "Parando actividad");
		// activityStopped is raised before the stop commands go out and is cleared again in
		// prepareSummary and startSession.
		activityStopped = true;
		if (!Prefs.getBoolean("PAUSA_ACTIVIDAD", false)) {
			// The pause writes the event point that closes the last stretch of the session.
			sendCommand("com.garvezo.MSG_PAUSA_FOR_SERVICE");
		}
		sendCommand("com.garvezo.MSG_PARAR");
	}

	/**
	 * Connect, then start, pause or resume, depending on the state.
	 */
	void onConnectPressed() {
		// Example: connected, recording and PAUSA_ACTIVIDAD true, so this press sends
		// MSG_REANUDAR_FOR_SERVICE.
		if (!sensorConnected) {
			connectSensor();
		} else if (!activityActive) {
			startSession();
		} else if (Prefs.getBoolean("PAUSA_ACTIVIDAD", false)) {
			sendCommand("com.garvezo.MSG_REANUDAR_FOR_SERVICE");
		} else {
			sendCommand("com.garvezo.MSG_PAUSA_FOR_SERVICE");
		}
	}

	/**
	 * Starts the service of the chosen sensor, or asks for a sensor when none is stored.
	 */
	void connectSensor() {
		int tipo = Prefs.getInt("TIPO_SERVICIO", -1);
		// && binds before ||, so this reads as (type 1 and a stored BLE id) or (type 0 and a
		// nonzero ANT id). Any other type, including the default -1, opens the BLE scan.
		if (tipo == 1 && !Prefs.getString("ID_SENSOR_BLE", "").equals("")
				|| tipo == 0 && Prefs.getInt("ID_SENSOR", 0) != 0) {
			// Shows the waiting spinner and message and fades the button out while the service
			// connects.
			findView(R.id.pBar_esperaConexion).setVisibility(View.VISIBLE);
			findView(R.id.tv_esperaServicio).setVisibility(View.VISIBLE);
			connectButton.startAnimation(fadeOutAnimation);
			// isServiceRunning checks both service classes, so a running service of either type
			// prevents a second start.
			if (!isServiceRunning()) {
				ServiceManager.startService2(serviceClass());
			}
		} else {
			startActivityForResult(new Intent(this, DeviceScanActivity.class), REQUEST_SENSOR_BLE);
		}
	}

	static Class<?> serviceClass() {
		// Only 0 selects ANT+; every other value, -1 included, selects BLE.
		return Prefs.getInt("TIPO_SERVICIO", -1) == 0 ? AntPlusService.class : BluetoothLeService.class;
	}

	static boolean isServiceRunning() {
		return Pulsometer.isClassFlagged(AntPlusService.class) || Pulsometer.isClassFlagged(BluetoothLeService.class);
	}

	void sendCommand(String action) {
		// Carries no extras; commands that need data build their own Intent.
		sendBroadcast(new Intent(action));
	}

	/**
	 * A new session: its ACTIVIDADES row, then the service starts measuring.
	 */
	void startSession() {
		int sport = activitySpinner.getSelectedItemPosition();
		ContentValues values = new ContentValues();
		// Locale.US keeps the timestamp digits and separators the same whatever the device
		// language.
		values.put("FECHA", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		values.put("TITLE", "");
		values.put("DESCRIPCION", "");
		values.put("PUNTUACION", 0);
		// The sports list starts as "@" plus the spinner index, e.g. "@2"; onItemSelected appends
		// later sports.
		values.put("ACTIVIDADES_REALIZADAS", "@" + sport);
		values.put("UUID", UUID.randomUUID().toString());
		values.put("VERSION_DB", 1);
		activityId = SharedDatabase.getInstance().openDatabase().insert("ACTIVIDADES", null, values);
		Pulsometer.setActivityId(activityId);
		// The row id, the sports list, the cleared pause and PLAY go to Prefs so a later start of
		// this screen can restore the session.
		Prefs.putLong("ID_ACTIVIDAD", activityId);
		Prefs.putString("ACTIVIDADES_REALIZADAS", "@" + sport);
		Prefs.putBoolean("PAUSA_ACTIVIDAD", false);
		Prefs.putBoolean("PLAY", true);
		AppLogger.info(TAG, "Nueva actividad: " + activityId);

		activityActive = true;
		activityStopped = false;
		// startChronometer replaces this with TIEMPO_INICIO when that stored value is positive.
		startTime = new Date().getTime();
		sendCommand("com.garvezo.MSG_TIEMPO_INICIO_FOR_SERVICE");
		startPlayback();
		// Asks the watch to open its app (setting WEAR_AUTO_START).
		Pulsometer.stopService();
	}

	// ---- service state ------------------------------------------------------------------------

	void checkServiceStarted() {
		// Starts the service only when neither service class is flagged as running.
		if (!isServiceRunning()) {
			AppLogger.warning(TAG, "Servicio no iniciado, iniciando " + serviceClass().getSimpleName());
			ServiceManager.startService2(serviceClass());
		}
		if (reconnectHandler == null) {
			reconnectHandler = new Handler();
		}
		// reconnectRunnable now points at this checker, which is what onDestroy removes. The
		// current startTime is passed along with it.
		reconnectRunnable = new ServiceStartChecker(this, startTime);
		reconnectHandler.postDelayed(reconnectRunnable, 1000);
	}

	/** Shows the session as recording (also after a reconnection). */
	void startPlayback() {
		sensorConnected = true;
		activityActive = true;
		// runOnUiThread runs the animator at once on the UI thread, or posts it there from any
		// other thread.
		runOnUiThread(new SyncIndicatorAnimator(this));
		startChronometer();
		// A session restored while paused shows a stopped chronometer and the play image.
		if (Prefs.getBoolean("PAUSA_ACTIVIDAD", false)) {
			pauseUi();
		}
	}

	void startChronometer() {
		// The stored start time wins when positive, so a restored session keeps its original
		// elapsed time.
		long inicio = Prefs.getLong("TIEMPO_INICIO", 0L);
		if (inicio > 0) {
			startTime = inicio;
		}
		if (startTime > 0) {
			// The base is shifted back by the elapsed wall-clock time. Example: started 90 s ago,
			// so the base is 90000 ms before elapsedRealtime and the display shows 01:30.
			chronoView.setBase(SystemClock.elapsedRealtime() - (new Date().getTime() - startTime));
			chronoView.start();
		}
		// The button image changes even when no start time is known and the chronometer stays
		// stopped.
		connectButton.setImageResource(R.drawable.bt_conectar_play_sincronizado);
	}

	void stopChronoUi() {
		chronoView.stop();
	}

	void pauseUi() {
		chronoView.stop();
		// The button shows the play image; the next press resumes, since PAUSA_ACTIVIDAD is read
		// in onConnectPressed.
		connectButton.setImageResource(R.drawable.bt_play_play);
	}

	void resumeMeasures() {
		activityActive = true;
		startChronometer();
	}

	void restartMeasures() {
		refreshAfterReset();
	}

	/** The service wrote its final record: once it is gone, the summary opens. */
	void onServiceStopped() {
		// With PLAY cleared, continueStart no longer restores this session.
		Prefs.putBoolean("PLAY", false);
		activityActive = false;
		Pulsometer.restartService();
		ServiceManager.stopService(serviceClass());
		// The wait runs on its own thread so the UI thread is not blocked while the service goes
		// away.
		new Thread(new ServiceReleaseWaiter(this)).start();
	}

	void prepareSummary() {
		sensorConnected = false;
		activityStopped = false;
		// Runs on the caller's thread, unlike handleResultCode, which posts the same reset through
		// runOnUiThread.
		new DisconnectedUiReset(this).run();
	}

	void resetActivityState() {
		stopChronoUi();
		Prefs.putBoolean("PLAY", false);
		resetStoredState();
	}

	void resetStoredState() {
		serviceData = new Object[11];
		measurements = null;
		currentZone = -1;
		zoneLimits = null;
		heartRate = 0;
		// A base of now makes the chronometer read 00:00.
		chronoView.setBase(SystemClock.elapsedRealtime());
	}

	void refreshAfterReset() {
		resetStoredState();
		heartRateView.setText("0");
		heartRateCaption.setText("0");
		elapsedTimeView.setText(Utils2.formatHms(0));
	}

	void startSessionFromWearable() {
		// Only when not yet connected: the flag makes handleResultCode press connect a second time
		// after code 0, which then starts the session. When already connected, this press alone
		// starts it, or toggles pause while recording.
		startWhenConnected = !sensorConnected;
		onConnectPressed();
	}

	void handleResultCode(int code) {
		// Code 0 is success; any other code is shown in the toast and the service is stopped.
		if (code == 0) {
			AppLogger.info(TAG, "Sensor conectado");
			sensorConnected = true;
			serviceBound = true;
			// Registers this screen with the service once the sensor is up.
			sendCommand("com.garvezo.MSG_REGISTER_CLIENT");
			runOnUiThread(new SyncIconAnimator(this));
			runOnUiThread(new ConnectionAlmostReadyToast(this));
			if (startWhenConnected) {
				startWhenConnected = false;
				// Now sensorConnected is true, so this press starts the session if none is
				// recording.
				onConnectPressed();
			}
		} else {
			Toast.makeText(this, getString(R.string.main_toast_noPoderCrearCon) + " " + code, Toast.LENGTH_SHORT).show();
			sensorConnected = false;
			ServiceManager.stopService(serviceClass());
			runOnUiThread(new DisconnectedUiReset(this));
		}
	}

	// ---- measures -----------------------------------------------------------------------------

	void applyMeasurements() {
		if (measurements != null) {
			// serviceData takes the same array, not a copy.
			serviceData = measurements;
			runOnUiThread(new ActivityDataUpdater(this));
		}
	}

	void finishMeasuresUpdate() {
		// The chart is only touched once its view exists; before that, updates are skipped and
		// setup waits.
		if (chartPage.getView() != null) {
			if (!chartReady) {
				chartPage.setupChart();
				chartReady = true;
			}
			chartPage.updateChart();
		}
	}

	/**
	 * Static and given the activity explicitly. Zone times are skipped while the stats page is not
	 * visible.
	 */
	static void updateElapsedTimes(MainActivity activity, Long belowZone, Long inZone, Long aboveZone) {
		if (activity.statsPage != null && activity.statsPage.isVisible()) {
			activity.statsPage.updateZoneTimes(belowZone, inZone, aboveZone);
		}
	}

	void setHeartRate(int bpm) {
		heartRate = bpm;
		// Integer division, e.g. 150 bpm with a maximum of 170 gives 15000 / 170 = 88%. A maximum
		// of 0 or less shows 0% and avoids dividing by zero.
		int percent = displayMode > 0 ? bpm * 100 / displayMode : 0;
		heartRateView.setText(showPercent ? percent + "%" : String.valueOf(bpm));
		heartRateCaption.setText(showPercent ? String.valueOf(bpm) : percent + "%");
	}

	void showZone(Integer zone) {
		// Nothing is drawn without a zone, without counts, or while the zones page is hidden.
		if (zone == null || zoneLimits == null || !zonesPage.isVisible()) {
			return;
		}
		// SUMAZONAS: samples in zones 0..5, then their total.
		long[] counts = new long[6];
		long total = 0;
		for (int i = 0; i < counts.length; i++) {
			counts[i] = zoneLimits[i];
			total += counts[i];
		}
		// All-zero counts have no share to show, so they are skipped before any percentage is
		// worked out.
		if (total == 0) {
			return;
		}
		int[] p = Utils2.toPercentages(counts);
		zonesPage.setZoneValues(p[0], p[1], p[2], p[3], p[4], p[5], zone);
	}

	void updateBatteryLevel(int level) {
		// Hidden until the first battery value arrives.
		batteryView.setVisibility(View.VISIBLE);
		batteryView.setText(level + "%");
	}

	// ---- always on ----------------------------------------------------------------------------

	void applyAlwaysOn(boolean on) {
		if (on) {
			// Keeps the screen on and shows the window over the lock screen while always-on is
			// set.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		} else {
			// Run directly on the calling thread.
			new ClearFullscreenFlagTask(this).run();
		}
	}

	void saveAlwaysOnState() {
		Prefs.putBoolean("SIEMPRE_ENCENDIDO", alwaysOn);
	}

	void updateAlwaysOnMenuItem() {
		if (alwaysOnMenuItem != null) {
			alwaysOnMenuItem.setChecked(alwaysOn);
		}
	}

	void updateAlwaysOnIndicator() {
		alwaysOnIndicator.setVisibility(alwaysOn ? View.VISIBLE : View.GONE);
	}

	// ---- purchase -----------------------------------------------------------------------------

	/**
	 * A pending purchase unlocks nothing. A completed one is kept as the licence, and unlocks the
	 * pro version (as an accepted unlock code does) only when it is signed with the app's key.
	 */
	void onPurchaseSuccess(PurchaseInfo purchase) {
		purchaseInProgress = false;
		// A null purchase or a pending one keeps no licence.
		if (!purchasePending && purchase != null) {
			SignatureVerifier.keep(purchase);
			if (AdManager.isLicensed()) {
				UnlockCodeVerifier.unlockPro(this);
			}
		}
		// Rebuilds the menu in every case, so the pro item's visibility follows the new licence
		// state.
		updateProVersionUi();
	}

	void onPurchaseFailure() {
		purchaseInProgress = false;
		new AlertDialog.Builder(this)
				.setTitle(R.string.tx_dialog_purchase_title_somethinwrong)
				.setNeutralButton(android.R.string.ok, new DialogDismissListener(this))
				.show();
	}

	void updateProVersionUi() {
		invalidateOptionsMenu();
	}

	// ---- max heart rate set-up ----------------------------------------------------------------

	/**
	 * Asks for the maximum heart rate. OK keeps the dialog open until a value in range is given;
	 * cancel goes through FcMaxDialogListener, which asks again until one is stored.
	 */
	void showFcMaxSetup() {
		EditText input = new EditText(this);
		input.setId(R.id.et_fcmax);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The box is prefilled only once a value has been set up; on a first start it stays empty.
		if (Prefs.getBoolean("FCMAX_CONFIGURADO", false)) {
			input.setText(String.valueOf(Prefs.getInt("FC_MAXIMO_USUARIO", 170)));
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.main_dialog_fcmax_title)
				.setMessage(getString(R.string.main_dialog_fcmax_msg, FCMAX_MINIMO, FCMAX_MAXIMO))
				.setView(input)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, new FcMaxDialogListener(this))
				.create();
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new FcMaxSaveListener(this, dialog, input));
	}

	/** Applies a new maximum heart rate; 0 keeps the stored one. */
	void applyFcMax(int fcMax) {
		if (fcMax > 0) {
			Prefs.putInt("FC_MAXIMO_USUARIO", fcMax);
			Prefs.putBoolean("FCMAX_CONFIGURADO", true);
			// The watch gets the new maximum with the rest of the user data.
			Pulsometer.startService();
		}
		// Reloaded even for 0, then the current bpm is redrawn against the maximum.
		displayMode = Prefs.getInt("FC_MAXIMO_USUARIO", 170);
		setHeartRate(heartRate);
	}

	void showDelayedHelp() {
		// The hint shows only while no sensor is connected and the drawer is open.
		if (!sensorConnected && navigationDrawer.isDrawerOpen()) {
			Toast.makeText(this, R.string.main_ayuda_conectar, Toast.LENGTH_SHORT).show();
		}
	}

	View findView(int id) {
		return findViewById(id);
	}

	// ---- spinner and personal zone ------------------------------------------------------------

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// R.array.mediaActividades must follow the order of R.array.deportes, since the same
		// position indexes both.
		float factor = Float.parseFloat(getResources().getStringArray(R.array.mediaActividades)[position]);
		Prefs.putInt("ACTIVIDAD_SELECCIONADA_INDEX", position);
		Prefs.putInt("ACTIVIDAD_ACTUAL_ID", position);
		Prefs.putFloat("ACTIVIDAD_SELECCIONADA", factor);
		// The session's sports list only grows while recording.
		if (activityActive) {
			String realizadas = Prefs.getString("ACTIVIDADES_REALIZADAS", "");
			// Appending "@" before the search makes matches exact. Example: "@2@12" becomes
			// "@2@12@"; position 1 searches for "@1@" and is appended, while position 12 finds
			// "@12@" and is skipped.
			if (!(realizadas + "@").contains("@" + position + "@")) {
				realizadas += "@" + position;
				Prefs.putString("ACTIVIDADES_REALIZADAS", realizadas);
				// Keeps the session row in step with the Prefs copy.
				SharedDatabase.getInstance().openDatabase().execSQL(
						"UPDATE ACTIVIDADES SET ACTIVIDADES_REALIZADAS=? WHERE ID=?",
						new Object[]{realizadas, activityId});
			}
		}
		// The service gets the new sport's factor on every selection, recording or not.
		Intent intent = new Intent("com.garvezo.MSG_CAMBIO_ACTIVIDAD");
		intent.putExtra("CAMBIO_ACTIVIDAD", factor);
		sendBroadcast(intent);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Prefs.putBoolean("ZONAPERSONAL_ACTIVADA", isChecked);
		if (isChecked) {
			// The range dialog opens on enabling only while no service is running.
			if (!isServiceRunning()) {
				zoneRangeDialog.showRangeDialog();
			}
			Intent intent = new Intent("com.garvezo.MSG_ZONAPERS_ACTIVAR");
			// Sent as {from, to}, with 60 and 90 used when nothing is stored.
			intent.putExtra("ZONAPERSONAL", new int[]{Prefs.getInt("ZONA_PERSONAL_DESDE", 60),
					Prefs.getInt("ZONA_PERSONAL_HASTA", 90)});
			sendBroadcast(intent);
		} else {
			sendCommand("com.garvezo.MSG_ZONAPERS_DESACTIVAR");
		}
	}
}

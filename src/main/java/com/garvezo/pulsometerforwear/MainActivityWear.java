/*
 * Runs the watch's main screen: a two-row grid of cards built from shared singleton controllers, a
 * broadcast receiver for the sensor service, and the buttons that connect a sensor and start,
 * pause, resume and stop a measuring session. Session state is kept in fields and mirrored into
 * PreferenceStore keys (PLAY, PAUSA_ACTIVIDAD, TIEMPO_INICIO), so a recreated activity can pick up
 * a running session through resumeSession. Each command takes one of two routes: to the phone
 * through WearClient when phoneConnected is true, or otherwise as a broadcast intent to
 * BluetoothLeService. onCreate registers this activity as a listener on WearClient,
 * WearSyncManager and ScreenController and queues delayed start tasks, while onDetachedFromWindow
 * unregisters the receiver and finishes the activity.
 */
package com.garvezo.pulsometerforwear;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.DelayedConfirmationView;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvezo.pulsometerforwear.fragments.ActivityRepository;
import com.garvezo.pulsometerforwear.fragments.BatteryMonitor;
import com.garvezo.pulsometerforwear.fragments.ConnectionCallbacks;
import com.garvezo.pulsometerforwear.fragments.ConnectionFailedListener;
import com.garvezo.pulsometerforwear.fragments.DataChangeListener;
import com.garvezo.pulsometerforwear.fragments.DeviceStatusMonitor;
import com.garvezo.pulsometerforwear.fragments.HeartRateMonitor;
import com.garvezo.pulsometerforwear.fragments.ItemSelectedListener;
import com.garvezo.pulsometerforwear.fragments.ScreenController;
import com.garvezo.pulsometerforwear.fragments.StepCounter;
import com.garvezo.pulsometerforwear.fragments.WearMessenger;
import com.garvezo.pulsometerforwear.fragments.WearSyncManager;
import com.garvezo.pulsometerforwear.services.ActivitySyncService;
import com.garvezo.pulsometerforwear.services.BluetoothLeService;
import com.garvezo.pulsometerforwear.utils.DatabaseHelper;
import com.garvezo.pulsometerforwear.utils.Logger;
import com.garvezo.pulsometerforwear.utils.PreferenceStore;
import com.garvezo.pulsometerforwear.utils.ServiceController;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.wearable.DataMap;

import java.util.Date;
import java.util.Timer;
import java.util.UUID;

public class MainActivityWear extends WearableActivity implements DataChangeListener, ConnectionCallbacks, ConnectionFailedListener, ItemSelectedListener, SensorController, ResumeListener, ActivityStateListener,ApiClientListener {

    TextView messageView;
    GridViewPager pager;
    WearMessenger sensorController;
    HeartRateMonitor heartRateMonitor;
    StepCounter stepCounter;
    BatteryMonitor batteryMonitor;
    DeviceStatusMonitor deviceStatus;
    ActivityRepository activityRepository;
    WearSyncManager syncManager;

    /**
     * Read only in syncStartTime, where a true value keeps startTime unchanged and skips the
     * start-time broadcast to the service.
     */
    boolean restoredFromService;
    /**
     * Mirrors the PAUSA_ACTIVIDAD preference and decides whether the play buttons send "play" or
     * "pause".
     */
    boolean paused;
    /**
     * Set by startNewSession and resumeSession and cleared by stopActivity; while it is false,
     * detaching the window or a failed sensor result stops BluetoothLeService.
     */
    boolean sessionStarted=false;
    boolean sensorSelected=false;
    long startTime;
    /**
     * These initial values are overwritten in onCreate from preferences, which fall back to 140
     * and 68.
     */
    int maxHeartRate=146;
    int minHeartRate=66;
    /**
     * Stays -1 until setSelectedPosition is called, which also forwards the value to syncManager.
     */
    int selectedPosition=-1;
    /**
     * Loaded from ACTIVIDAD_ACTUAL_ID and replaced whenever onItemSelected fires.
     */
    Integer activityId;
    boolean useKarvonen;
    /**
     * Only ever cancelled here; while it is non-null, onConnected skips ConnectedTask and
     * stopTimer posts TimerStopTask.
     */
    Timer timer = null;
    DelayedConfirmationView confirmationView;
    Activity activity;
    /**
     * Opened lazily by executeSql, so saveActivityRecord must run an insert before it queries
     * through db.
     */
    private SQLiteDatabase db;
    /**
     * Holds the ID of the INFO row created by saveActivityRecord, and is also stored under
     * ID_ACTIVITY.
     */
    private long activityDbId = 0;
    /**
     * When true, commands go to the phone through WearClient; when false, they go as broadcasts to
     * the local service. resumeSession resets it to false.
     */
    boolean phoneConnected=false;
    boolean pauseRequested=false;


    /**
     * Registered in onCreate for the service's client actions and battery changes, and
     * unregistered in onDetachedFromWindow.
     */
    private final BroadcastReceiver mainReceiver=new SensorBroadcastReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        Logger.info("LOG", "Start App!");
        // WearClient stores this activity in four listener roles, and onCreate sets them again
        // each time the activity is created.
        WearClient.setApiClientListener((ApiClientListener) this);
        WearClient.setSensorController((SensorController) this);
        WearClient.setActivityStateListener((ActivityStateListener) this);
        WearClient.setResumeListener((ResumeListener) this);
        setContentView(R.layout.activity_main);
        // Enables ambient mode so that onEnterAmbient, onUpdateAmbient and onExitAmbient are
        // called.
        setAmbientEnabled();
        Log.d("[Main]", "Iniciando actividad principal");
        pager = (GridViewPager) findViewById(R.id.pager);
        DotsPageIndicator dotsPageIndicator = (DotsPageIndicator) findViewById(R.id.dots);

        final GridPagerAdapter adapter = new GridPagerAdapter(getFragmentManager());
        // Every controller is a shared singleton, so the cards built below and this activity work
        // on the same instances.
        syncManager = WearSyncManager.getInstance();
        syncManager.setMeasureListener(new MeasureListener(this));
        syncManager.setCallbacks(this);
        activityRepository = ActivityRepository.getInstance();
        deviceStatus = DeviceStatusMonitor.getInstance();
        sensorController = WearMessenger.getInstance();
        batteryMonitor = BatteryMonitor.getInstance();
        heartRateMonitor = HeartRateMonitor.getInstance();
        stepCounter = StepCounter.getInstance();
        ScreenController screenController=ScreenController.getInstance();
        screenController.setCallbacks(this);

        maxHeartRate = PreferenceStore.getInt("FC_MAXIMO_USUARIO", 140);
        useKarvonen = PreferenceStore.getBoolean("UTILIZAR_KARVONEN", true);
        activityId = PreferenceStore.getInt("ACTIVIDAD_ACTUAL_ID", 0);

        // FC_MINIMO_USUARIO may be stored as a string or as an int, so the string is parsed first
        // and getInt is the fallback; for example "72" becomes 72. If both attempts fail,
        // minHeartRate keeps its field default of 66.
        try {
            minHeartRate = Integer.parseInt(PreferenceStore.getString("FC_MINIMO_USUARIO", "68"));
        } catch (Exception e) {
            Logger.error("[MainActivityWear]", "No se pudo parsear a entero FC_MINIMO_USUARIO");
            try {
                minHeartRate = PreferenceStore.getInt("FC_MINIMO_USUARIO", 68);
            } catch (Exception e2) {
                Logger.error("[MainActivityWear]", "No se pudo parsear a entero FC_MINIMO_USUARIO: " + e2.toString());
            }
        }

        CardContent r1 = new CardContent(syncManager);
        CardContent r2 = new CardContent(activityRepository);
        CardContent r3 = new CardContent(deviceStatus);
        CardContent r4 = new CardContent(heartRateMonitor);
        CardContent r5 = new CardContent(sensorController);
        CardContent r6 = new CardContent(batteryMonitor);
        CardContent r7 = new CardContent(stepCounter);
        CardContent r8 = new CardContent(screenController);
        // Row 0 holds five cards and row 1 holds three, and the array order is the order of the
        // pages on screen.
        adapter.setCards(
                new CardContent[][]{{r1, r6, r3, r4, r7}, {r5, r2, r8}});
        pager.setAdapter(adapter);
        messageView = (TextView) findViewById(R.id.txMsg);
        confirmationView = (DelayedConfirmationView) findViewById(R.id.delayed_confirm);


        dotsPageIndicator.setPager(pager);
        // The start message only appears when the SHOW_MSG extra is set and no session is playing.
        // Otherwise the saved TIEMPO_INICIO is restored; a stored 0 makes syncStartTime stamp the
        // current time.
        boolean startMeasures = getIntent().getBooleanExtra("SHOW_MSG", false);
        if (!PreferenceStore.getBoolean("PLAY", false) && startMeasures)
            showStartMessage();
        else {
            if (messageView != null)
                messageView.setVisibility(View.GONE);
            startTime = PreferenceStore.getLong("TIEMPO_INICIO", 0L);
            syncStartTime();
        }
        pager.setOnPageChangeListener(new PageChangeListener(this, dotsPageIndicator));
        IntentFilter intentFilter=new IntentFilter();
        // Listens for each action BluetoothLeService sends to the screen plus system battery changes.
        // This receiver is unregistered in onDetachedFromWindow.
        for (String s: BluetoothLeService.getClientActions())
            intentFilter.addAction(s);
    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mainReceiver,intentFilter);
        // The pause state is restored here, before the delayed start tasks run.
        paused = PreferenceStore.getBoolean("PAUSA_ACTIVIDAD", false);
        // Two start tasks always run, after 2000 ms and 3000 ms.
        new Handler().postDelayed(new InitialStartTask(this), 2000);
            new Handler().postDelayed(new SecondStartTask(this, this),3000);
        // sessionStarted is still false at this point in onCreate, so in practice these four
        // tasks, spaced 500 ms apart from 2000 to 3500 ms, are queued only when SHOW_MSG was not
        // set.
        if(!sessionStarted && !startMeasures) {
            new Handler().postDelayed(new FirstDelayedTask(this),2000);
            new Handler().postDelayed(new SecondDelayedTask(this),2500);
            new Handler().postDelayed(new ThirdDelayedTask(this),3000);
            new Handler().postDelayed(new FourthDelayedTask(this),3500);
        }
    }

    /**
     * The stored error is cleared before it is broadcast, so it is reported at most once;
     * broadcastString sends it only while BluetoothLeService is running.
     */
    final void reportFatalError(){
        if(!PreferenceStore.getString("LAST_FATAL_ERROR","").equals("")){
            String lastError=PreferenceStore.getString("LAST_FATAL_ERROR","");
            PreferenceStore.putString("LAST_FATAL_ERROR","");
            broadcastString("LAST_FATAL_ERROR","LAST_FATAL_ERROR",lastError);
        }
    }
    private void forwardHeartRate(int rate){
        syncManager.setHeartRate(rate);
    }

    /**
     * Rebuilds the screen for a session that is marked as playing in preferences. If
     * BluetoothLeService is no longer running, it is started and its session restored, then the
     * start time and the controls are re-applied. phoneConnected was set to false above, so a
     * paused session makes pauseActivity broadcast MSG_PAUSA_FOR_SERVICE to the local service.
     */
    final void resumeSession(){
        if(PreferenceStore.getBoolean("PLAY", false)){
            phoneConnected=false;
            paused = PreferenceStore.getBoolean("PAUSA_ACTIVIDAD", false);
            if(timer!=null)
                timer.cancel();
            if(!PulsometerForWear.isServiceRunning(BluetoothLeService.class)) {
                Logger.warn("[MainActivityWear]", "Detectando actividad muerta, reviviendo..");
                ServiceController.startService(BluetoothLeService.class);
                ServiceController.restoreSession();
            }
            startTime = PreferenceStore.getLong("TIEMPO_INICIO", 0L);
            syncStartTime();
            sessionStarted=true;
            sensorController.onSensorConnected();
            sensorController.onSessionStarted();
            if(paused){
                sensorController.onSessionPaused();
                sensorController.updateButtons();
                pauseActivity();
            }

            // Asks the service for the name of the connected sensor.
            broadcastAction("com.garvezo.MSG_GET_SENSOR_NAME");
        }
    }
    /**
     * Request code 1 matches the case handled in onRequestPermissionsResult.
     */
    public void requestCoarseLocation(){
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
                Logger.warn("[MainActivityWear]","Coarse location not granted! request permission..");
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);

        }else{
            Logger.info("[MainActivityWear]","Coarse location granted!");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch (requestCode) {
            case 1:{
                // A grant is only logged, and a denial changes nothing; the connect button checks
                // the permission again on every tap.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.info("[MainActivityWear]","Coarse location granted!");

                }
            }
        }
    }
    private void showStartMessage() {
        new Handler().postDelayed(new ShowMessageTask(this), 2000);
    }


    @Override
    public void onEnterAmbient(Bundle connectionHint) {
        super.onEnterAmbient(connectionHint);
        // Entering ambient mode always jumps back to the first card, at row 0 and column 0.
        this.pager.setCurrentItem(0, 0);
        this.syncManager.setAmbient(true);
        // Tells WearClient the current ambient state, which isAmbient reports after the call to
        // super.
        WearClient.setAmbient(isAmbient());
    }


    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        this.syncManager.setAmbient(isAmbient());
    }

    @Override
    public void onExitAmbient() {
        this.syncManager.setAmbient(false);
        WearClient.setAmbient(isAmbient());
        super.onExitAmbient();
    }

    @Override
    public void onDataMapReceived(DataMap dataMap) {
        // Moves handling to the UI thread, so DataMapHandler runs on the main thread no matter
        // which thread delivers the DataMap.
        runOnUiThread(new DataMapHandler(this,dataMap));
    }

    public static void showSuccessConfirmation(Activity activity) {
        Intent intent = new Intent(activity, ConfirmationActivity.class);
        // ConfirmationActivity animation types: 1 is the success animation and 3, used below, is
        // the failure animation.
        intent.putExtra("animation_type", 1);
        vibrate2(activity);
        activity.startActivity(intent);
    }

    public static void showFailureConfirmation(Activity activity) {
        Intent intent = new Intent(activity, ConfirmationActivity.class);
        intent.putExtra("animation_type", 3);
        intent.putExtra("message", activity.getString(R.string.tx_openapp_no_success));
        vibrate2(activity);
        activity.startActivity(intent);
    }
    /**
     * Stopping the timer is posted to the UI thread through TimerStopTask, and only when a timer
     * exists.
     */
    final void stopTimer(){
        {
            if (timer != null) {
                Logger.debug("[MainActivityWear]", "Timer no es null, intentando parar");
                runOnUiThread(new TimerStopTask(this));
            }
        }
    }
    final void showConfirmation(){
        if (confirmationView != null)
            confirmationView = (DelayedConfirmationView) findViewById(R.id.delayed_confirm);
        if (confirmationView != null) {
            confirmationView.setVisibility(View.VISIBLE);
            // The delayed confirmation counts down for 5 seconds before
            // ConfirmationTimeoutListener is told the outcome.
            confirmationView.setTotalTimeMs(5000);
            confirmationView.setListener(new ConfirmationTimeoutListener(this));
            confirmationView.start();
        }
    }
    /**
     * Result 0 means the sensor connected, so the service is asked for its name. Any other result
     * stops the service only when no session has started, so a running session keeps its service.
     */
    final void processSensorResult(int result){
        Logger.debug("[MainActivityWear]","procesar resultado: "+result);
        switch (result){
            case 0:
                sensorController.onSensorConnected();
                sensorSelected=true;
                broadcastAction("com.garvezo.MSG_GET_SENSOR_NAME");
                break;
            default:
                if(!sessionStarted) {
                    ServiceController.stopService(BluetoothLeService.class);
                    sensorController.onSensorDisconnected();
                }
            break;
        }
    }
    /**
     * The pattern {0, 300} vibrates at once for 300 ms, and the repeat index of -1 plays it a
     * single time.
     */
    public static void vibrate2(Activity activity) {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
                .vibrate(new long[]{0, 300}, -1);
    }
    @Override
    protected void onResume() {
        super.onResume();
        NotificationManagerCompat notificationManagerCompat=NotificationManagerCompat.from(this);
        // Removes the notification with ID 1 whenever the screen comes back to the foreground.
        notificationManagerCompat.cancel(1);
    }

    @Override
    protected void onPause() {
        super.onPause();

        WearClient.setActive(false);
        // When the screen is left during a live session, the running service is asked to show a
        // notification.
        if(sessionStarted && PulsometerForWear.isServiceRunning(BluetoothLeService.class))
            broadcastAction("com.garvezo.MSG_SHOW_NOTIFY");
    }


    final void setSelectedPosition(int position){
        this.selectedPosition=position;
        syncManager.setPosition(position);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i("[MainActivityWear]","cerrado por el usuario");
        unregisterReceiver(mainReceiver);
        stopTimer();
        if(!sessionStarted) {
            ServiceController.stopService(BluetoothLeService.class);
        }
        if(phoneConnected)
            PreferenceStore.putBoolean("PAUSA_ACTIVIDAD",paused);
      finish();
    }

    @Override
    protected void onStop() {
        WearClient.setActive(false);
        super.onStop();
    }

    @Override
    public void onConnected(Bundle bundle) {
        WearClient.setAmbient(isAmbient());
        WearClient.setActive(true);
        Log.i("[MainActivityWear]","conectado con api client");
        // Hides the message only when it currently shows the no-connection text, so other messages
        // stay visible.
        if(messageView!=null && messageView.getText().equals(getString(R.string.tx_msg_nohandleddeviceconn)))
                messageView.setVisibility(View.GONE);
        if(timer==null)
            runOnUiThread(new ConnectedTask(this));
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.w("[MainActivityWear]","Conxión suspendida");
        showNoConnection();
    }

    private void showNoConnection() {
        if(messageView!=null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(R.string.tx_msg_nohandleddeviceconn);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("[MainActivityWear]","Conexión fallida");
        showNoConnection();
    }

    public void onClickCircularButtonFromFragment(View view) {
        switch (view.getId()) {
            case R.id.playPause:
                Log.i("[MainActivityWear]","on play click");
                // The same button sends the opposite of the current state to the phone: "play"
                // while paused, "pause" otherwise.
                WearClient.sendCommand(paused ? "play" : "pause");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(long value) {
        Log.i("[MainActivityWear]", "Item seleccionado "+value);
        // The long item ID is narrowed to int, both for sending and for the saved list.
        activityId=(int)value;
        // In phone mode the phone receives the new activity. Otherwise the running local service
        // is told to change activity and a success confirmation is shown; with no service running,
        // only the field changes.
        if(phoneConnected)
            WearClient.sendActivityId((int)value);
        else
            if(PulsometerForWear.isServiceRunning(BluetoothLeService.class) ) {
                broadcastInt("com.garvezo.MSG_CAMBIO_ACTIVIDAD", "com.garvezo.MSG_CAMBIO_ACTIVIDAD", activityId);
                showSuccessConfirmation(this);
            }
        String activitiesListStr = PreferenceStore.getString("ACTIVIDADES_REALIZADAS", "");
        // ACTIVIDADES_REALIZADAS is a comma-separated list, and both sides are wrapped in commas
        // so that ID 1 does not match inside "12". For example, "3,12" with ID 1 tests ",3,12,"
        // for ",1," and becomes "3,12,1", while an empty list becomes "1".
        if (sessionStarted && !("," + activitiesListStr + ",").contains("," + activityId + ","))
            PreferenceStore.putString("ACTIVIDADES_REALIZADAS", activitiesListStr + (activitiesListStr.equals("") ? String.valueOf(activityId) : "," + activityId));
    }

    @Override
    public void onButtonClick(int viewId) {
        switch (viewId) {
            case R.id.btn_conectar:
                // The connect button does nothing in phone mode. If the service is running before
                // any session starts, the tap acts as a cancel. Otherwise the permission is
                // checked, and with no stored ID_SENSOR the scanner opens before setup.
                if(!phoneConnected) {
                    if(!sessionStarted && PulsometerForWear.isServiceRunning(BluetoothLeService.class)){
                        ServiceController.stopService(BluetoothLeService.class);
                        Logger.info("[MainActivityWear]","Parado por el usuario antes de iniciar sesión.");
                        sensorController.onSensorDisconnected();
                        sensorController.onStoppedByUser();
                    }else {

                        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "Permission is not granted!", Toast.LENGTH_LONG).show();

                        } else if(!PulsometerForWear.isServiceRunning(BluetoothLeService.class))
                        {
                            String idSensor = PreferenceStore.getString("ID_SENSOR", "");
                            if(idSensor.equals("")) {
                                openSensorScannerForResult();
                            }
                            else
                                startSensorSetup();
                        }
                    }
                }
                break;
            case R.id.btn_play:
                if(phoneConnected)
                    WearClient.sendCommand(paused ? "play" : "pause");
                else {
                    // Without the phone, the first tap starts a session, and later taps toggle
                    // between pause and resume.
                    if(!sessionStarted)
                        startNewSession();
                    else{
                        if(paused)
                            resumeActivity();
                        else
                            pauseActivity();
                    }
                }

                break;
            case R.id.btn_stop:
                // Stop only takes effect while the session is paused. It clears PLAY and
                // PAUSA_ACTIVIDAD, and in local mode it then tears down the session.
                if(paused) {
                    if (phoneConnected)
                        WearClient.sendCommand("stop");
                    PreferenceStore.putBoolean("PAUSA_ACTIVIDAD", false);
                    PreferenceStore.putBoolean("PLAY", false);
                    paused=false;
                    if(!phoneConnected)
                        stopActivity();
                }
                break;
            case R.id.imageButtonConfig:
                openSensorScanner();
                break;
            case R.id.imageButtonPreferences:
                Intent intent=new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * ActivitySyncService is stopped before BluetoothLeService starts, so the two never run side
     * by side from here. sensorSelected stays false until processSensorResult receives result 0.
     */
    private void startSensorSetup() {
        sensorSelected=false;
        ServiceController.stopService(ActivitySyncService.class);
        ServiceController.startService(BluetoothLeService.class);
        sensorController.setConnecting(true);
        sensorController.onConnectRequested();
    }

    private void openSensorScanner() {
        // Abrir actividad selección de sensores
        Logger.debug("[MainActivityWear]", "Iniciar actividad escaner sensor");
        Intent intent = new Intent(this, SelectSensorActivity.class);
        startActivity(intent);
    }
    private void openSensorScannerForResult(){
        // Abrir actividad selección de sensores
        Logger.debug("[MainActivityWear]","Iniciar actividad escaner sensor");
        Intent i = new Intent(this, SelectSensorActivity.class);
        // Request code 0 is the one onActivityResult checks for.
        startActivityForResult(i, 0);
    }
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (requestCode == 0) {


            switch(resultCode){
                case Activity.RESULT_OK:
                    // A sensor was chosen in the scanner, so setup starts the same way as when
                    // ID_SENSOR is already stored.
                    startSensorSetup();
                    break;
                case Activity.RESULT_CANCELED:
                    Logger.warn("[MainActivityWear]","Se cancelo la búsqueda de sensor");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ends the session and resets the controllers and controls, telling the service to stop
     * through MSG_PARAR. The API client listener is registered again, and if ActivitySyncService
     * is not running, RestartServiceTask is scheduled for 1 s later.
     */
    private void stopActivity() {

        syncManager.reset();
        ServiceController.endSession();
            Logger.info("[MainActivityWear]", "PARANDO ACTIVIDAD");

        syncManager.refresh();
        broadcastAction("com.garvezo.MSG_PARAR");
        sensorController.onSessionStopped();
        sensorController.resetControls();
        sensorController.resetStatus();
        sessionStarted=false;
        WearClient.setApiClientListener((ApiClientListener) this);
        if(!PulsometerForWear.isServiceRunning(ActivitySyncService.class))
            new Handler().postDelayed(new RestartServiceTask(this), 1000);
    }
    /**
     * In phone mode the phone receives the command; otherwise it goes as a broadcast to the local
     * service. resumeActivity below routes "play" the same way.
     */
    private void pauseActivity(){
        if(phoneConnected)
         WearClient.sendCommand("pause");
        else
         broadcastAction("com.garvezo.MSG_PAUSA_FOR_SERVICE");
    }
    private void resumeActivity(){
        Logger.info("[MainActivityWear]","reanudando medidas");
        if(phoneConnected)
            WearClient.sendCommand("play");
        else
            broadcastAction("com.garvezo.MSG_REANUDAR_FOR_SERVICE");
    }

    /**
     * Marks the session as playing in both the fields and the preferences, so that resumeSession
     * can restore it later, and then creates its database record.
     */
    private void startNewSession(){
        sessionStarted=true;
        paused=false;
        WearClient.notifySessionStart();
        if (timer != null) {
            timer.cancel();
        }
        PreferenceStore.putBoolean("PLAY", true);
        PreferenceStore.putBoolean("PAUSA_ACTIVIDAD", false);
        sensorController.onSessionStarted();
        saveActivityRecord();
    }

    private void saveActivityRecord() {
        // A new session starts its activity list over with only the current ID.
        PreferenceStore.putString("ACTIVIDADES_REALIZADAS", String.valueOf(activityId));
        // executeSql must run before rawQuery, because it is what opens db when the field is still
        // null or closed.
        executeSql("INSERT INTO INFO (DATED, TITLE, DESCRIPTION, SCORE, ACTIVITIES, UUID, VERSION) VALUES(DATETIME('NOW', 'LOCALTIME'), '', '', 0.0, '21', '" + UUID.randomUUID().toString() + "', 1)");
        Cursor c = db.rawQuery("SELECT ID FROM INFO", null);
        // The new record's ID is read from the last row that SELECT ID FROM INFO returns.
        c.moveToLast();
        activityDbId = c.getLong(0);
        PreferenceStore.putLong("ID_ACTIVITY", activityDbId);
        c.close();
        Logger.info("[MainActivityWear]","Activity ID: "+activityDbId);
        PulsometerForWear.setActivityId(activityDbId);
        paused = false;
        sessionStarted = true;
        // Resetting startTime to 0 makes syncStartTime stamp the current time and broadcast it to
        // the service.
        startTime = 0L;
        syncStartTime();
    }

    private void syncStartTime(){
        // Only a zero start time is replaced. For example, a restored value of 1500000000000 is
        // kept as it is and only the cards are refreshed.
        if(startTime == 0L) {
            startTime = restoredFromService ? startTime : (new Date()).getTime();
            if(!restoredFromService)
                broadcastLong("com.garvezo.MSG_TIEMPO_INICIO_FOR_SERVICE", "TIEMPO_INICIO", startTime);
        }
        syncManager.refresh();
    }
    /**
     * Reopens the writable database when db is null or closed, then runs the single statement in
     * its own transaction.
     */
    private void executeSql(String sql) {
        if (db != null) {
            if (!db.isOpen()) {
                Logger.info("[MainActivityWear]", "SQLWRITER ESTABA CERRADO! creando nuevo..");
                db = null;
                db = DatabaseHelper.getInstance().getWritableDatabase();
            }
        } else {
            Logger.info("[MainActivityWear]", "SQLWRITER ES NULL! creando nuevo..");
            db = DatabaseHelper.getInstance().getWritableDatabase();
        }
        db.beginTransaction();
        db.execSQL(sql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    private void broadcastLong(String destinationActivity, String param, long value){
        Intent intent=new Intent(destinationActivity);
        intent.putExtra(param, value);
        sendBroadcast(intent);
    }
    private void broadcastInt(String destinationActivity, String param, int value){
        Intent intent=new Intent(destinationActivity);
        intent.putExtra(param,value);
        sendBroadcast(intent);
    }
    private void broadcastString(String destinationActivity, String param, String value){
        // Unlike the other broadcast helpers, this one sends nothing unless BluetoothLeService is
        // running.
        if(PulsometerForWear.isServiceRunning(BluetoothLeService.class)) {
            Intent intent = new Intent(destinationActivity);
            intent.putExtra(param, value);
            sendBroadcast(intent);
        }
    }
    private void broadcastAction(String action){
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    @Override
    public void onLongClickListener(View view) {
        // Only debug builds react to a long press: they clear the preference editor and then mark
        // configuration as unsuccessful.
        if(AppConfig.DEBUG) {
            Logger.warn("[MainActivityWear]", "Borrando preferencias..");
            PreferenceStore.getEditor().clear();
            PreferenceStore.putBoolean("CONF_SUCCESSFUL",false);
        }
    }
}

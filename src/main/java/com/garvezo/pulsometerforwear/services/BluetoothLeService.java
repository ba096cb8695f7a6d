package com.garvezo.pulsometerforwear.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import com.garvezo.pulsometerforwear.MainActivityWear;
import com.garvezo.pulsometerforwear.PulsometerForWear;
import com.garvezo.pulsometerforwear.utils.BleScanner;
import com.garvezo.pulsometerforwear.utils.DatabaseHelper;
import com.garvezo.pulsometerforwear.utils.EventRecorder;
import com.garvezo.pulsometerforwear.utils.HeartRateData;
import com.garvezo.pulsometerforwear.utils.Logger;
import com.garvezo.pulsometerforwear.utils.MathUtils;
import com.garvezo.pulsometerforwear.utils.PreferenceStore;
import com.garvezo.pulsometerforwear.utils.ServiceController;
import com.garvezo.pulsometerforwear.utils.WearSender;

import java.util.Date;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * Servicio principal de registro para Pulsometer for Wear.
 *
 * La actividad se comunica con el servicio mediante Intents.
 */
public class BluetoothLeService extends IntentService {

    /**
     * -1 means no zone, which is the case while not measuring.
     */
    private static int currentZone = -1;
    private static boolean eventPointsDisabled = false;

    static boolean stopped = false;

    // Broadcast Receiver para estar escuchando órdenes de la actividad.
    private final BroadcastReceiver receiver = new ServiceBroadcastReceiver(this);

    private Vibrator vibrator = null;

    /**
     * Static, so its value outlives a single service instance within the same process.
     */
    protected static boolean measuring = false;

    // FC máxima en ppm. (frec. cardíaca). Se usa en el cálculo del % de trabajo.
    int maxHeartRate = 170;
    int minHeartRate = 68;
    private int avgPulse = 0;
    private int calories;
    private static int sampleCount;
    /**
     * Index 0 to 5 are per-zone sample counts; index 6 is the total sample count.
     */
    private static int[] zoneSums;

    /**
     * Slots: 0 elapsed ms, 1 average, 2 maximum, 3 aerobic, 4 fat burn, 5 calories, 6 in zone, 7
     * above, 8 below.
     */
    private Object[] cache = new Object[10];
    int percent;
    private static int maxPulse = 0;
    private static long startTime;

    // Variables para el contador de zonas.
    private long fatBurnTime, aerobicTime;
    private long belowZoneTime = 0, inZoneTime = 0, aboveZoneTime = 0;

    static int currentPulse = 28;

    private float vo2Max;
    int eventPoint;
    private float zone0Limit;
    private float zone1Limit;
    private float zone2Limit;
    private float zone3Limit;
    private float zone4Limit;
    private int age;
    private int weight, sex;

    private Timer watchdogTimer, sessionTimer, measureTimer;

    boolean negativePulse = false;
    private boolean customSixZones;
    boolean personalZoneEnabled;
    int personalZoneFrom, personalZoneTo;
    int lastSent = 0, pulseCount = 0;

    private Handler timeoutHandler;
    private Runnable timeoutRunnable;


    String logTag = "[SERVICIO_BLE]";
    String rrSuffix;
    long lastTimestamp = 0;
    boolean
            karvonen,
            connected = false,
            ready = false;
    int errors = 0;

    static long totalMeasurements = 0;
    static long sumPulse = 0;

    public BluetoothLeService() {

        super("BLUETOOTHSERVICE");
    }

    HeartRateData heartRateData;

    /**
     * Obtiene el listado de actions a escuchar por el receptor en Servicio.
     * El servicio escucha desde el Broadcastreceiver las actions de la actividad al servicio.
     */
    public static String[] getServiceActions() {

        // Every action here is added to the receiver's filter in registerActionReceiver, together
        // with four extra actions.
        return new String[]{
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
                "com.garvezo.MSG_SHOW_NOTIFY",
                "com.garvezo.MSG_GET_SENSOR_NAME"
        };
    }

    public static String[] getClientActions() {

        // Actions this service broadcasts to the activity. MSG_GET_SENSOR_NAME and
        // MSG_ME_HE_REESTABLECIDO appear in both lists.
        return new String[]{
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
                "com.garvezo.MSG_GET_SENSOR_NAME",
                "com.garvezo.MSG_MSG_ADV",
                "com.garvezo.MSG_TIEMPO_INICIO_FOR_ACTIVITY"
        };
    }

    private void loadZoneLimits() {

        // With custom zones, a missing preference leaves a limit at -1. Every pulse then fails the
        // lower checks and lands in zone 5.
        if (customSixZones) {

            zone0Limit = PreferenceStore.getInt("CUSTOMSIXZONES_Z0", -1);
            zone1Limit = PreferenceStore.getInt("CUSTOMSIXZONES_Z1", -1);
            zone2Limit = PreferenceStore.getInt("CUSTOMSIXZONES_Z2", -1);
            zone3Limit = PreferenceStore.getInt("CUSTOMSIXZONES_Z3", -1);
            zone4Limit = PreferenceStore.getInt("CUSTOMSIXZONES_Z4", -1);

        } else if (PreferenceStore.getBoolean("UTILIZAR_KARVONEN", false)) {

            // Karvonen limits are fractions of the reserve above the minimum. For min 68 and max
            // 170 they are 119, 129.2, 139.4, 149.6 and 159.8.
            zone0Limit = minHeartRate + ((maxHeartRate - minHeartRate) * 0.50f);
            zone1Limit = minHeartRate + ((maxHeartRate - minHeartRate) * 0.60f);
            zone2Limit = minHeartRate + ((maxHeartRate - minHeartRate) * 0.70f);
            zone3Limit = minHeartRate + ((maxHeartRate - minHeartRate) * 0.80f);
            zone4Limit = minHeartRate + ((maxHeartRate - minHeartRate) * 0.90f);

        } else {

            // Plain percentages of the maximum. For 170 they are 85, 102, 119, 136 and 153.
            zone0Limit = maxHeartRate / 100f * 50;
            zone1Limit = maxHeartRate / 100f * 60;
            zone2Limit = maxHeartRate / 100f * 70;
            zone3Limit = maxHeartRate / 100f * 80;
            zone4Limit = maxHeartRate / 100f * 90;
        }
    }

    /**
     * Actualiza las estadísticas del servicio.
     * Se ejecuta cada vez que se recibe una nueva medida del monitor.
     */
    private void updateStats() {

        // Results[0] : Tiempo transcurrido crono
        cache[0] = (new Date().getTime()) - startTime;

        countZones();
        updateMaxPulse();
        updateAverage();
        updateZoneTimes();
        updatePersonalZone();
        updateCalories();
    }

    /**
     * Commands arrive through the broadcast receiver, not through this method.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    final void pauseMeasurements(long timestamp, boolean sndBroadcasts) {


        //  Marca la actividad como pausada. La considera así al reconectarse el servicio.
        PreferenceStore.putBoolean("PAUSA_ACTIVIDAD", true);
        // Event point 1 marks a pause and 0 a resume. It is persisted so a recreated service
        // starts from the same value.
        eventPoint = 1;
        PreferenceStore.putInt("ACTUAL_EVENT_POINT", eventPoint);
        createEventPoint(timestamp, getCurrentPulse(), 1);
        Logger.debug(logTag, "Pausando medidas");
        measuring = false;
        PreferenceStore.putLong("TIEMPO_PAUSA", timestamp);
        Logger.debug(logTag, "tiempo de pausa: " + timestamp);

        if (sndBroadcasts) {

            // Only the live pause path updates the personal zone and notifies the activity.
            updatePersonalZone();
            // Indica a la actividad que pause el cronómetro.
            broadcastAction("com.garvezo.MSG_PAUSA_FOR_ACTIVITY");
        }
    }

    private int calculateCalories(long duration) {

        // Duration in hours, e.g. 1800000 ms gives 0.5. Anything under one second gives 0 and no
        // calories.
        float div = TimeUnit.MILLISECONDS.toSeconds(duration) / 60f / 60f;
        if (div == 0) return 0;

        long value;
        if (sex == 0)//(0->masculino)
            value = Math.round(div * (((-95.7735) + 0.634 * (float) avgPulse + 0.404 * vo2Max + 0.394 * weight + 0.271 * age) / 4.184 * 60));
        else
            value = Math.round(div * (((-59.3954) + 0.45 * (float) avgPulse + 0.38 * vo2Max + 0.103 * weight + 0.274 * age) / 4.184 * 60));

        // Low pulses can make the formula negative; those are reported as 0 calories.
        if (value < 0) value = 0;

        return (int) value;
    }

    /**
     * Acciones necesarias al terminar correctamente una actividad.
     * Escribe el registro final en la BBDD con todos los datos finales.
     */
    final void writeFinalRecord() {

        Logger.debug(logTag, "Escribiendo registro final bbdd " + PulsometerForWear.getActivityId());

        try {

            // Nos informamos de los totales transcurridos.
            long now = (new Date().getTime()) - startTime;

            String sql = "UPDATE INFO SET " +
                    "BR_AVERAGE=" + avgPulse + ", " +
                    "BR_MAX=" + maxPulse + ", " +
                    "TIME_BASICZ_A=" + aerobicTime + ", " +
                    "TIME_BASICZ_FB=" + fatBurnTime + ", " +
                    "CALORIES=" + calculateCalories(now) + ", " +
                    "DURATION='" + now + "', " +
                    "TIME_INZONE_P=" + inZoneTime + ", " +
                    "TIME_ABOVEZONE_P=" + aboveZoneTime + ", " +
                    "TIME_BELOWZONE_P=" + belowZoneTime + ", " +
                    "PERC_Z0=" + zoneSums[0] + ", " +
                    "PERC_Z1=" + zoneSums[1] + ", " +
                    "PERC_Z2=" + zoneSums[2] + ", " +
                    "PERC_Z3=" + zoneSums[3] + ", " +
                    "PERC_Z4=" + zoneSums[4] + ", " +
                    "PERC_Z5=" + zoneSums[5] + ", " +
                    "ACTIVITIES='" + PreferenceStore.getString("ACTIVIDADES_REALIZADAS", "0") + "' " +
                    "WHERE ID=" + PulsometerForWear.getActivityId();

            Logger.debug(logTag, sql);

            executeSql(sql);

        } catch (Exception e) {

            // A failed update is only logged; the stop broadcast and the reset below still run.
            Logger.error(logTag, e.getMessage() != null ? e.getMessage() : e.toString());
            e.printStackTrace();
        }

        broadcastAction("com.garvezo.MSG_SERVICIOPARADO");
        // Runs after MSG_SERVICIOPARADO, so receivers of that broadcast are not handed zeroed
        // totals by this method.
        resetState();
    }

    private void resetState() {

        zoneSums = null;
        // Seven slots: zone counts 0 to 5 plus the sample count.
        zoneSums = new int[]{0, 0, 0, 0, 0, 0, 0};
        sampleCount = 0;

        sumPulse = 0;

        // Resetea las variables internas que acumulan la suma de múltiples valores.
        cache = null;
        cache = new Object[10];

        calories = 0;
        avgPulse = 0;
        maxPulse = 0;

        // Tiempos
        aerobicTime = 0;
        fatBurnTime = 0;
        startTime = 0;
        totalMeasurements = 0;
        inZoneTime = 0;
        belowZoneTime = 0;
        aboveZoneTime = 0;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate() {

        // Marked as running before super.onCreate and cleared only after super.onDestroy, so the
        // flag covers the whole lifetime.
        PulsometerForWear.setServiceRunning(BluetoothLeService.class, true);
        super.onCreate();

        // A random suffix from 0 to 9999 tells apart the logs of successive service instances.
        logTag = "[BLE_S-" + MathUtils.randomInt(0, 9999) + "]";


        Logger.debug(logTag, "ONCREATE");


        maxHeartRate = PreferenceStore.getInt("FC_MAXIMO_USUARIO", 140);
        karvonen = PreferenceStore.getBoolean("UTILIZAR_KARVONEN", false);
        eventPoint = PreferenceStore.getInt("ACTUAL_EVENT_POINT", 0);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        rrSuffix = PreferenceStore.getBoolean("REC_RRINTERVALS_IN_ACTIVITY", false) ? ", RR_INTERVALS" : "";

        // Realiza el parse para obtener la FC mínima en entero.
        try {
            // The minimum is read as a string first, then as an int. If both fail, it keeps the
            // field's default of 68.
            minHeartRate = Integer.parseInt(PreferenceStore.getPreferences().getString("FC_MINIMO_USUARIO", "68"));
        } catch (Exception e) {

            Logger.error(logTag, "No se pudo parsear a entero FC_MINIMO_USUARIO");
            try {
                minHeartRate = PreferenceStore.getInt("FC_MINIMO_USUARIO", 68);
            } catch (Exception ex) {
                Logger.error(logTag, "No se pudo parsear a entero FC_MINIMO_USUARIO: " + ex.toString());
            }
        }

        zoneSums = new int[]{0, 0, 0, 0, 0, 0, 0};
        personalZoneEnabled = PreferenceStore.getBoolean("ZONAPERSONAL_ACTIVADA", false);
        personalZoneFrom = PreferenceStore.getInt("ZONA_PERSONAL_DESDE", 60);
        personalZoneTo = PreferenceStore.getInt("ZONA_PERSONAL_HASTA", 90);
        customSixZones = PreferenceStore.getBoolean("CUSTOMSIXZONES_ENABLE", false);

        // Needs maxHeartRate, minHeartRate and customSixZones already loaded above.
        loadZoneLimits();


        vo2Max = PreferenceStore.getFloat("V02MAX", 50.2f);
        Logger.info(logTag, "VO2 max: " + vo2Max);
        double mets = (vo2Max / 3.5D);
        Logger.info(logTag, "METs: " + mets);

        sex = PreferenceStore.getInt("SEXO", -1);
        age = PreferenceStore.getInt("EDAD", 14);
        weight = PreferenceStore.getInt("PESO", 50);
        // Used only for the log line below; maxHeartRate was read with a default of 140.
        int fc_max = PreferenceStore.getInt("FC_MAXIMO_USUARIO", 170);
        Logger.debug(logTag, "User info sex/edad/peso/fcmax: " + sex + "/" + age + "/" + weight + "/" + fc_max);

        scanner = new BleScanner(this);

        // With no sensor id the service stops itself before registering any receiver or listener.
        if ( PreferenceStore.getString("ID_SENSOR", "").equals("") )
        {
            ServiceController.stopService(BluetoothLeService.class);
        }
        else
        {
            scanner.setSensorId(PreferenceStore.getString("ID_SENSOR", ""));
            scanner.setConnectionListener(new BleConnectionListener(this));
            scanner.setDataListener(new BleDataListener(this));

            WearSender.init(this);
            registerActionReceiver();

            // A fresh start with nothing to restore arms the 30 second check.
            if (!restoreState())
                scheduleTimeout();
        }
    }

    final synchronized void setCurrentPulse(int value) {

        currentPulse = value;
    }

    final synchronized int getCurrentPulse() {

        return currentPulse;
    }

    BleScanner scanner;

    /**
     * Realiza un registro de actions de escucha en el Broadcasreceiver para el servicio.
     */
    private void registerActionReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aimarmundi.ACTION_ACTIVITY_STATE_PAUSE");
        filter.addAction("com.aimarmundi.REESTABLECIDO");
        filter.addAction("com.aimarmundi.ACTION_ACTIVITY_STATE_PLAY");
        filter.addAction("com.garvezo.pulsometer.MODO_AVION");

        for (String s : getServiceActions())
            filter.addAction(s);

        registerReceiver(receiver, filter);
    }

    /**
     * Programa la comprobación de vigilancia del servicio al cabo de 30 segundos.
     */
    private void scheduleTimeout() {

        // Bound to the main looper, so it can be scheduled from any thread; cancelTimeout removes
        // the same runnable.
        timeoutHandler = new Handler(getMainLooper());
        timeoutRunnable = new WatchdogRunnable(this);
        timeoutHandler.postDelayed(timeoutRunnable, 30000);
    }

    /**
     * Restaura el estado del servicio, de pronto el servicio ha sido "reiniciado" por el sistema.
     *
     * @return true si se ha restaurado algún dato anterior.
     */
    private boolean restoreState() {

        boolean result = false;

        // PLAY still set at creation means a recording was in progress when the previous instance
        // died, so its totals are reloaded from preferences.
        if (PreferenceStore.getBoolean("PLAY", false)) {

            showNotification();

            avgPulse = PreferenceStore.getInt("MEDIA_PULSO", 0);
            maxPulse = PreferenceStore.getInt("MAXIMO_PULSO", 0);

            Logger.warn(logTag, "Parece que el servicio ha sido asesinado..");

            // Internamente considera que está en movimiento
            sumPulse = PreferenceStore.getLong("SUMA_PULSO", 0L);
            totalMeasurements = PreferenceStore.getLong("SUMATOTALMEDICIONES", 0L);
            // startSession sets sampleCount back to 0, so the zone sums must be loaded after it.
            // sampleCount is then taken from slot 6, otherwise zone counting would restart from
            // zero.
            startSession(PreferenceStore.getLong("TIEMPO_INICIO", (new Date()).getTime()));

            // Rellena el array con los valores almacenados.
            zoneSums = null;
            zoneSums = new int[7];

            for (int i = 0; i < zoneSums.length; i++)
                zoneSums[i] = PreferenceStore.getInt("SUM_Z" + i, 0);

            // Slot 6 of zoneSums holds the sample count; slots 0 to 5 hold the per-zone counts.
            sampleCount = zoneSums[6];

            broadcastLong("com.garvezo.MSG_TIEMPO_INICIO_FOR_ACTIVITY", "MSG_TIEMPO_INICIO", startTime);

            // Comprueba si estaba pausado.
            if (PreferenceStore.getBoolean("PAUSA_ACTIVIDAD", false))
                pauseMeasurements(PreferenceStore.getLong("TIEMPO_PAUSA", (new Date()).getTime()), false);

            result = true;

        } else {

            // Está en reposo así que paro el vigilante.
            stopWatchdog();
        }

        return result;
    }

    /**
     * Muestra una notificación en la Barra de notificaciones de Android.
     */
    final void showNotification() {

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivityWear.class), 0);

        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this)
                .setSmallIcon(com.garvezo.pulsometerforwear.R.mipmap.ic_launcher)
                .setOngoing(false)
                .setDeleteIntent(pendingIntent)
                .setContentTitle(getString(com.garvezo.pulsometerforwear.R.string.tx_recording))
                .setContentText(getString(com.garvezo.pulsometerforwear.R.string.tx_is_recording_in_background))
                .setContentIntent(pendingIntent);

        // Crea el notification manager y muestra la notificación.
        android.support.v4.app.NotificationManagerCompat.from(this).notify(1, builder.build());
    }

    /**
     * Oculta la notificación de la barra de notificaciones de Android.
     */
    private void cancelNotification() {

        // Oculta la notificación. Lo hace aunque se quede el servicio vivo sin actividad.
        // De esta forma la notificación se oculta en todo caso.
        android.support.v4.app.NotificationManagerCompat.from(this).cancelAll();
    }

    // WatchDog para saber cuando se queda el servicio momentaneamente sin datos.
    private void startWatchdog() {

        Logger.debug(logTag, "INICIANDO WATCHDOG");
        ServiceController.startWatchdog();
    }

    final void stopWatchdog() {

        Logger.debug(logTag, "PARANDO WATCHDOG BLE");
        ServiceController.stopWatchdog();
        Logger.debug(logTag, "Watchdog detenido");
    }

    @Override
    public void onDestroy() {

        // The scanner is closed before the timers and the receiver are torn down.
        if (scanner != null)
            scanner.close();

        scanner = null;

        cancelNotification();
        cancelTimeout();
        cancelTimers();

        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.debug(logTag, "Receptor no registrado");
        }

        PreferenceStore.putBoolean("SERVICIO_INICIADO", false);
        Logger.debug(logTag, "Destruyendo servicio...");
        super.onDestroy();

        PulsometerForWear.setServiceRunning(BluetoothLeService.class, false);
    }

    final void cancelTimeout() {

        if (timeoutHandler != null)
            timeoutHandler.removeCallbacks(timeoutRunnable);
    }

    final void cancelTimers() {

        // Cancela el timer he hilo establecido.
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer.purge();
            sessionTimer = null;
        }

        // Cancela el Timer vigilante del servicio.
        if (watchdogTimer != null) {
            watchdogTimer.cancel();
            watchdogTimer.purge();
            watchdogTimer = null;
        }

        // Desregistra el timer de medidas si existe.
        if (measureTimer != null) {
            measureTimer.cancel();
            measureTimer.purge();
            measureTimer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * Returning without calling super keeps intents off the IntentService worker queue, so
     * onHandleIntent is never reached. START_STICKY asks the system to recreate the service after
     * a kill; onCreate then resumes through restoreState.
     */
    @Override
    @SuppressWarnings("deprecation")
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }

    /**
     * Envía el pulso actual recibido al cálculo de porcentajes y luego a la aplicación principal.
     *
     * @param pulseRate Pulso en pulsaciones por minutos
     */
    final void sendPulse(int pulseRate) {

        updatePercent();

        pulseCount++;

        Intent msg = new Intent("com.garvezo.MSG_PULSO");
        msg.putExtra("com.garvezo.MSG_PULSO", pulseRate);
        sendBroadcast(msg);
    }

    /**
     * Actualiza el porcentaje actual y lo mantiene guardado en una variable local para futuros usos.
     */
    private void updatePercent() {

        if (!karvonen) {
            // Integer division truncates: 140 * 100 / 170 gives 82.
            percent = (getCurrentPulse() * 100) / maxHeartRate;
        } else {

            percent = MathUtils.karvonenPercent(getCurrentPulse(), maxHeartRate, minHeartRate);
        }
    }

    private void broadcastLong(String message, String name, long value) {

        Intent msg = new Intent(message);
        msg.putExtra(name, value);
        try {
            sendBroadcast(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void broadcastString(String action, String name, String value) {

        Intent intent = new Intent(action);
        intent.putExtra(name, value);
        try {
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void broadcastInt(String message, String name, int value) {

        Intent msg = new Intent(message);
        msg.putExtra(name, value);
        try {
            sendBroadcast(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void broadcastAction(String message) {

        sendBroadcast(new Intent(message));
    }

    /**
     * Inicia los timers de vigilancia y de grabación de medidas.
     */
    final void startTimers() {

        Logger.debug(logTag, "Preparando Timer WatchDog");

        // Inicia el vigilante de avisos de fallo en la señal del pulsometro.
        if (watchdogTimer == null) {

            Logger.debug(logTag, "Timer WatchDog null, creando nuevo");

            // The watchdog task first runs after 3 s, then every 2.2 s. The extra start task fires
            // after 10 s. new Handler() needs a Looper on the calling thread.
            new Handler().postDelayed(new WatchdogStartTask(this), 10000);
            WatchdogTimerTask tarea = new WatchdogTimerTask(this);
            watchdogTimer = new Timer(true);
            watchdogTimer.schedule(tarea, 3000, 2200);
        }

        // Inicia la grabación de medidas.
        if (measureTimer == null) {

            Logger.debug(logTag, "Creando timer medidas");
            MeasureTimerTask tarea2 = new MeasureTimerTask(this);
            measureTimer = new Timer(true);
            // Measurements are taken once per second, starting one second after the call. Both
            // timers are daemon threads.
            measureTimer.schedule(tarea2, 1000, 1000);
        }
    }

    /**
     * Realiza el cálculo del porcentaje karvonen.
     *
     * @param pulse        Frecuencia de pulso.
     * @param maxHeartRate Frecuencia cardíaca máxima.
     * @param minHeartRate Frecuencia cardíaca mínima.
     * @return Porcentaje karvonen.
     */
    public static int karvonenPercent(int pulse, int maxHeartRate, int minHeartRate) {

        // (140 - 68) * 100 / (170 - 68) = 7200 / 102 gives 70, because the integer division
        // truncates before the rounding. Equal maximum and minimum throw ArithmeticException.
        return Math.round((pulse - minHeartRate) * 100 / (maxHeartRate - minHeartRate));
    }

    /**
     * Envía el pulso actual al reloj para su registro.
     */
    final void sendCurrentPulse() {

        // Enviar el pulso a la muñeca.
        if (WearSender.getInstance() != null)
            WearSender.getInstance().sendPulse(negativePulse
                    ? -getCurrentPulse()
                    : getCurrentPulse());
    }

    private void createEventPoint(long timestamp, int pulse, int type) {

        Logger.info(logTag, "Creando eventPoint " + eventPoint);
        (new Thread(new EventPointTask(this, type, timestamp, pulse))).start();
    }

    /**
     * When event points are disabled, neither the row nor the statistics are touched. The row is
     * written on its own thread, while the statistics update on the caller's thread.
     */
    final void recordSample(long timestamp, int pulse) {

        if (!eventPointsDisabled) {

            (new Thread(new RecordTask(this, timestamp, pulse))).start();
            updateStats();
        }
    }

    // Crea un nuevo registro en la bbdd por cada pulso recibido.
    final void recordHeartbeat(long timestamp, int pulse) {

        // Comprueba que no se esté en pausa antes de nada..
        if (measuring) {

            // Anotamos los datos a la bbdd.
            executeSql("INSERT INTO HEARTBEAT_DATA (" +
                    "ID_ACTIVITY_SESSION, " +
                    "TIMESPAN, " +
                    "PULSE, " +
                    "CURRENT_ACTIVITY) " +
                    "VALUES (" +
                    PulsometerForWear.getActivityId() + ", " +
                    timestamp + ", " +
                    pulse + ", " +
                    PreferenceStore.getInt("ACTIVIDAD_ACTUAL_ID", 0) +
                    ")");

            // Actualiza las estadisticas.
            updateStats();
        }
    }

    final synchronized void sendMeasurements() {

        Object[] vals = cache;
        Bundle b = new Bundle();

        // The casts require cache[0], [3], [4], [6], [7] and [8] to hold Long, and [1], [2] and
        // [5] to hold Integer. A null entry just leaves its key out of the bundle.
        if (vals[0] != null) b.putLong("CRONO", (Long) vals[0]);
        if (zoneSums != null) b.putIntArray("SUMAZONAS", zoneSums);
        if (vals[2] != null) b.putInt("MAX_FC", (Integer) vals[2]);
        if (vals[1] != null) b.putInt("MEDIA_FC", (Integer) vals[1]);
        if (vals[3] != null) b.putLong("TIME_ZONE_AE", (Long) vals[3]);
        if (vals[4] != null) b.putLong("TIME_ZONE_QGRASA", (Long) vals[4]);
        if (vals[8] != null) b.putLong("TIME_DEBAJOZONA", (Long) vals[8]);
        if (vals[6] != null) b.putLong("TIME_ENZONA", (Long) vals[6]);
        if (vals[7] != null) b.putLong("TIME_ARRIBAZONA", (Long) vals[7]);
        if (vals[5] != null) b.putInt("CALORIAS", (Integer) vals[5]);

        b.putInt("ZONA_ACTUAL", currentZone);
        b.putBoolean("PAUSE", !measuring);
        b.putInt("PULSE", getCurrentPulse());
        // Persisting the running totals here is what lets restoreState rebuild the average after
        // the process is killed.
        PreferenceStore.putLong("SUMATOTALMEDICIONES", totalMeasurements);
        PreferenceStore.putLong("SUMA_PULSO", sumPulse);

        broadcastBundle(b);
    }

    private void broadcastBundle(Bundle b) {

        Intent msg = new Intent("com.garvezo.MSG_MEDIDAS");
        msg.putExtras(b);
        sendBroadcast(msg);
    }

    private void updateCalories() {

        // Calorías quemadas durante el tiempo transcurrido.
        calories = calculateCalories(Long.parseLong(cache[0].toString()));
        cache[5] = calories;
    }

    private SQLiteDatabase sqlDatabase;

    /**
     * Synchronized so statements on the shared handle do not interleave. A null or closed handle
     * is replaced by a new writer first, and each statement runs in its own transaction.
     */
    private synchronized void executeSql(String sql) {

        if (sqlDatabase != null) {
            if (!sqlDatabase.isOpen()) {

                Logger.debug(logTag, "SQLWRITER ESTABA CERRADO! creando nuevo..");
                sqlDatabase = null;
                sqlDatabase = DatabaseHelper.getInstance().getWriter();
            }

        } else {

            Logger.debug(logTag, "SQLWRITER ES NULL! creando nuevo..");
            sqlDatabase = DatabaseHelper.getInstance().getWriter();
        }

        sqlDatabase.beginTransaction();
        try {
            sqlDatabase.execSQL(sql);

            sqlDatabase.setTransactionSuccessful();
        } finally {
            sqlDatabase.endTransaction();
        }
    }

    private void updateMaxPulse() {

        // Actualiza la frecuencia máxima.
        if (maxPulse < getCurrentPulse()) {
            maxPulse = getCurrentPulse();

            // Persisted only when the maximum rises, which keeps preference writes down.
            PreferenceStore.putInt("MAXIMO_PULSO", maxPulse);
        }

        cache[2] = maxPulse;
    }

    private void updateAverage() {

        if (totalMeasurements > 0) {

            // Calcula la nueva media.
            int reps = (int) (sumPulse / totalMeasurements);

            if (avgPulse != reps) {

                // Baja la frecuencia media
                if (reps < avgPulse) {

                    // La media ha bajado, indicarlo
                    broadcastAction("com.garvezo.MSG_MEDIA_BAJA");

                } else if (reps > avgPulse) {

                    // Indicamos que la media sube
                    broadcastAction("com.garvezo.MSG_MEDIA_SUBE");
                }

                // Sea como sea actualiza la frecuencia media
                avgPulse = reps;

                // Actualiza la preferencia en el sistema con el nuevo pulso medio
                PreferenceStore.putInt("MEDIA_PULSO", avgPulse);

            } else {

                // Indicamos que sigue igual la media
                broadcastAction("com.garvezo.MSG_MEDIA_MANTIENE");
            }

            cache[1] = avgPulse;
        }
    }

    private void updateZoneTimes() {

        if (percent >= 70) {
            // The bump equals elapsed minus the other bucket, so aerobicTime + fatBurnTime always
            // equals the elapsed time in cache[0] and the whole gap since the last sample goes to
            // the current bucket. With elapsed 10000, fat 4000, aerobic 5000 and percent 75,
            // aerobic becomes 6000. The 70 threshold uses percent as last set by updatePercent.
            aerobicTime = aerobicTime + (Long.parseLong(cache[0].toString()) - fatBurnTime - aerobicTime);
        } else {
            fatBurnTime = fatBurnTime + (Long.parseLong(cache[0].toString()) - fatBurnTime - aerobicTime);
        }

        cache[3] = aerobicTime;
        cache[4] = fatBurnTime;
    }

    private void updatePersonalZone() {

        boolean localizado = personalZoneEnabled;

        try {

            if (localizado) {

                // Actualiza el tiempo de zona
                if (getCurrentPulse() < personalZoneFrom) {

                    // Está debajo de la zona
                    belowZoneTime = belowZoneTime + (Long.parseLong(cache[0].toString()) - inZoneTime - aboveZoneTime - belowZoneTime);

                    // Muestra mensaje de alerta
                    broadcastString("com.garvezo.MSG_MSG_ADV", "com.garvezo.MSG_MSG_ADV", "UNDER_PZONE");


                } else if (getCurrentPulse() >= personalZoneFrom && getCurrentPulse() < personalZoneTo) {

                    // Está en zona
                    inZoneTime = inZoneTime + (Long.parseLong(cache[0].toString()) - belowZoneTime - aboveZoneTime - inZoneTime);

                    broadcastString("com.garvezo.MSG_MSG_ADV", "com.garvezo.MSG_MSG_ADV", "IN_PZONE");

                } else {

                    // Está arriba..
                    aboveZoneTime = aboveZoneTime + (Long.parseLong(cache[0].toString()) - belowZoneTime - inZoneTime - aboveZoneTime);

                    broadcastString("com.garvezo.MSG_MSG_ADV", "com.garvezo.MSG_MSG_ADV", "ABOVE_PZONE");


                }

                cache[8] = belowZoneTime;
                cache[6] = inZoneTime;
                cache[7] = aboveZoneTime;
            }

        } catch (Exception e) {
            Logger.warn(logTag, "actualizarZonaPersonalizada() exception: " + e.toString());
        }
    }

    private void vibrateAndNotify(String txMessage) {

        vibrator.vibrate(500);
        broadcastString("com.garvezo.MSG_MSG_ADV", "com.garvezo.MSG_MSG_ADV", txMessage);
    }

    private void countZones() {

        // While paused no sample is counted and the current zone is -1.
        if (measuring) {
            sampleCount++;

            // Each zone runs from its lower limit inclusive to its next limit exclusive. With
            // limits 85/102/119/136/153, a pulse of 120 lands in zone 3.
            if (getCurrentPulse() < zone0Limit) {

                // [ZONA 0]
                zoneSums[0]++;

                currentZone = 0;

            } else if (getCurrentPulse() >= zone0Limit && getCurrentPulse() < zone1Limit) {

                // [ZONA 1]
                zoneSums[1]++;
                currentZone = 1;

            } else if (getCurrentPulse() >= zone1Limit && getCurrentPulse() < zone2Limit) {

                // [ZONA 2]
                zoneSums[2]++;
                currentZone = 2;

            } else if (getCurrentPulse() >= zone2Limit && getCurrentPulse() < zone3Limit) {

                // [ZONA 3]
                zoneSums[3]++;
                currentZone = 3;

            } else if (getCurrentPulse() >= zone3Limit && getCurrentPulse() < zone4Limit) {

                // [ZONA 4]
                zoneSums[4]++;
                currentZone = 4;

            } else if (getCurrentPulse() >= zone4Limit) {

                // [ZONA 5]
                zoneSums[5]++;
                currentZone = 5;
            }

            // Agrega el nº de muestras al array, ultima posición
            zoneSums[6] = sampleCount;

            // Writes SUM_Z0 to SUM_Z6 after every counted sample. These are the keys restoreState
            // reads back when the service is recreated.
            char[] chars = "0123456".toCharArray();

            int charIndex = 0;
            for (char c : chars)
                PreferenceStore.putInt("SUM_Z" + c, zoneSums[charIndex++]);

        } else {

            // No hay zona!
            currentZone = -1;
        }
    }

    /**
     * Acciones necesarias al reanudar correctamente una actividad.
     * Desplaza el tiempo de inicio según la duración de la pausa.
     */
    final void resumeActivity() {

        EventRecorder.resume();
        measuring = true;
        eventPoint = 0;
        PreferenceStore.putInt("ACTUAL_EVENT_POINT", eventPoint);
        long timestamp = (new Date()).getTime();
        long timepause = PreferenceStore.getLong("TIEMPO_PAUSA", 0l);
        // Moves the start forward by the length of the pause so the elapsed time leaves it out.
        // Start 1000, paused at 61000, resumed at 91000 gives start 31000, so elapsed is 60000 at
        // both the pause and the resume.
        startTime = startTime + (timestamp - timepause);
        createEventPoint(timestamp, getCurrentPulse(), 0);

        PreferenceStore.putLong("TIEMPO_INICIO", startTime);
        broadcastLong("com.garvezo.MSG_REANUDAR_FOR_ACTIVITY", "MSG_REANUDAR", startTime);
        PreferenceStore.putBoolean("PAUSA_ACTIVIDAD", false);
    }

    /**
     * Inicia una nueva sesión de grabación.
     *
     * @param timestamp Tiempo de inicio. El registro se hace internamente.
     */
    protected void startSession(long timestamp) {

        measuring = true;
        startTime = timestamp;
        PreferenceStore.putLong("TIEMPO_INICIO", timestamp);
        // Resetea el número de muestras de la zona.
        sampleCount = 0;

        Logger.debug(logTag, "Tiempo de inicio: " + startTime);

        // Crea un hilo para la grabación de las medidas en intervalos.
        startTimers();

        Logger.debug(logTag, "inicio medidas: " + measuring);

        // Inicia el Timer WatchDog para comprobar los fallos en las medidas.
        startWatchdog();
    }
}

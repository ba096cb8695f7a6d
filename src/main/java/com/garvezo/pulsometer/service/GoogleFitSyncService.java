/*
 * Syncs locally stored heart-rate activities with the Google Fit history from an Android service.
 * onCreate opens the shared SQLite database and connects a Fit client. syncRecords runs a fixed
 * chain: it makes sure two custom data types exist, reads this app's remote sessions, and then
 * either erases the data of those sessions once, when a preference asks for it, or uploads new
 * activities and updates those whose remote version is lower. Each step fills instance fields that
 * later steps read, so the order matters. Fit calls block with await, and the volatile
 * stopRequested flag set in onDestroy ends the chain between steps.
 */
package com.garvezo.pulsometer.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat.Action;
import android.support.v7.app.NotificationCompat;

import com.garvezo.pulsometer.FragmentManagerHolder;
import com.garvezo.pulsometer.Pulsometer;
import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.ServiceManager;
import com.garvezo.pulsometer.SharedDatabase;
import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.googlefit.GoogleFitActivity;
import com.garvezo.pulsometer.util.Prefs;
import com.garvezo.pulsometer.util.SyncOnCloudActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.FitnessStatusCodes;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataTypeCreateRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.DataTypeResult;
import com.google.android.gms.fitness.result.SessionReadResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.melvotra.utils.DataExportUtils.translateColumnName;

/**
 * Unbound service: onBind returns null, so it runs only through start and stop requests. Its
 * lifetime is mirrored by a Pulsometer class flag that is set in onCreate and cleared in
 * onDestroy.
 */
public class GoogleFitSyncService extends Service {

    /**
     * Names of the two custom Fit data types: a per-activity summary type and a per-sample raw
     * type. Both are final and initialised with literals, so they are compile-time constants,
     * which lets createDataType use them as switch case labels.
     */
    public final String activityInfoTypeName = "com.garvezo.pulsometer.DATA_TYPE_ACTIVITY_INFO_v3";
    public final String rawDataTypeName = "com.garvezo.pulsometer.DATA_TYPE_RAW_DATA_v3";
    // Local data
    private SQLiteDatabase database;

    // Api client
    private GoogleApiClient apiClient;

    // Drive records
    Map<String, DriveSyncItem> recordsByUuid = new LinkedHashMap<>();
    /**
     * Set by createDataType once Fit returns the type for rawDataTypeName, and null until then.
     * rawDataSource, addRawDataPoint and the raw points in uploadSession depend on it.
     */
    private DataType rawDataType;
    /**
     * Despite its name, this holds the type for activityInfoTypeName. readRemoteSessions,
     * buildInfoDataSet and dbVersionSource need it, so createCustomDataTypes must succeed first.
     */
    private DataType customDataType;

    /**
     * Remote sessions from the latest readRemoteSessions call, one item per session. deleteRecords
     * walks this list to find the time ranges to erase.
     */
    List<DriveSyncItem> sessionRecords;
    /**
     * onDestroy checks this for null, so the service can be destroyed whether or not a sync thread
     * was recorded.
     */
    Thread syncThread;

    /**
     * Starts the service only when SYNC_WITH_FIT is on, the PLAY preference is false, and none of
     * this service, AntPlusService, BluetoothLeService or GoogleDriveSyncService carries its
     * Pulsometer class flag. This class sets its own flag in onCreate and clears it in onDestroy,
     * so a start request while an instance is alive is refused.
     */
    public static void startSyncIfEnabled() {
        if (!Pulsometer.isClassFlagged(GoogleFitSyncService.class)
                && !Pulsometer.isClassFlagged(AntPlusService.class)
                && !Pulsometer.isClassFlagged(BluetoothLeService.class)
                && !Prefs.getPreferences().getBoolean("PLAY", false)
                && !Pulsometer.isClassFlagged(GoogleDriveSyncService.class)
                && Prefs.getBoolean("SYNC_WITH_FIT", false)) {
            ServiceManager.startService2(GoogleFitSyncService.class);
        }
    }

    /**
     * Returning null means no client can bind. The service only responds to start and stop
     * requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The class flag is set before anything else, so startSyncIfEnabled refuses new starts even
     * while setup is still in progress. If building the client throws, the user gets a credentials
     * notification and the service stops itself. If createFitClient returns null, no callbacks are
     * registered and no connection is attempted.
     */
    @Override
    public void onCreate() {
        Pulsometer.setClassFlag(GoogleFitSyncService.class, true);
        super.onCreate();
        AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "Iniciando servicio de sincronización Google Fit");
        // This one database handle serves every query in the upload, update and info-building
        // paths.
        database = SharedDatabase.getInstance().openDatabase();
        try {
            apiClient = GoogleFitActivity.createFitClient(getApplicationContext());

            if (apiClient != null) {
                // The callbacks are registered before connect, so the connection result is
                // delivered to them. FitConnectionCallbacks is given this service instance.
                apiClient.registerConnectionCallbacks(new FitConnectionCallbacks(this));
                apiClient.connect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.debug("[GOOGLEFIT_SYNC_SERVICE]", "Error al iniciar sincronización Gfit");
            // The notification comes before the stop because it is the only sign of the failure
            // that the user sees.
            showCredentialsNotification();
            ServiceManager.stopService(GoogleFitSyncService.class);
        }
    }

    /**
     * Set only by onDestroy. It is read between sync steps, per remote session and per local row.
     * It is volatile so that a write on one thread is seen by a loop running on another without
     * locking.
     */
    volatile boolean stopRequested = false;

    /**
     * Runs the whole sync on the calling thread. Every step blocks on Fit calls, so this must not
     * be called from the main thread. createCustomDataTypes must succeed before readRemoteSessions
     * because the read needs customDataType. readRemoteSessions must succeed before erasing or
     * uploading because both use sessionRecords, recordsByUuid and lastSessionRead.
     */
    final void syncRecords() {

        // Each step runs only after the previous one succeeded, unless a stop was requested. In
        // that case the data-type and session steps are skipped, and nothing is erased or
        // uploaded.
        if (stopRequested || createCustomDataTypes()) {
            if (stopRequested || readRemoteSessions()) {
                // The erase flag is cleared before deleting, so an erase runs at most once even if
                // some deletions fail. A run that erases uploads nothing.
                if (!stopRequested && Prefs.getBoolean("GFIT_ERASE_ALL_RECORDS", false)) {
                    Prefs.putBoolean("GFIT_ERASE_ALL_RECORDS", false);
                    AppLogger.warning("[GOOGLEFIT_SYNC_SERVICE]", "Se procede a borrar los registros");
                    deleteRecords();
                } else {
                    if (!stopRequested) {
                        uploadNewRecords();
                    }
                }
            }
        }
    }

    /**
     * For each remote session found by readRemoteSessions, erases the four data types this service
     * writes within that session's start-to-end range. The request names only data types, not
     * sessions. Each request waits up to one minute. Its status is only logged, and an exception
     * for one session is caught, so the loop always moves on to the next session and a partial
     * erase is possible.
     */
    private void deleteRecords() {


        for (DriveSyncItem driveSyncItem : sessionRecords) {
            try {
                DataDeleteRequest request = new DataDeleteRequest.Builder()
                        .setTimeInterval(driveSyncItem.getStartTime(), driveSyncItem.getEndTime(), TimeUnit.MILLISECONDS)
                        .addDataType(rawDataType)
                        .addDataType(customDataType)
                        .addDataType(DataType.TYPE_CALORIES_EXPENDED)
                        .addDataType(DataType.TYPE_HEART_RATE_BPM).build();
                Status status = Fitness.HistoryApi.deleteData(apiClient, request).await(1, TimeUnit.MINUTES);
                AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", String.format("El registro \"%s\": %s", driveSyncItem.getTitle(), status.getStatus()));
            } catch (Exception ex) {
                AppLogger.debug("[GOOGLEFIT_SYNC_SERVICE]", "Error al borrar registro: " + ex.toString());
            }
        }
    }

    /**
     * Both types must be ready before anything reads or writes them. Because && short-circuits,
     * the raw type is not tried when the info type fails. Only an exception stops the service
     * here; a plain false result leaves it running and just ends the sync chain in syncRecords.
     */
    private boolean createCustomDataTypes() {
        try {
            if (createDataType(activityInfoTypeName) && createDataType(rawDataTypeName)) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.debug("[GOOGLEFIT_SYNC_SERVICE]", "Error al crear tipos de datos personalizados: " + ex.toString());
            ServiceManager.stopService(GoogleFitSyncService.class);
        }

        return false;
    }

    /**
     * Reads the type by name first and reuses it when Fit returns it under that exact name;
     * otherwise it creates the type with the field layout from the switch. On success the
     * resulting DataType is stored in rawDataType or customDataType, and any failed read or create
     * returns false. Example: on a first run readDataType fails, the info type is created with 22
     * fields, and the created type is stored in customDataType.
     */
    private boolean createDataType(String dataTypeName) {

        boolean isSuccessful = true;
        boolean dataTypeExists = false;

        AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]", "Intentando crear DataType " + dataTypeName);

        // Blocking read of up to 30 seconds. The name comparison below makes sure a successful
        // result really carries the requested type.
        DataTypeResult result = Fitness.ConfigApi.readDataType(apiClient, dataTypeName).await(30, TimeUnit.SECONDS);
        DataTypeCreateRequest request = null;
        // Existing data type
        if (result.getStatus().isSuccess() && result.getDataType().getName().equals(dataTypeName)) {
            AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]", "el dataType existe");
            dataTypeExists = true;
        }
        // Build a new data type with their name and fields
        else {
            switch (dataTypeName) {
                // Field order matters. getFieldIndex returns positions 0 to 21 in exactly this
                // order, and buildInfoDataSet picks fields by those positions, so a field added or
                // moved here must be mirrored there.
                case activityInfoTypeName:
                    request = new DataTypeCreateRequest.Builder()
                            .setName(dataTypeName)
                            .addField("TITLE", Field.FORMAT_STRING)
                            .addField("DESCRIPTION", Field.FORMAT_STRING)
                            .addField("DB_VERSION", Field.FORMAT_INT32)
                            .addField("SCORE", Field.FORMAT_FLOAT)
                            .addField("VERSION", Field.FORMAT_INT32)
                            .addField("ACTIVITIES", Field.FORMAT_STRING)
                            .addField("BR_AVERAGE", Field.FORMAT_INT32)
                            .addField("BR_MAX", Field.FORMAT_INT32)
                            .addField("TIME_BASICZ_A", Field.FORMAT_INT32)
                            .addField("TIME_BASICZ_FB", Field.FORMAT_INT32)
                            .addField("TIME_INZONE_P", Field.FORMAT_INT32)
                            .addField("TIME_ABOVEZONE_P", Field.FORMAT_INT32)
                            .addField("TIME_BELOWZONE_P", Field.FORMAT_INT32)
                            .addField("PERC_Z0", Field.FORMAT_INT32)
                            .addField("PERC_Z1", Field.FORMAT_INT32)
                            .addField("PERC_Z2", Field.FORMAT_INT32)
                            .addField("PERC_Z3", Field.FORMAT_INT32)
                            .addField("PERC_Z4", Field.FORMAT_INT32)
                            .addField("PERC_Z5", Field.FORMAT_INT32)
                            .addField("PZ_FROM", Field.FORMAT_INT32)
                            .addField("PZ_TO", Field.FORMAT_INT32)
                            .addField("DURATION", Field.FORMAT_INT32)
                            .build();
                    break;
                // The raw fields sit at positions 0, 1 and 2 in this order. uploadSession reads
                // position 1 directly as the event type field.
                case rawDataTypeName:
                    request = new DataTypeCreateRequest.Builder()
                            .setName(dataTypeName)
                            .addField("RR_INTERVALS", Field.FORMAT_STRING)
                            .addField("EVENT_POINT_TYPE", Field.FORMAT_INT32)
                            .addField("CURRENT_ACTIVITY", Field.FORMAT_INT32)
                            .build();
                    break;
                default:
                    AppLogger.debug("[GOOGLEFIT_SYNC_SERVICE]", "No se reconoce el dataType, parando servicio.: " + dataTypeName);
                    // Unknown names return here, before any create call is made.
                    return false;
            }
        }

        // Only a new type is sent to Fit. For an existing type, result still holds the read
        // result, whose status and type feed the step below.
        if (!dataTypeExists) {
            result = Fitness.ConfigApi
                    .createCustomDataType(apiClient, request)
                    .await(1, TimeUnit.MINUTES);
        }

        // Stores the type in the field that later steps read. activityInfoTypeName goes into
        // customDataType.
        if (result.getStatus().isSuccess()) {
            switch (dataTypeName) {
                case rawDataTypeName:
                    rawDataType = result.getDataType();
                    break;
                case activityInfoTypeName:
                    customDataType = result.getDataType();
                    break;
                default:
                    AppLogger.debug("[GOOGLEFIT_SYNC_SERVICE]", "No se reconoce el dataType, parando servicio.: " + dataTypeName);
                    isSuccessful = false;
            }
        } else {
            // Logs both the message and the readable form of the Fit status code. The false result
            // ends the sync chain.
            AppLogger.debug("[GOOGLEFIT_SYNC_SERVICE]", "No se pudo crear el dataType! ->" + result.getStatus().getStatusMessage() + "/" + FitnessStatusCodes.getStatusCodeString(result.getStatus().getStatusCode()));
            isSuccessful = false;
        }

        return isSuccessful;
    }

    /**
     * Maps a field name to its position in the field lists created by createDataType. The first
     * switch covers the info type, giving 0 to 21 or else -1, and the second covers the raw type,
     * overriding that result. Examples: PERC_Z3 gives 16 and is left alone by the second switch;
     * EVENT_POINT_TYPE first gets -1, then 1. A name in neither list returns -1.
     */
    private int getFieldIndex(String fieldName) {
        int returnValue;

        switch (fieldName) {
            case "TITLE":
                returnValue = 0;
                break;
            case "DESCRIPTION":
                returnValue = 1;
                break;
            case "DB_VERSION":
                returnValue = 2;
                break;
            case "SCORE":
                returnValue = 3;
                break;
            case "VERSION":
                returnValue = 4;
                break;
            case "ACTIVITIES":
                returnValue = 5;
                break;
            case "BR_AVERAGE":
                returnValue = 6;
                break;
            case "BR_MAX":
                returnValue = 7;
                break;
            case "TIME_BASICZ_A":
                returnValue = 8;
                break;
            case "TIME_BASICZ_FB":
                returnValue = 9;
                break;
            case "TIME_INZONE_P":
                returnValue = 10;
                break;
            case "TIME_ABOVEZONE_P":
                returnValue = 11;
                break;
            case "TIME_BELOWZONE_P":
                returnValue = 12;
                break;
            case "PERC_Z0":
                returnValue = 13;
                break;
            case "PERC_Z1":
                returnValue = 14;
                break;
            case "PERC_Z2":
                returnValue = 15;
                break;
            case "PERC_Z3":
                returnValue = 16;
                break;
            case "PERC_Z4":
                returnValue = 17;
                break;
            case "PERC_Z5":
                returnValue = 18;
                break;
            case "PZ_FROM":
                returnValue = 19;
                break;
            case "PZ_TO":
                returnValue = 20;
                break;
            case "DURATION":
                returnValue = 21;
                break;
            default:
                returnValue = -1;
                break;
        }
        // Raw type names are not in the first switch, so they always reach this switch holding -1
        // and leave with their raw position.
        switch (fieldName) {
            case "RR_INTERVALS":
                returnValue = 0;
                break;
            case "EVENT_POINT_TYPE":
                returnValue = 1;
                break;
            case "CURRENT_ACTIVITY":
                returnValue = 2;
                break;
        }
        return returnValue;
    }

    /**
     * Subir los registros nuevos de esta app
     */
    private void uploadNewRecords() {
        //Omitir los registros que estén actualizados
        // Buscar los registros para añadir al servicio

        String title = null;
        // Only activities whose VERSION_DB is above zero are considered. Each such row is either
        // uploaded as a new session, used to update a remote session that has a lower version, or
        // skipped.
        String sql = "SELECT * FROM ACTIVIDADES WHERE VERSION_DB > 0";
        Cursor res = database.rawQuery(sql, null);

        // On an empty result the cursor is already after the last row, so the loop body never
        // runs.
        res.moveToFirst();
        while (!res.isAfterLast()) {
            try {
                // Checked once per row, before any remote call for that row. The cursor is closed
                // here because this return skips the close at the end of the method.
                if (stopRequested) {
                    res.close();
                    return;
                }
                String identifier = res.getString(res.getColumnIndex("UUID"));
                long id = res.getLong(res.getColumnIndex("ID"));
                // versionGfit and version are read from the same column. versionGfit is compared
                // with the remote record, and version is written into the uploaded or updated
                // data.
                int versionGfit = res.getInt(res.getColumnIndex(translateColumnName("VERSION")));
                title = res.getString(res.getColumnIndex(translateColumnName("TITLE")));
                String description = res.getString(res.getColumnIndex(translateColumnName("DESCRIPTION")));
                String activities = res.getString(res.getColumnIndex(translateColumnName("ACTIVITIES")));
                int version = res.getInt(res.getColumnIndex(translateColumnName("VERSION")));
                float score = res.getFloat(res.getColumnIndex(translateColumnName("SCORE")));

                // The activity's calories come from the first measurement row. If there is no such
                // row, reading the column throws, the outer catch logs it, and the activity is
                // skipped for this run. The finally closes the cursor in either case.
                sql = "SELECT CALORIAS FROM REGISTRO_MEDIDAS WHERE ID_ACTIVIDAD = " + id;
                Cursor c = database.rawQuery(sql, null);
                int calories;
                try {
                    c.moveToFirst();
                    calories = c.getInt(c.getColumnIndex(translateColumnName("CALORIES")));
                } finally {
                    c.close();
                }
                int dbVersion = res.getInt(res.getColumnIndex(translateColumnName("DB_VERSION")));

                // Each local row is checked against recordsByUuid. If the UUID is absent, the
                // activity is uploaded. If it is present and the remote sync type is below the
                // local version, the remote session is updated: for example, remote 2 and local 3
                // updates, while remote 3 and local 3 skips.
                if (!recordsByUuid.containsKey(identifier)) {
                    AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "El registro con id " + identifier + " se prepara para subir");
                    uploadSession(id, title, description, version, identifier, calories, activities, score);
                } else {
                    if (recordsByUuid.containsKey(identifier) && recordsByUuid.get(identifier).getSyncType() < versionGfit) {
                        //existe el registro con el id y la versión es mas baja el que hay que subir
                        //Si existe actualizarlo
                        AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "El registro con id " + identifier + " se prepara para actualizar");
                        updateRemoteSession(id, title, description, version, dbVersion, identifier, calories, activities, score);
                    } else {
                        AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]", String.format("El registro con uuid \"%s\" no se insertará porque ya existe", identifier));
                    }
                }
                // Removing the entry after handling means a second local row with the same UUID
                // later in the cursor is treated as absent and takes the upload path. If a step
                // above throws, this line is skipped and the entry stays.
                recordsByUuid.remove(identifier);


            } catch (Exception ex) {
                // A failure for one activity is logged with its title, and the loop continues with
                // the next row. If the failure comes before the title is read, title still holds
                // the previous row's value.
                ex.printStackTrace();
                AppLogger.debug("[GOOGLEFIT_SYNC_SERVICE]", "Error al subir registro con título <" + title + ">: " + ex.toString());
            }
            res.moveToNext();
        }

        res.close();
    }

    /**
     * Actualiza un registro remoto
     */
    private void updateRemoteSession(long id, String title, String description, int version, int dbVersion, String identifier, int calories, String activities, float score) {

        // Rewrites an existing remote session in three blocking steps: update the info point,
        // update the calories points, and insert the session again with the new title and
        // description. It finds the session and its data through lastSessionRead from
        // readRemoteSessions. Exceptions are not caught here and reach the per-row catch in
        // uploadNewRecords.
        AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]", String.format("Intentando actualizar registro reomote con título \"%s\" y UUID: \"%s\"", title, identifier));

        Session recordSession = null;

        // The session is matched by its identifier, which is the local UUID the upload path gave
        // it.
        for (Session session : lastSessionRead.getSessions()) {
            if (session.getIdentifier().equals(identifier)) {
                recordSession = session;
                break;
            }
        }

        if (recordSession == null) {
            AppLogger.warning("[GOOGLEFIT_SYNC_SERVICE]", "No se pudo leer la sesion para actualizarla");
        } else {
            // The first measurement row of the activity supplies the summary numbers written into
            // the info point.
            String sql = "SELECT * FROM REGISTRO_MEDIDAS WHERE ID_ACTIVIDAD = " + id;
            Cursor res = database.rawQuery(sql, null);

            DataSet versionDataSet = null;
            List<DataPoint> dataPointsVersion = new ArrayList<>();
            try {
                res.moveToFirst();

            List<DataSet> datasets = lastSessionRead.getDataSet(recordSession);

            // Only the session's first data set is checked, and the info point is rewritten only
            // when that set has the info type. Otherwise versionDataSet stays null and the method
            // stops with a warning below.
            if (datasets.get(0).getDataType().getName().equals(activityInfoTypeName)) {
                versionDataSet = datasets.get(0);
                AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]", "Se encontraron datos de sesión remota");

                // Every listed field of the info type is written into this first data point,
                // including fields that the upload stored in separate points. Fields not covered
                // by the switch are only logged.
                List<Field> fields = datasets.get(0).getDataPoints().get(0).getDataType().getFields();

                DataPoint dps = datasets.get(0).getDataPoints().get(0);
                for (Field field : fields) {
                    switch (field.getName()) {
                        case "DB_VERSION":
                            dps.getValue(field).setInt(dbVersion);
                            break;
                        case "VERSION":
                            dps.getValue(field).setInt(version);
                            break;
                        case "TITLE":
                            dps.getValue(field).setString(title);
                            break;
                        case "DESCRIPTION":
                            dps.getValue(field).setString(description);
                            break;
                        case "SCORE":
                            dps.getValue(field).setFloat(score);
                            break;
                        case "BR_AVERAGE":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("BR_AVERAGE"))));
                            break;
                        case "BR_MAX":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("BR_MAX"))));
                            break;
                        case "TIME_BASICZ_A":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("TIME_BASICZ_A"))));
                            break;
                        case "TIME_BASICZ_FB":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("TIME_BASICZ_FB"))));
                            break;
                        case "ACTIVITIES":
                            dps.getValue(field).setString(activities);
                            break;
                        case "DURATION":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("DURATION"))));
                            break;
                        case "TIME_INZONE_P":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("TIME_INZONE_P"))));
                            break;
                        case "TIME_ABOVEZONE_P":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("TIME_ABOVEZONE_P"))));
                            break;
                        case "TIME_BELOWZONE_P":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("TIME_BELOWZONE_P"))));
                            break;
                        case "PZ_FROM":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("PZ_FROM"))));
                            break;
                        case "PZ_TO":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("PZ_TO"))));
                            break;
                        case "PERC_Z0":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("PERC_Z0"))));
                            break;
                        case "PERC_Z1":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("PERC_Z1"))));
                            break;
                        case "PERC_Z2":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("PERC_Z2"))));
                            break;
                        case "PERC_Z3":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("PERC_Z3"))));
                            break;
                        case "PERC_Z4":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("PERC_Z4"))));
                            break;
                        case "PERC_Z5":
                            dps.getValue(field).setInt(res.getInt(res.getColumnIndex(translateColumnName("PERC_Z5"))));
                            break;
                        default:
                            AppLogger.warning("[GOOGLEFIT_SYNC_SERVICE]", field.getName() + " no se ha tratado");
                            break;
                    }

                }
                // The edited point is collected so it can be added back to the data set that the
                // update request sends.
                dataPointsVersion.add(dps);
            }
            } finally {
                // Closing in finally means an exception while reading the measurement row does not
                // leave the cursor open.
                res.close();
            }

            if (versionDataSet == null) {
                AppLogger.warning("[GOOGLEFIT_SYNC_SERVICE]", "DataSet para actualizar es null");
            } else {

                versionDataSet.addAll(dataPointsVersion);

                // The session bounds come from the first and last pulse rows of the activity, the
                // same way uploadSession derives them, so the update interval matches the uploaded
                // session.
                sql = "SELECT TIME_SPAN FROM REGISTRO_FC WHERE ID_ACTIVIDAD = " + id;
                res = database.rawQuery(sql, null);
                res.moveToFirst();
                long startSession = res.getLong(res.getColumnIndex(translateColumnName("TIMESPAN")));
                res.moveToLast();
                long endSession = res.getLong(res.getColumnIndex(translateColumnName("TIMESPAN")));
                res.close();

                // The update covers the whole session interval. The calories and title steps run
                // only when Fit accepts this update within 30 seconds.
                DataUpdateRequest request = new DataUpdateRequest.Builder().setDataSet(versionDataSet)
                        .setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS)
                        .build();
                Status status = Fitness.HistoryApi.updateData(apiClient, request).await(30, TimeUnit.SECONDS);

                if (status.isSuccess()) {
                    AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "El registro INFO se actualizó correctamente");
                    //Actualizar el registro de calorias
                    SessionReadRequest caloriesSessionRead = new SessionReadRequest.Builder()
                            .setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS)
                            .read(DataType.TYPE_CALORIES_EXPENDED)
                            .build();

                    // Reads the calories data of sessions in the same interval, so that the
                    // calories points written at upload can be found and changed.
                    SessionReadResult calSession = (SessionReadResult) Fitness.SessionsApi.readSession(apiClient, caloriesSessionRead).await(1, TimeUnit.MINUTES);

                    if (calSession.getStatus().isSuccess()) {

                        AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "(Cal)Se han leido las sesiones. Número de registros recuperados: " + lastSessionRead.getSessions().size());
                        Session caloriesSession = null;
                        for (Session session : calSession.getSessions()) {
                            if (session.getIdentifier().equals(identifier)) {
                                AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "Se encontro registro de calorias");
                                caloriesSession = session;
                                break;
                            }
                        }
                        // updateCalorieData sets the local calorie total on each calories point of
                        // the matching session. The changed points are added back to that
                        // session's first data set and sent as a second update.
                        dataPointsVersion = updateCalorieData(identifier, calories, calSession);
                        DataSet caloriesDataSet = calSession.getDataSet(caloriesSession).get(0);
                        caloriesDataSet.addAll(dataPointsVersion);

                        request = new DataUpdateRequest.Builder().setDataSet(caloriesDataSet)
                                .setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS)
                                .build();
                        status = Fitness.HistoryApi.updateData(apiClient, request).await(30, TimeUnit.SECONDS);

                        if (status.isSuccess()) {
                            AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "El registro de calorias se actualizó correctamente");
                        } else {
                            AppLogger.debug("[GOOGLEFIT_SYNC_SERVICE]", "Se encontraron errores al actualizar el registro de calorias");
                        }

                        //Actualizar nombre y descripción
                        AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "Intentando cambiar nombre y descripción.");
                        // A session with the same identifier and bounds but the new title and
                        // description is inserted, so the remote session carries the edited text.
                        Session session1 = new Session.Builder()
                                .setName(title)
                                .setDescription(description)
                                .setIdentifier(identifier)
                                .setStartTime(startSession, TimeUnit.MILLISECONDS)
                                .setEndTime(endSession, TimeUnit.MILLISECONDS)
                                .build();

                        SessionInsertRequest insertRequest = new SessionInsertRequest.Builder().setSession(session1).build();

                        Status insertStatus = Fitness.SessionsApi.insertSession(apiClient, insertRequest).await(1, TimeUnit.MINUTES);

                        if (!insertStatus.isSuccess()) {
                            AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "There was a problem inserting the session: " + insertStatus.getStatusMessage());
                        } else {
                            AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "Session insert was successful!");
                        }
                    } else {
                        AppLogger.debug("[GOOGLEFIT_SYNC_SERVICE]", "(Cal)No se pudo recuperar las sesiones: " + lastSessionRead.getStatus().getStatusMessage() + "<-/->" + lastSessionRead.toString());
                    }
                } else {
                    AppLogger.debug("[GOOGLEFIT_SYNC_SERVICE]", "Se encontraron errores al actualizar el registro INFO");
                }
            }
        }
    }

    /**
     * Finds the session whose identifier equals uuid in a calories read result and sets every
     * calories value in its data sets to the given total, returning the changed points. The int
     * total is turned into a float through a string, so 350 becomes "350" and then 350.0. On a
     * failed read it only logs and returns an empty list.
     */
    private List<DataPoint> updateCalorieData(String uuid, int calories, SessionReadResult result) {
        List<DataPoint> dpList = new ArrayList<>();

        if (result.getStatus().isSuccess()) {
            AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "Se han leido las sesiones. Número de registros recuperados: " + result.getSessions().size());

            Session session = null;
            for (Session s : result.getSessions()) {
                if (s.getIdentifier().equals(uuid)) {
                    session = s;
                    break;
                }
            }

            // Only the first calories field of each point is changed; the break leaves the field
            // loop for that point.
            for (DataSet dataSet : result.getDataSet(session)) {
                for (DataPoint dp : dataSet.getDataPoints()) {
                    for (Field field : dp.getDataType().getFields()) {
                        if (field.equals(Field.FIELD_CALORIES)) {
                            AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]", "Actualizando celda de calorias");

                            dp.getValue(field).setFloat(Float.parseFloat(calories + ""));
                            dpList.add(dp);
                            break;
                        }
                    }
                }
            }
        } else {
            AppLogger.debug("[GOOGLEFIT_SYNC_SERVICE]", "No se pudo recuperar las sesiones: " + result.getStatus().getStatusMessage() + "<-/->" + result.toString());
        }

        return dpList;
    }

    /**
     * Subir sesión
     */
    private void uploadSession(long id, String name, String description, int version, String uuid, int calories, String activities, float score) {

        // Uploads one local activity as a new Fit session with five data sets: heart rate per
        // pulse, activity segments, summary info points, one calories point and raw per-row
        // points. The first and last rows of the REGISTRO_FC query give the session bounds. An
        // activity with no rows makes the first read throw, and uploadNewRecords then skips it.
        // Large data sets are sent early in chunks, and everything left is sent in one final
        // insert.
        AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "Intentando subir sesion con UUID: " + uuid);

        String sql = "SELECT * FROM REGISTRO_FC WHERE ID_ACTIVIDAD = " + id;
        Cursor res = database.rawQuery(sql, null);
        try {

        //Datasources
        DataSource estimateSource = bpmSource();

        // The sources are created once and reused whenever a full data set is replaced by an empty
        // one, so chunks sent separately share the same source.
        DataSource caloriesSource = caloriesSource();

        DataSource estimateRawSource = rawDataSource();

        // The segment source name is derived from the activity title; for example, the title Run
        // gives Run_ACTIVITY_SEGMENT.
        DataSource segmentsDataSource = activitySegmentSource(name);

        //Datasets
        DataSet bpmDataSet = DataSet.create(estimateSource);
        DataSet segmentsDataSet = DataSet.create(segmentsDataSource);
        DataSet calorieDataSet = DataSet.create(caloriesSource);
        DataSet rawDataSet = DataSet.create(estimateRawSource);

        res.moveToFirst();
        long startSession = res.getLong(res.getColumnIndex(translateColumnName("TIMESPAN")));
        // The activity value is taken from the first row only. It is stored in every raw point
        // added through addRawDataPoint and drives segment tracking for the whole upload.
        int currentActivity = res.getInt(res.getColumnIndex(translateColumnName("CURRENT_ACTIVITY")));
        res.moveToLast();
        long endSession = res.getLong(res.getColumnIndex(translateColumnName("TIMESPAN")));

        // One calories point spans the whole session and carries the total read in
        // uploadNewRecords.
        DataPoint caloriesDataPoint = calorieDataSet.createDataPoint();
        caloriesDataPoint.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        caloriesDataPoint.getValue(Field.FIELD_CALORIES).setFloat(calories);
        calorieDataSet.add(caloriesDataPoint);

        Session recordSession = new Session.Builder()
                .setName(name)
                .setDescription(description)
                .setIdentifier(uuid)
                .setStartTime(startSession, TimeUnit.MILLISECONDS)
                .setEndTime(endSession, TimeUnit.MILLISECONDS)
                .build();

        // The summary info points are built before the loop and go only into the final insert.
        DataSet versionDataSet = buildInfoDataSet(name, description, id, version, activities, startSession, endSession, score);

        // State for the row loop. activity_start and activity_id describe the open activity
        // segment, with -1 meaning none is open yet. activity_prev holds the timestamp of the row
        // before the current one. updateWaiting and update_start mark a pause that no resume pulse
        // has matched yet.
        long activity_start = 0;
        long activity_prev = 0;
        int activity_id = -1;
        SessionInsertRequest dtr = null;
        boolean updateWaiting = false;
        long update_start = 0;

        AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]", "Sesion creada, recopilando pulsos...");

        res.moveToFirst();
        while (!res.isAfterLast()) {

            int point_type = res.getInt(res.getColumnIndex("EVENT_POINT_TYPE"));
            long timespan = res.getLong(res.getColumnIndex(translateColumnName("TIMESPAN")));

            // Type 1 marks a pause and type 0 a pulse, each added once as a full raw point. Rows of
            // any other type only get a raw point with their type.
            switch (point_type) {

                // Pausa
                case 1:
                    addRawDataPoint(res, rawDataSet, point_type, timespan, currentActivity);
                    updateWaiting = true;
                    // The pause is taken to start at the previous row's timestamp. On the first
                    // row that value is still 0.
                    update_start = activity_prev;
                    AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "Tiempo de pausa: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(activity_prev)));
                    break;
                // Pulso
                case 0:
                    // Negative pulse values are stored as their absolute value, so -72 becomes 72.
                    int bpm = res.getInt(res.getColumnIndex(translateColumnName("PULSE")));
                    if (bpm < 0) {
                        bpm *= -1;
                    }

                    addRawDataPoint(res, rawDataSet, point_type, timespan, currentActivity);

                    if (updateWaiting) {
                        AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "Tiempo de reanudación: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timespan)));
                        // A still segment from the pause start to the first pulse after it is
                        // added only when that interval is positive, and the pause is cleared
                        // either way. Example: a pause after a row at 10000 ms, followed by a
                        // pulse at 25000 ms, gives a still segment from 10000 to 25000.
                        if (update_start < timespan) {
                            //Insertar actividad estática (still)
                            DataPoint still_activity = segmentsDataSet.createDataPoint();
                            still_activity.setTimeInterval(update_start, timespan, TimeUnit.MILLISECONDS);
                            still_activity.getValue(Field.FIELD_ACTIVITY).setActivity("still");

                            segmentsDataSet.add(still_activity);

                            updateWaiting = false;
                        } else {
                            AppLogger.warning("[GOOGLEFIT_SYNC_SERVICE]", "parece que tiempo de pausa es mayor que el actual");
                            updateWaiting = false;
                        }
                    } else {
                        // Outside a pause, the first pulse opens a segment. A change of activity
                        // closes the open segment at the previous row's time and opens a new one
                        // at this row.
                        if (!(currentActivity == activity_id)) {
                            if (activity_id == -1) {
                                activity_start = timespan;
                                activity_id = currentActivity;

                            } else {
                                AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "Nueva actividad: " + activityName(currentActivity) + String.format("\ninicio actividad: %s\nfin actividad: %s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(activity_start)), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(activity_prev))));
                                DataPoint activity = segmentsDataSet.createDataPoint()
                                        .setTimeInterval(activity_start, activity_prev, TimeUnit.MILLISECONDS);
                                activity.getValue(Field.FIELD_ACTIVITY).setActivity(activityName(activity_id));

                                segmentsDataSet.add(activity);
                                activity_start = timespan;
                                activity_id = currentActivity;

                            }
                        }
                    }

                    // Every pulse becomes an instantaneous heart-rate point with a zero-length
                    // interval.
                    DataPoint bpmDataPoint = bpmDataSet.createDataPoint().setTimeInterval(timespan, timespan, TimeUnit.MILLISECONDS);
                    bpmDataPoint.getValue(Field.FIELD_BPM).setFloat(bpm);
                    bpmDataSet.add(bpmDataPoint);

                    // Checked after each pulse row. When a data set passes 500 points, only the
                    // first one over the limit, in the order heart rate, segments, raw, is sent
                    // with the session and replaced by an empty set from the same source. Example:
                    // the 501st heart-rate point triggers an insert of those 501 points. Other
                    // sets over the limit go out on later pulse rows, and raw points from pause or
                    // other rows wait for the next pulse.
                    if (bpmDataSet.getDataPoints().size() > 500 || segmentsDataSet.getDataPoints().size() > 500 || rawDataSet.getDataPoints().size() > 500) {
                        AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]",
                                "BPMs datapoints: " + bpmDataSet.getDataPoints().size() + "\n" +
                                        "Segments datapoints: " + segmentsDataSet.getDataPoints().size() + "\n" +
                                        "Version datapoints: " + versionDataSet.getDataPoints().size() + "\n" +
                                        "Calories datapoints: " + calorieDataSet.getDataPoints().size() + "\n" +
                                        "RR datapoints: " + rawDataSet.getDataPoints().size() + "\n"
                        );

                        if (bpmDataSet.getDataPoints().size() > 500) {
                            dtr = new SessionInsertRequest.Builder()
                                    .setSession(recordSession)
                                    .addDataSet(bpmDataSet)
                                    .build();
                            bpmDataSet = DataSet.create(estimateSource);
                        } else if (segmentsDataSet.getDataPoints().size() > 500) {
                            dtr = new SessionInsertRequest.Builder()
                                    .setSession(recordSession)
                                    .addDataSet(segmentsDataSet)
                                    .build();
                            segmentsDataSet = DataSet.create(segmentsDataSource);
                        } else if (rawDataSet.getDataPoints().size() > 500) {
                            dtr = new SessionInsertRequest.Builder()
                                    .setSession(recordSession)
                                    .addDataSet(rawDataSet)
                                    .build();
                            rawDataSet = DataSet.create(estimateRawSource);
                        }

                        // Each chunk insert carries the same session. A failed chunk is only
                        // logged by sendSessionInsert, and the loop continues with the fresh data
                        // set.
                        sendSessionInsert(startSession, dtr);
                    }
                    break;
                default:
                    // Rows of any other type become raw points that carry only the event type, at
                    // position 1 of the raw type's fields.
                    DataPoint rawPoint = rawDataSet.createDataPoint();
                    rawPoint.setTimeInterval(timespan, timespan, TimeUnit.MILLISECONDS);
                    rawPoint.getValue(rawDataType.getFields().get(1)).setInt(point_type);
                    rawDataSet.add(rawPoint);
                    break;
            }

            res.moveToNext();
            // Updated after the switch, so that while a row is being handled it still holds the
            // previous row's timestamp.
            activity_prev = timespan;
        }
        res.close();

        // Closes the last open segment at the final row's time. If no pulse row was seen,
        // activity_id is still -1, which activityName maps to OTHER, and the segment starts at 0.
        DataPoint activity = segmentsDataSet.createDataPoint();
        activity.setTimeInterval(activity_start, activity_prev, TimeUnit.MILLISECONDS);
        activity.getValue(Field.FIELD_ACTIVITY).setActivity(activityName(activity_id));
        segmentsDataSet.add(activity);
        AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]",
                "BPMs datapoints: " + bpmDataSet.getDataPoints().size() + "\n" +
                        "Segments datapoints: " + segmentsDataSet.getDataPoints().size() + "\n" +
                        "Version datapoints: " + versionDataSet.getDataPoints().size() + "\n" +
                        "Calories datapoints: " + calorieDataSet.getDataPoints().size() + "\n" +
                        "RR datapoints: " + rawDataSet.getDataPoints().size() + "\n");

        // The final insert sends the session with whatever each data set still holds after any
        // chunks, plus the info and calories sets.
        dtr = new SessionInsertRequest.Builder()
                .setSession(recordSession)
                .addDataSet(bpmDataSet)
                .addDataSet(segmentsDataSet)
                .addDataSet(versionDataSet)
                .addDataSet(calorieDataSet)
                .addDataSet(rawDataSet)
                .build();
        sendSessionInsert(startSession, dtr);
        } finally {
            // The finally closes the cursor when an exception escapes the loop, for example for an
            // activity with no rows.
            res.close();
        }
    }

    /**
     * Adds one instantaneous raw point holding the row's RR intervals text, the activity and the
     * event type. Fields are looked up by position through getFieldIndex, so this relies on
     * rawDataType keeping the field order that createDataType defines.
     */
    private void addRawDataPoint(Cursor res, DataSet rawDataSet, int point_type, long timespan, int currentActivity) {
        String rr_intervals = res.getString(res.getColumnIndex(translateColumnName("RR_INTERVALS")));
        DataPoint rawPoint = rawDataSet.createDataPoint();
        rawPoint.setTimeInterval(timespan, timespan, TimeUnit.MILLISECONDS);
        rawPoint.getValue(rawDataType.getFields().get(getFieldIndex("RR_INTERVALS"))).setString(rr_intervals);
        rawPoint.getValue(rawDataType.getFields().get(getFieldIndex("CURRENT_ACTIVITY"))).setInt(currentActivity);
        rawPoint.getValue(rawDataType.getFields().get(getFieldIndex("EVENT_POINT_TYPE"))).setInt(point_type);
        rawDataSet.add(rawPoint);
    }

    /**
     * Builds the summary data set from the activity values and the first measurement row. The
     * first point carries title, description, version and score; every other point carries a
     * single value. Every point spans the session bounds, and fields are chosen by position in
     * customDataType. An activity without a measurement row makes the first read below throw.
     */
    private DataSet buildInfoDataSet(String name, String description, long id, int version, String activities, long startSession, long endSession, float score) {
        DataSource dbVersionDataSource = dbVersionSource();
        DataSet versionDataSet = DataSet.create(dbVersionDataSource);
        List<Field> fields = customDataType.getFields();

        DataPoint title = versionDataSet.createDataPoint();
        title.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        title.getValue(fields.get(getFieldIndex("TITLE"))).setString(name);
        title.getValue(fields.get(getFieldIndex("DESCRIPTION"))).setString(description);
        title.getValue(fields.get(getFieldIndex("VERSION"))).setInt(version);
        versionDataSet.add(title);
        title.getValue(fields.get(getFieldIndex("SCORE"))).setFloat(score);

        DataPoint activitiesPoint = versionDataSet.createDataPoint();
        activitiesPoint.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        activitiesPoint.getValue(fields.get(getFieldIndex("ACTIVITIES"))).setString(activities);
        versionDataSet.add(activitiesPoint);

        // Only the first measurement row of the activity is read; all remaining points take their
        // values from it.
        String sql = "SELECT * FROM REGISTRO_MEDIDAS WHERE ID_ACTIVIDAD = " + id;
        Cursor res = database.rawQuery(sql, null);
        res.moveToFirst();

        int brAverage = res.getInt(res.getColumnIndex(translateColumnName("BR_AVERAGE")));
        DataPoint brAveragePoint = versionDataSet.createDataPoint();
        brAveragePoint.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        brAveragePoint.getValue(fields.get(getFieldIndex("BR_AVERAGE"))).setInt(brAverage);
        versionDataSet.add(brAveragePoint);

        int brMax = res.getInt(res.getColumnIndex(translateColumnName("BR_MAX")));
        DataPoint brMaxPoint = versionDataSet.createDataPoint();
        brMaxPoint.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        brMaxPoint.getValue(fields.get(getFieldIndex("BR_MAX"))).setInt(brMax);
        versionDataSet.add(brMaxPoint);

        int timeBasicZA = res.getInt(res.getColumnIndex(translateColumnName("TIME_BASICZ_A")));
        DataPoint timeBasicZAPoint = versionDataSet.createDataPoint();
        timeBasicZAPoint.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        timeBasicZAPoint.getValue(fields.get(getFieldIndex("TIME_BASICZ_A"))).setInt(timeBasicZA);
        versionDataSet.add(timeBasicZAPoint);

        int timeBasicZFB = res.getInt(res.getColumnIndex(translateColumnName(translateColumnName("TIME_BASICZ_FB"))));
        DataPoint timeBasicZFBPoint = versionDataSet.createDataPoint();
        timeBasicZFBPoint.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        timeBasicZFBPoint.getValue(fields.get(getFieldIndex("TIME_BASICZ_FB"))).setInt(timeBasicZFB);
        versionDataSet.add(timeBasicZFBPoint);

        int duration = res.getInt(res.getColumnIndex(translateColumnName("DURATION")));
        DataPoint durationTime = versionDataSet.createDataPoint();
        durationTime.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        durationTime.getValue(fields.get(getFieldIndex("DURATION"))).setInt(duration);
        versionDataSet.add(durationTime);

        int timeInZone = res.getInt(res.getColumnIndex(translateColumnName("TIME_INZONE_P")));
        DataPoint timeInZonePoint = versionDataSet.createDataPoint();
        timeInZonePoint.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        timeInZonePoint.getValue(fields.get(getFieldIndex("TIME_INZONE_P"))).setInt(timeInZone);
        versionDataSet.add(timeInZonePoint);

        int timeBelowZone = res.getInt(res.getColumnIndex(translateColumnName("TIME_BELOWZONE_P")));
        DataPoint timeBelowZonePoint = versionDataSet.createDataPoint();
        timeBelowZonePoint.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        timeBelowZonePoint.getValue(fields.get(getFieldIndex("TIME_BELOWZONE_P"))).setInt(timeBelowZone);
        versionDataSet.add(timeBelowZonePoint);

        int timeAboveZone = res.getInt(res.getColumnIndex(translateColumnName(translateColumnName("TIME_ABOVEZONE_P"))));
        DataPoint timeAboveZonePoint = versionDataSet.createDataPoint();
        timeAboveZonePoint.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        timeAboveZonePoint.getValue(fields.get(getFieldIndex("TIME_ABOVEZONE_P"))).setInt(timeAboveZone);
        versionDataSet.add(timeAboveZonePoint);

        int percZ0 = res.getInt(res.getColumnIndex(translateColumnName("PERC_Z0")));
        DataPoint percZ0Point = versionDataSet.createDataPoint();
        percZ0Point.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        percZ0Point.getValue(fields.get(getFieldIndex("PERC_Z0"))).setInt(percZ0);
        versionDataSet.add(percZ0Point);

        int percZ1 = res.getInt(res.getColumnIndex(translateColumnName("PERC_Z1")));
        DataPoint percZ1Point = versionDataSet.createDataPoint();
        percZ1Point.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        percZ1Point.getValue(fields.get(getFieldIndex("PERC_Z1"))).setInt(percZ1);
        versionDataSet.add(percZ1Point);

        int percZ2 = res.getInt(res.getColumnIndex(translateColumnName("PERC_Z2")));
        DataPoint percZ2Point = versionDataSet.createDataPoint();
        percZ2Point.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        percZ2Point.getValue(fields.get(getFieldIndex("PERC_Z2"))).setInt(percZ2);
        versionDataSet.add(percZ2Point);

        int percZ3 = res.getInt(res.getColumnIndex(translateColumnName("PERC_Z3")));
        DataPoint percZ3Point = versionDataSet.createDataPoint();
        percZ3Point.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        percZ3Point.getValue(fields.get(getFieldIndex("PERC_Z3"))).setInt(percZ3);
        versionDataSet.add(percZ3Point);

        int percZ4 = res.getInt(res.getColumnIndex(translateColumnName("PERC_Z4")));
        DataPoint percZ4Point = versionDataSet.createDataPoint();
        percZ4Point.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        percZ4Point.getValue(fields.get(getFieldIndex("PERC_Z4"))).setInt(percZ4);
        versionDataSet.add(percZ4Point);

        int percZ5 = res.getInt(res.getColumnIndex(translateColumnName("PERC_Z5")));
        DataPoint percZ5Point = versionDataSet.createDataPoint();
        percZ5Point.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        percZ5Point.getValue(fields.get(getFieldIndex("PERC_Z5"))).setInt(percZ5);
        versionDataSet.add(percZ5Point);

        int pzFrom = res.getInt(res.getColumnIndex(translateColumnName("PZ_FROM")));
        DataPoint pzFromPoint = versionDataSet.createDataPoint();
        pzFromPoint.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        pzFromPoint.getValue(fields.get(getFieldIndex("PZ_FROM"))).setInt(pzFrom);
        versionDataSet.add(pzFromPoint);

        int pzTo = res.getInt(res.getColumnIndex(translateColumnName("PZ_TO")));
        DataPoint pzToPoint = versionDataSet.createDataPoint();
        pzToPoint.setTimeInterval(startSession, endSession, TimeUnit.MILLISECONDS);
        pzToPoint.getValue(fields.get(getFieldIndex("PZ_TO"))).setInt(pzTo);
        versionDataSet.add(pzToPoint);

        res.close();

        return versionDataSet;
    }

    /**
     * Blocking insert that waits up to one minute. A rejected insert is logged and not retried,
     * and the caller carries on. startSession is used only in the log line.
     */
    private void sendSessionInsert(long startSession, SessionInsertRequest dtr) {
        AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "Intentando insertar la sesion en el histórico API con fecha: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startSession)));

        Status status = Fitness.SessionsApi.insertSession(apiClient, dtr).await(1, TimeUnit.MINUTES);
        if (!status.isSuccess()) {
            AppLogger.warning("[GOOGLEFIT_SYNC_SERVICE]", "La sesión no se ha insertado correctamente: " + status.getStatusMessage());
        }
    }

    /**
     * A new segment source is built per upload, named after the activity title.
     */
    private DataSource activitySegmentSource(String name) {
        return new DataSource.Builder()
                .setAppPackageName(getApplicationContext())
                .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                .setName(name + "_ACTIVITY_SEGMENT")
                .setType(DataSource.TYPE_RAW)
                .build();
    }

    /**
     * Needs rawDataType to have been set by createDataType before it is called.
     */
    private DataSource rawDataSource() {
        return new DataSource.Builder()
                .setAppPackageName(getApplicationContext())
                .setDataType(rawDataType)
                .setName("RAW_DATA")
                .setType(DataSource.TYPE_RAW)
                .build();
    }

    /**
     * Uses customDataType and, unlike the other sources here, is marked as derived.
     */
    private DataSource dbVersionSource() {
        return new DataSource.Builder()
                .setAppPackageName(getApplicationContext())
                .setName("DB_VERSION")
                .setDataType(customDataType)
                .setType(DataSource.TYPE_DERIVED).build();
    }

    private DataSource caloriesSource() {
        return new DataSource.Builder()
                .setAppPackageName(getApplicationContext())
                .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                .setName("CALORIES")
                .setType(DataSource.TYPE_RAW).build();
    }

    private DataSource bpmSource() {
        return new DataSource.Builder()
                .setDataType(DataType.TYPE_HEART_RATE_BPM)
                .setAppPackageName(getApplicationContext())
                .setName("BPM")
                .setType(DataSource.TYPE_RAW).build();
    }

    /**
     * Maps the app's activity codes to Fit activity names. Codes 0, 2 to 20 and 22 to 24 map to
     * fixed FitnessActivities constants, and 1 takes the entry at index 1 of the deportes string
     * array. Code 21, or any other code such as -1, gives OTHER. Example: 2 gives RUNNING.
     */
    private String activityName(int activity) {

        String value;
        switch (activity) {

            case 0:
                value = FitnessActivities.TENNIS;
                break;
            case 1:
                value = getResources().getStringArray(R.array.deportes)[1];
                break;
            case 2:
                value = FitnessActivities.RUNNING;
                break;
            case 3:
                value = FitnessActivities.BIKING_SPINNING;
                break;
            case 4:
                value = FitnessActivities.BASKETBALL;
                break;
            case 5:
                value = FitnessActivities.FOOTBALL_SOCCER;
                break;
            case 6:
                value = FitnessActivities.BIKING;
                break;
            case 7:
                value = FitnessActivities.AEROBICS;
                break;
            case 8:
                value = FitnessActivities.BOXING;
                break;
            case 9:
                value = FitnessActivities.SWIMMING;
                break;
            case 10:
                value = FitnessActivities.WALKING;
                break;
            case 11:
                value = FitnessActivities.PILATES;
                break;
            case 12:
                value = FitnessActivities.DANCING;
                break;
            case 13:
                value = FitnessActivities.WEIGHTLIFTING;
                break;
            case 14:
                value = FitnessActivities.BIKING_MOUNTAIN;
                break;
            case 15:
                value = FitnessActivities.JUMP_ROPE;
                break;
            case 16:
                value = FitnessActivities.ROCK_CLIMBING;
                break;
            case 17:
                value = FitnessActivities.ROWING;
                break;
            case 18:
                value = FitnessActivities.SKIING;
                break;
            case 19:
                value = FitnessActivities.WALKING_NORDIC;
                break;
            case 20:
                value = FitnessActivities.YOGA;
                break;
            case 22:
                value = FitnessActivities.SLEEP;
                break;
            case 23:
                value = FitnessActivities.ELLIPTICAL;
                break;
            case 24:
                value = FitnessActivities.SKATING;
                break;
            case 21:
            default:
                value = FitnessActivities.OTHER;
                break;

        }

        return value;
    }

    /**
     * Lee las sesiones remotas que sean de este servicicio
     */
    private boolean readRemoteSessions() {

        // Reads this app's sessions that hold info-type data from Fit and turns each one into a
        // record of identifier, version and bounds. It fills sessionRecords and recordsByUuid and
        // keeps the raw result in lastSessionRead for updateRemoteSession. It returns true only
        // when customDataType is set, the read succeeds and no stop is requested while the
        // sessions are walked; an exception returns false.
        AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]", "Leyendo sesiones...");

        // A new list is made on each call. recordsByUuid is not cleared, so entries from an
        // earlier call stay unless they are replaced below or removed by uploadNewRecords.
        sessionRecords = new ArrayList<>();
        try {
            // The window ends now and starts at the same calendar moment with the year replaced by
            // the fixed year set below.
            final Calendar cal = Calendar.getInstance();
            Date now = new Date();
            cal.setTime(now);
            long endTime = cal.getTimeInMillis();
            cal.set(Calendar.YEAR, 2013);
            long startTime = cal.getTimeInMillis();

            if (customDataType == null) {
                AppLogger.debug("[GOOGLEFIT_SYNC_SERVICE]", "dataTypeInfo es null!");
            } else {

                AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "custom data type: " + customDataType.getName());

                SessionReadRequest sessionRead = new SessionReadRequest.Builder()
                        .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                        .read(customDataType)
                        .build();

                // Blocking read of up to one minute. The result is kept in a field because
                // updateRemoteSession reads its sessions and data sets later.
                lastSessionRead = (SessionReadResult) Fitness.SessionsApi.readSession(apiClient, sessionRead).await(1, TimeUnit.MINUTES);

                if (lastSessionRead.getStatus().isSuccess()) {

                    AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "Se han leido las sesiones. Número de registros recuperados: " + lastSessionRead.getSessions().size());
                    // Logear todas las sesiones
                    Field versionField = findVersionField(customDataType);
                    findVersionField(rawDataType);
                    for (Session session1 : lastSessionRead.getSessions()) {
                        if (stopRequested) {
                            return false;
                        }
                        // Process the session
                        logSession(session1);

                        List<DataSet> dataSets = lastSessionRead.getDataSet(session1);

                        AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]", "Número de datasets: " + dataSets.size());

                        // The version defaults to 1 when no data point carries a readable VERSION
                        // value. Within each data set, the first point that has the value supplies
                        // it, and a later data set overwrites an earlier one: values 2 then 3
                        // leave 3.
                        int version = 1;
                        for (DataSet dataSet : dataSets) {
                            AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]", "Número de dataPoints en dataSet: " + dataSet.getDataPoints().size());
                            AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]", "Tipo dataType: " + dataSet.getDataType().getName());
                            for (DataPoint dp : dataSet.getDataPoints()) {
                                try {
                                    // getValue throws IllegalArgumentException for a point whose
                                    // type lacks the field. The catch below swallows it and the
                                    // next point is tried.
                                    version = dp.getValue(versionField).asInt();
                                    AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]", "Se encontro valor de versión");

                                    break;
                                } catch (IllegalArgumentException ex) {
                                    // Este punto no contiene el campo de versión
                                }
                            }
                        }

                        AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]", "Versión: " + version);

                        // Each session becomes one record built from its identifier, the version
                        // found and its bounds in milliseconds.
                        DriveSyncItem gsi = new DriveSyncItem(session1.getIdentifier(), version, session1.getStartTime(TimeUnit.MILLISECONDS), session1.getEndTime(TimeUnit.MILLISECONDS));
                        sessionRecords.add(gsi);

                        AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]", "Nuevo identificador leido " + session1.getIdentifier());

                    }

                    // The map is keyed by each record's getTitle(), and uploadNewRecords looks
                    // entries up by local UUID. A later record with the same key replaces an
                    // earlier one, and the LinkedHashMap keeps insertion order.
                    for (DriveSyncItem sr : sessionRecords) {
                        recordsByUuid.put(sr.getTitle(), sr);
                    }

                    return true;
                } else {
                    AppLogger.debug("[GOOGLEFIT_SYNC_SERVICE]", "No se pudo recuperar las sesiones: " + lastSessionRead.getStatus().getStatusMessage() + "<-/->" + lastSessionRead.toString());
                    return false;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.debug("[GOOGLEFIT_SYNC_SERVICE]", "Error al leer registros remotos: " + ex.toString());
        }

        return false;
    }

    /**
     * Logs the type's name and every field with its format, and returns the field named VERSION,
     * or null when the type has none.
     */
    private Field findVersionField(DataType ctf) {
        StringBuilder sb = new StringBuilder();
        sb.append("Name: ").append(ctf.getName());
        Field vf = null;
        for (Field f : ctf.getFields()) {
            sb.append("\nField name: ").append(f.getName());
            sb.append("<").append(formatName(f.getFormat())).append(">");
            if (f.getName().equals("VERSION")) {
                vf = f;
            }
        }

        AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "Custom Data Type readed:\n" + sb.toString());

        return vf;
    }

    /**
     * Gives readable names to the four Fit field formats used in the log. Any other value is shown
     * as UNRECOGNIZED_FORMAT followed by the number.
     */
    private String formatName(int format) {
        switch (format) {
            case Field.FORMAT_INT32:
                return "FORMAT_INT32";
            case Field.FORMAT_FLOAT:
                return "FORMAT_FLOAT";
            case Field.FORMAT_STRING:
                return "FORMAT_STRING";
            case Field.FORMAT_MAP:
                return "FORMAT_MAP";

            default:
                return "UNRECOGNIZED_FORMAT: " + format;
        }

    }

    /**
     * Result of the latest session read. readRemoteSessions assigns it even when the read fails,
     * and updateRemoteSession reads it to find a session and its data sets.
     */
    SessionReadResult lastSessionRead;

    /**
     * Logs a session's name, description, bounds and identifier. The DateFormat turns the
     * millisecond values into readable dates.
     */
    private void logSession(final Session session) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        AppLogger.error("[GOOGLEFIT_SYNC_SERVICE]", "Data returned for Session: " + session.getName()
                + "\n\tDescription: " + session.getDescription()
                + "\n\tStart: " + dateFormat.format(session.getStartTime(TimeUnit.MILLISECONDS))
                + "\n\tEnd: " + dateFormat.format(session.getEndTime(TimeUnit.MILLISECONDS))
                + "\n\tUUID: " + session.getIdentifier());
    }

    /**
     * stopRequested is set first, so a running sync stops at its next check, and the sync thread
     * is interrupted if one was recorded. The class flag is cleared so that startSyncIfEnabled can
     * start the service again. The client is disconnected only if it was created and is connected.
     */
    @Override
    public void onDestroy() {
        stopRequested = true;
        if (syncThread != null) {
            syncThread.interrupt();
        }
        super.onDestroy();
        Pulsometer.setClassFlag(GoogleFitSyncService.class, false);
        AppLogger.info("[GOOGLEFIT_SYNC_SERVICE]", "Deteniendo servicio de sincronización de Google Fit");

        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    /**
     * Shows a notification whose tap and Configure action both open SyncOnCloudActivity, with the
     * default notification sound, a red light and the Fit icon. It is cancelled when tapped and is
     * posted under the fixed id 557 through FragmentManagerHolder.
     */
    private void showCredentialsNotification() {

        Intent intent = new Intent(this, SyncOnCloudActivity.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setAutoCancel(true);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.notify_syncservice_credentialserror));
        builder.addAction(new Action(android.R.drawable.ic_menu_edit, "Configure", pi));
        builder.setContentIntent(pi);
        builder.setSmallIcon(R.drawable.gfit);
        builder.setWhen(System.currentTimeMillis());
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setLights(Color.RED, 1000, 2000);

        //ledARGB, ledOnMS, ledOffMS
        Notification note = builder.build();

        // Add as notification
        FragmentManagerHolder.getInstance().getFragmentManager().notify(557, note);


    }

}

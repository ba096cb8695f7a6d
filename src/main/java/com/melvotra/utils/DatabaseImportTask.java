/*
 * Imports activity sessions and test records from an archived SQLite file into the shared local
 * database on the thread that calls run(), and mirrors progress into UI widgets. run() extracts
 * the archive into the temp directory and opens the first extracted file. It copies INFO rows into
 * ACTIVIDADES, REGISTRO_MEDIDAS and REGISTRO_FC, then copies TEST_DATA rows into REGISTRO_HRV.
 * Every widget change goes through a private helper that posts a small Runnable with
 * runOnUiThread, and those Runnables read this object's widget fields. The start button is
 * re-enabled in the finally block on success and on failure.
 */
package com.melvotra.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvezo.pulsometer.SharedDatabase;
import com.garvezo.pulsometer.AppLogger;

import java.io.File;

final class DatabaseImportTask implements Runnable {

    /**
     * Archive path handed to DataExportUtils.extractZipEntries; only the first name it returns is
     * imported.
     */
    final String fileName;
    /**
     * Read by AppendLogTask, which appends each message on a new line prefixed with "++".
     */
    final EditText logView;
    final TextView statusView;
    final Activity activity;
    /**
     * Shared by both import phases: it is sized for the INFO rows first, then resized for the
     * TEST_DATA rows.
     */
    final ProgressBar activityBar;
    /**
     * Sized anew for the heart-rate rows of each inserted activity, so it tracks only the current
     * activity.
     */
    final ProgressBar testBar;
    final TextView activityView;
    final TextView testView;
    final Button startButton;
    /**
     * Counters for the two bars. startActivityProgress and startTestProgress reset them, and
     * stepActivity and stepTest pre-increment them. They change only on the thread running run();
     * the UI receives only the formatted text.
     */
    int activityProgress;
    int activityCount;
    int testProgress;
    int testCount;

    DatabaseImportTask(Activity activity, Button startButton, TextView statusView, ProgressBar activityBar, TextView activityView, ProgressBar testBar, TextView testView, EditText logView, String fileName) {
        this.activity = activity;
        this.startButton = startButton;
        this.statusView = statusView;
        this.activityBar = activityBar;
        this.activityView = activityView;
        this.testBar = testBar;
        this.testView = testView;
        this.logView = logView;
        this.fileName = fileName;
    }

    /**
     * Each UI helper wraps its argument in a Runnable and posts it with runOnUiThread, so widgets
     * are changed only on the UI thread. The value is captured when the task is built, so later
     * changes to the counters here do not alter a task that is already queued.
     */
    private void setButtonEnabled(final boolean enabled) {
        activity.runOnUiThread(new SetButtonEnabledTask(this, enabled));
    }

    private void setStatusText(final String text) {
        activity.runOnUiThread(new SetStatusTextTask(this, text));
    }

    /**
     * Resets the counter before posting the new maximum, so the next stepActivity shows 1/total.
     * Only the maximum is posted; the bar's current progress is not reset here.
     */
    private void startActivityProgress(int total) {
        activityCount = total;
        activityProgress = 0;
        activity.runOnUiThread(new SetProgressMaxTask(this, total));
    }

    private void incrementActivityBar(int step) {
        activity.runOnUiThread(new IncrementProgressTask2(this, step));
    }

    private void setActivityText(final String text) {
        activity.runOnUiThread(new SetActivityTextTask(this, text));
    }

    /**
     * Advances the bar by step but the text by exactly one: with activityCount 4, the first call
     * shows 1/4 and the fourth shows 4/4.
     */
    private void stepActivity(int step) {
        incrementActivityBar(step);
        setActivityText(String.format("%d/%d", ++activityProgress, activityCount));
    }

    /**
     * Same reset-then-post order as startActivityProgress, applied to the heart-rate bar and its
     * counters.
     */
    private void startTestProgress(int total) {
        testCount = total;
        testProgress = 0;
        activity.runOnUiThread(new SetTestMaxTask(this, total));
    }

    private void incrementTestBar(int step) {
        activity.runOnUiThread(new IncrementTestProgressTask(this, step));
    }

    private void setTestText(final String text) {
        activity.runOnUiThread(new SetTestTextTask(this, text));
    }

    /**
     * Counterpart of stepActivity for the heart-rate bar; it is called once per REGISTRO_FC
     * insert.
     */
    private void stepTest(int step) {
        incrementTestBar(step);
        setTestText(String.format("%d/%d", ++testProgress, testCount));
    }

    private void appendLog(String text) {
        activity.runOnUiThread(new AppendLogTask(this, text));
    }

    @Override
    public void run() {

        // Local database taken from the shared singleton; the import transaction is opened on this
        // handle and ended in finally.
        SQLiteDatabase db = SharedDatabase.getInstance().openDatabase();
        SQLiteDatabase db_import = null;
        try {
            // The temp directory is both the extraction target and the prefix of the path opened
            // below.
            File tempDir = DataExportUtils.getTempDirectory(activity);
            assert tempDir != null;

            // Joins the temp directory and the first name returned by extractZipEntries. An empty
            // list makes get(0) throw, which the catch below handles and which ends the import.
            String dbbToImport = DataExportUtils.getTempDirectory(activity) +
                    "/" +
                    DataExportUtils.extractZipEntries(fileName, tempDir.getAbsolutePath()).get(0);

            AppLogger.info("[EXPORT]", "Archivo dbb a importar: " + dbbToImport);

            // CREATE_IF_NECESSARY creates an empty database when the path does not exist; the INFO
            // query then fails and control passes to the catch.
            db_import = SQLiteDatabase.openDatabase(dbbToImport, null, SQLiteDatabase.CREATE_IF_NECESSARY);

            //Leemos la info de la database a importar
            Cursor import_info = db_import.rawQuery("SELECT * FROM INFO", null);

            // Each INFO row is one activity session, and their count sizes the activity bar.
            startActivityProgress(import_info.getCount());

            // Importar sesiones de actividad
            if (import_info.getCount() > 0) {

                // The transaction starts only when INFO has rows. The writes of both phases after
                // this point are then committed together or rolled back together.
                db.beginTransaction();

                ContentValues values = new ContentValues();
                String uuid_import;
                int uuid_version;
                // Declared outside the loop, so when a row lacks a DB_VERSION column, the previous
                // row's value is written, or 0 for the first row.
                int db_version_import = 0;
                import_info.moveToFirst();
                // The do-while is entered only after getCount() > 0, so moveToFirst has placed the
                // cursor on a row.
                do {
                    uuid_import = import_info.getString(import_info.getColumnIndex("UUID"));
                    uuid_version = import_info.getInt(import_info.getColumnIndex("VERSION"));

                    if (import_info.getColumnIndex("DB_VERSION") > -1) {
                        db_version_import = import_info.getInt(import_info.getColumnIndex("DB_VERSION"));
                    }

                    // One ContentValues is reused for every table write, so it is cleared before
                    // each new set of columns.
                    values.clear();
                    String dated = import_info.getString(import_info.getColumnIndex("DATED"));
                    String title = import_info.getString(import_info.getColumnIndex("TITLE"));
                    setStatusText(title + "...");

                    // Local column names come from DataExportUtils.translateColumnName, except
                    // TITLE, UUID and VERSION, which keep the names used in the import file.
                    values.put(DataExportUtils.translateColumnName("DATED"), dated);
                    values.put("TITLE", title);
                    values.put(DataExportUtils.translateColumnName("DESCRIPTION"), import_info.getString(import_info.getColumnIndex("DESCRIPTION")));
                    values.put(DataExportUtils.translateColumnName("SCORE"), import_info.getFloat(import_info.getColumnIndex("SCORE")));
                    values.put(DataExportUtils.translateColumnName("ACTIVITIES"), import_info.getString(import_info.getColumnIndex("ACTIVITIES")));
                    values.put("UUID", uuid_import);
                    values.put("VERSION", uuid_version);
                    values.put(DataExportUtils.translateColumnName("DB_VERSION"), db_version_import);

                    // UUID identifies an activity across databases; whether it matches a local row
                    // decides between update and insert.
                    String query = "SELECT * FROM ACTIVIDADES WHERE UUID=?";
                    Cursor registro_actividad_db_local = db.rawQuery(query, new String[]{String.valueOf(uuid_import)});
                    long id_actividad_creado;
                    if (registro_actividad_db_local.getCount() > 0) {
                        appendLog(String.format("Activity \"%s\"(%s) exists", title, dated));
                        registro_actividad_db_local.moveToFirst();
                        int db_uuid_version = registro_actividad_db_local.getInt(registro_actividad_db_local.getColumnIndex("VERSION"));
                        long db_id = registro_actividad_db_local.getLong(registro_actividad_db_local.getColumnIndex("ID"));
                        // Only a strictly newer version replaces local data: imported VERSION 3
                        // over local 2 updates, while 2 over 2 or 1 over 2 leaves the row
                        // unchanged. This branch rewrites ACTIVIDADES and REGISTRO_MEDIDAS but
                        // copies no heart-rate rows.
                        if (uuid_version > db_uuid_version) {
                            appendLog("The imported version is newer than local. Will be updated. ");

                            // Targets the local row by the ID read above, not by UUID.
                            db.update("ACTIVIDADES", values, "ID=" + db_id, null);

                            //Actualizar REGISTRO_MEDIDAS
                            values.clear();
                            values.put(DataExportUtils.translateColumnName("BR_AVERAGE"), import_info.getInt(import_info.getColumnIndex("BR_AVERAGE")));
                            // getColumnIndexOrThrow throws IllegalArgumentException when a column
                            // is missing, which sends control to the catch and rolls back the
                            // transaction.
                            values.put(DataExportUtils.translateColumnName("BR_MAX"), import_info.getInt(import_info.getColumnIndexOrThrow("BR_MAX")));
                            values.put(DataExportUtils.translateColumnName("TIME_BASICZ_A"), import_info.getLong(import_info.getColumnIndexOrThrow("TIME_BASICZ_A")));
                            values.put(DataExportUtils.translateColumnName("TIME_BASICZ_FB"), import_info.getLong(import_info.getColumnIndexOrThrow("TIME_BASICZ_FB")));
                            values.put(DataExportUtils.translateColumnName("CALORIES"), import_info.getInt(import_info.getColumnIndexOrThrow("CALORIES")));
                            values.put(DataExportUtils.translateColumnName("DURATION"), import_info.getLong(import_info.getColumnIndexOrThrow("DURATION")));
                            values.put(DataExportUtils.translateColumnName("TIME_BELOWZONE_P"), import_info.getLong(import_info.getColumnIndexOrThrow("TIME_BELOWZONE_P")));
                            values.put(DataExportUtils.translateColumnName("TIME_INZONE_P"), import_info.getLong(import_info.getColumnIndexOrThrow("TIME_INZONE_P")));
                            values.put(DataExportUtils.translateColumnName("TIME_ABOVEZONE_P"), import_info.getLong(import_info.getColumnIndexOrThrow("TIME_ABOVEZONE_P")));
                            values.put(DataExportUtils.translateColumnName("PERC_Z0"), import_info.getInt(import_info.getColumnIndexOrThrow("PERC_Z0")));
                            values.put(DataExportUtils.translateColumnName("PERC_Z1"), import_info.getInt(import_info.getColumnIndexOrThrow("PERC_Z1")));
                            values.put(DataExportUtils.translateColumnName("PERC_Z2"), import_info.getInt(import_info.getColumnIndexOrThrow("PERC_Z2")));
                            values.put(DataExportUtils.translateColumnName("PERC_Z3"), import_info.getInt(import_info.getColumnIndexOrThrow("PERC_Z3")));
                            values.put(DataExportUtils.translateColumnName("PERC_Z4"), import_info.getInt(import_info.getColumnIndexOrThrow("PERC_Z4")));
                            values.put(DataExportUtils.translateColumnName("PERC_Z5"), import_info.getInt(import_info.getColumnIndexOrThrow("PERC_Z5")));
                            values.put(DataExportUtils.translateColumnName("PZ_FROM"), import_info.getInt(import_info.getColumnIndexOrThrow("PZ_FROM")));
                            values.put(DataExportUtils.translateColumnName("PZ_TO"), import_info.getInt(import_info.getColumnIndexOrThrow("PZ_TO")));
                            // The measurement row is found through ID_ACTIVIDAD, using the local
                            // activity ID read above.
                            db.update("REGISTRO_MEDIDAS", values, "ID_ACTIVIDAD=" + db_id, null);
                        }
                    } else {
                        appendLog("Adding activity \"" + title + "\"(" + dated + ")");
                        // Insertar la sesion de actividad en la database local
                        id_actividad_creado = db.insert("ACTIVIDADES", null, values);

                        //Insertar REGISTRO_MEDIDAS
                        values.clear();
                        values.put("ID_ACTIVIDAD", id_actividad_creado);
                        values.put(DataExportUtils.translateColumnName("BR_AVERAGE"), import_info.getInt(import_info.getColumnIndex("BR_AVERAGE")));
                        values.put(DataExportUtils.translateColumnName("BR_MAX"), import_info.getInt(import_info.getColumnIndexOrThrow("BR_MAX")));
                        values.put(DataExportUtils.translateColumnName("TIME_BASICZ_A"), import_info.getLong(import_info.getColumnIndexOrThrow("TIME_BASICZ_A")));
                        values.put(DataExportUtils.translateColumnName("TIME_BASICZ_FB"), import_info.getLong(import_info.getColumnIndexOrThrow("TIME_BASICZ_FB")));
                        values.put(DataExportUtils.translateColumnName("CALORIES"), import_info.getInt(import_info.getColumnIndexOrThrow("CALORIES")));
                        values.put(DataExportUtils.translateColumnName("DURATION"), import_info.getLong(import_info.getColumnIndexOrThrow("DURATION")));
                        values.put(DataExportUtils.translateColumnName("TIME_BELOWZONE_P"), import_info.getLong(import_info.getColumnIndexOrThrow("TIME_BELOWZONE_P")));
                        values.put(DataExportUtils.translateColumnName("TIME_INZONE_P"), import_info.getLong(import_info.getColumnIndexOrThrow("TIME_INZONE_P")));
                        values.put(DataExportUtils.translateColumnName("TIME_ABOVEZONE_P"), import_info.getLong(import_info.getColumnIndexOrThrow("TIME_ABOVEZONE_P")));
                        values.put(DataExportUtils.translateColumnName("PERC_Z0"), import_info.getInt(import_info.getColumnIndexOrThrow("PERC_Z0")));
                        values.put(DataExportUtils.translateColumnName("PERC_Z1"), import_info.getInt(import_info.getColumnIndexOrThrow("PERC_Z1")));
                        values.put(DataExportUtils.translateColumnName("PERC_Z2"), import_info.getInt(import_info.getColumnIndexOrThrow("PERC_Z2")));
                        values.put(DataExportUtils.translateColumnName("PERC_Z3"), import_info.getInt(import_info.getColumnIndexOrThrow("PERC_Z3")));
                        values.put(DataExportUtils.translateColumnName("PERC_Z4"), import_info.getInt(import_info.getColumnIndexOrThrow("PERC_Z4")));
                        values.put(DataExportUtils.translateColumnName("PERC_Z5"), import_info.getInt(import_info.getColumnIndexOrThrow("PERC_Z5")));
                        values.put(DataExportUtils.translateColumnName("PZ_FROM"), import_info.getInt(import_info.getColumnIndexOrThrow("PZ_FROM")));
                        values.put(DataExportUtils.translateColumnName("PZ_TO"), import_info.getInt(import_info.getColumnIndexOrThrow("PZ_TO")));
                        db.insert("REGISTRO_MEDIDAS", null, values);

                        //Insertar REGISTRO_FC
                        query = "SELECT * FROM HEARTBEAT_DATA WHERE ID_ACTIVITY_SESSION=" + import_info.getLong(import_info.getColumnIndex("ID"));
                        // The local lookup cursor is closed and the variable is reused for the
                        // import cursor, so the single close after the branch closes whichever
                        // cursor is open.
                        registro_actividad_db_local.close();
                        registro_actividad_db_local = db_import.rawQuery(query, null);

                        // Resized for each inserted activity; an activity that already exists
                        // never touches this bar.
                        startTestProgress(registro_actividad_db_local.getCount());

                        // Cleared once before the loop: every row puts the same keys, so the
                        // previous row's values are overwritten.
                        values.clear();
                        // Every row of one cursor has the same columns, so this stays 0 for all
                        // rows when EVENT_POINT_TYPE is absent from the file.
                        int eventPointType = 0;
                        registro_actividad_db_local.moveToFirst();
                        // For an empty cursor, moveToFirst fails and isAfterLast is already true,
                        // so no rows are inserted and the text stays unset for this activity.
                        while (!registro_actividad_db_local.isAfterLast()) {
                            values.put("ID_ACTIVIDAD", id_actividad_creado);
                            values.put(DataExportUtils.translateColumnName("TIMESPAN"), registro_actividad_db_local.getLong(registro_actividad_db_local.getColumnIndex("TIMESPAN")));
                            values.put(DataExportUtils.translateColumnName("PULSE"), registro_actividad_db_local.getInt(registro_actividad_db_local.getColumnIndex("PULSE")));
                            values.put(DataExportUtils.translateColumnName("CURRENT_ACTIVITY"), registro_actividad_db_local.getInt(registro_actividad_db_local.getColumnIndex("CURRENT_ACTIVITY")));
                            // Written as a constant on every row, not read from the import file.
                            values.put("MEDIDA_CAL_ACTIVIDAD", 0.1f);
                            values.put("RR_INTERVALS", registro_actividad_db_local.getString(registro_actividad_db_local.getColumnIndex("RR_INTERVALS")));
                            if (registro_actividad_db_local.getColumnIndex("EVENT_POINT_TYPE") > -1) {
                                eventPointType = registro_actividad_db_local.getInt(registro_actividad_db_local.getColumnIndex("EVENT_POINT_TYPE"));
                            }
                            values.put("EVENT_POINT_TYPE", eventPointType);
                            db.insert("REGISTRO_FC", null, values);
                            stepTest(1);
                            registro_actividad_db_local.moveToNext();
                        }

                    }
                    // Runs after both branches, so stepActivity counts every INFO row, whether it
                    // was inserted, updated or skipped.
                    registro_actividad_db_local.close();
                    stepActivity(1);
                } while (import_info.moveToNext());

            } else {
                // With no INFO rows no transaction is started, but the TEST_DATA phase below still
                // runs.
                AppLogger.info("[EXPORT]", "No hay registros de actividades en esta base de datos");
                appendLog("WARNING! no activity sessions records found!");

            }
            import_info.close();

            // Importar registros de hrv
            setStatusText("Importing Test data...");
            Cursor hrvRecordsToImport = db_import.rawQuery("SELECT * FROM TEST_DATA", null);

            // Reuses the activity bar and counters for the test phase, so the activity text
            // restarts at 1/n.
            startActivityProgress(hrvRecordsToImport.getCount());

            if (hrvRecordsToImport.getCount() > 0) {
                // Not cleared between rows; each insert re-puts the same keys, so no value from an
                // earlier record carries over.
                ContentValues values = new ContentValues();
                hrvRecordsToImport.moveToFirst();

                do {
                    // Test records are matched by UUID only, and an existing one is skipped
                    // without any version comparison.
                    Cursor hrv_records_local = db.rawQuery("SELECT UUID FROM REGISTRO_HRV WHERE UUID=?", new String[]{String.valueOf(hrvRecordsToImport.getString(hrvRecordsToImport.getColumnIndex("UUID")))});
                    String dateTime = hrvRecordsToImport.getString(hrvRecordsToImport.getColumnIndex("DATED"));
                    // If INFO was empty no transaction is open, so this insert is committed at
                    // once and a later failure does not undo it.
                    if (hrv_records_local.getCount() == 0) {
                        setStatusText("Importing test " + dateTime);
                        values.put(DataExportUtils.translateColumnName("DATED"), dateTime);
                        values.put(DataExportUtils.translateColumnName("BR_REST"), hrvRecordsToImport.getInt(hrvRecordsToImport.getColumnIndex("BR_REST")));
                        values.put(DataExportUtils.translateColumnName("RR_DATA"), hrvRecordsToImport.getString(hrvRecordsToImport.getColumnIndex("RR_DATA")));
                        values.put(DataExportUtils.translateColumnName("AVNN"), hrvRecordsToImport.getFloat(hrvRecordsToImport.getColumnIndex("AVNN")));
                        values.put(DataExportUtils.translateColumnName("SDNN"), hrvRecordsToImport.getFloat(hrvRecordsToImport.getColumnIndex("SDNN")));
                        values.put(DataExportUtils.translateColumnName("RMSSD"), hrvRecordsToImport.getFloat(hrvRecordsToImport.getColumnIndex("RMSSD")));
                        values.put(DataExportUtils.translateColumnName("NN50"), hrvRecordsToImport.getInt(hrvRecordsToImport.getColumnIndex("NN50")));
                        values.put(DataExportUtils.translateColumnName("PNN50"), hrvRecordsToImport.getInt(hrvRecordsToImport.getColumnIndex("PNN50")));
                        values.put(DataExportUtils.translateColumnName("ORTHOSTATIC"), hrvRecordsToImport.getInt(hrvRecordsToImport.getColumnIndex("ORTHOSTATIC")));
                        values.put(DataExportUtils.translateColumnName("ORTHOSTATIC_DATA"), hrvRecordsToImport.getString(hrvRecordsToImport.getColumnIndex("ORTHOSTATIC_DATA")));
                        values.put(DataExportUtils.translateColumnName("ORTHOSTATIC_BIPED"), hrvRecordsToImport.getInt(hrvRecordsToImport.getColumnIndex("ORTHOSTATIC_BIPED")));
                        values.put(DataExportUtils.translateColumnName("ORTHOSTATIC_SUPINE"), hrvRecordsToImport.getInt(hrvRecordsToImport.getColumnIndex("ORTHOSTATIC_SUPINE")));
                        values.put(DataExportUtils.translateColumnName("UUID"), hrvRecordsToImport.getString(hrvRecordsToImport.getColumnIndex("UUID")));
                        db.insert("REGISTRO_HRV", null, values);
                        appendLog(String.format("Adding test %s in local databases", dateTime));

                    } else {
                        AppLogger.info("[EXPORT]", "El registro de test existe en la bdd local");
                        appendLog(String.format("Test %s already in databases", dateTime));
                    }
                    hrv_records_local.close();
                    // Called for inserted and skipped records alike, so the text ends at n/n.
                    stepActivity(1);
                } while (hrvRecordsToImport.moveToNext());
            } else {
                AppLogger.info("[EXPORT]", "No hay registros de test en las bases de datos a importar");
                appendLog("WARNING! No data test found!");
            }
            hrvRecordsToImport.close();
            // Reached only when nothing above threw; the check covers the case where INFO was
            // empty and no transaction was started.
            if (db.inTransaction()) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // Any exception skips setTransactionSuccessful, so endTransaction in finally rolls
            // back every write made since beginTransaction.
            AppLogger.debug("[EXPORT]", e.toString());
            e.printStackTrace();
            appendLog("FATAL ERROR! A fatal error was found. Rollback action");
        } finally {
            try {
                // Called whether or not a transaction was started. When none is open,
                // SQLiteDatabase throws IllegalStateException, which is absorbed here.
                db.endTransaction();
            } catch (IllegalStateException e) {

            }
            // Null when the failure happened before the import file was opened.
            if (db_import != null) {
                db_import.close();
            }
            // These lines run after success and failure alike, so the start button is re-enabled
            // after a failed import too.
            setStatusText("Finish!");
            setButtonEnabled(true);
            appendLog("Finish!");
            AdManager.getInstance().showAdIfDue(5, activity);

        }
    }
}

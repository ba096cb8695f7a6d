/*
 * Exports one stored activity into its own SQLite file, compresses it and opens a share action,
 * while driving a progress dialog on the UI thread. It reads the ACTIVIDADES row by id and gives
 * it a UUID if it has none. It then writes a single INFO row, combining that row with the first
 * REGISTRO_MEDIDAS row, into a file named PULSOMETER_<uuid>_<version> in the temp directory. Next,
 * each REGISTRO_FC row is copied into HEARTBEAT_DATA inside one transaction, posting one progress
 * update per row. Exceptions are logged and swallowed, after which the dialog is hidden.
 */
package com.melvotra.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvezo.pulsometer.AppLogger;

import java.io.File;
import java.util.UUID;

final class ExportActivityTask implements Runnable {

    /**
     * Follows the assertion status of DataExportUtils, so the null check on the temp directory
     * only throws when assertions are enabled for that class.
     */
    private static final boolean assertionsDisabled =
            !DataExportUtils.class.desiredAssertionStatus();

    final Activity activity;
    final SQLiteDatabase database;
    final long activityId;
    final ProgressDialog progressDialog;

    ExportActivityTask(Activity activity, SQLiteDatabase database,
            long activityId, ProgressDialog progressDialog) {

        this.activity = activity;
        this.database = database;
        this.activityId = activityId;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        Cursor cursorActivities = null;
        SQLiteDatabase edb = null;
        Cursor cursorMedidas = null;
        Cursor cursorFC = null;
        try {
            File temp = DataExportUtils.getTempDirectory(activity);
            // With assertions off, a null temp directory passes this check; temp.getPath() then
            // throws, and the catch block below logs it.
            if (!assertionsDisabled && temp == null) {
                throw new AssertionError();
            }
            String exportPrefix = temp.getPath() + "/PULSOMETER_";
            cursorActivities =
                    database
                            .rawQuery(
                                    "SELECT * FROM ACTIVIDADES WHERE ID=" + activityId,
                                    null);
            // An id with no matching row skips the whole export, so the only visible effect is the
            // dialog being hidden.
            if (cursorActivities.getCount() > 0) {
                ContentValues cv = new ContentValues();
                cursorActivities.moveToFirst();

                // Source columns are looked up through DataExportUtils.translateColumnName, while
                // the export tables use the untranslated names as keys.
                String uuid =
                        cursorActivities.getString(cursorActivities.getColumnIndex(DataExportUtils
                                .translateColumnName("UUID")));
                // An empty UUID is replaced by a random one and written back to ACTIVIDADES, so
                // later exports of the same activity produce the same file name.
                if (uuid.equals("")) {
                    uuid = UUID.randomUUID().toString();
                    database.execSQL("UPDATE ACTIVIDADES SET UUID='" + uuid + "' WHERE ID="
                            + activityId);
                }
                String exportFilename = exportPrefix + uuid;
                int version =
                        cursorActivities.getInt(cursorActivities.getColumnIndex(DataExportUtils
                                .translateColumnName("VERSION")));
                // For uuid abc and VERSION 3, the file becomes <temp>/PULSOMETER_abc_3; the
                // archive later gets .pds appended to that name.
                exportFilename =
                        exportFilename + "_" + String.valueOf(version);

                // Abrir (o crear) la base de datos de exportación de la actividad elegida
                edb =
                        SQLiteDatabase.openDatabase(exportFilename, null,
                                SQLiteDatabase.CREATE_IF_NECESSARY);
                // If a file with this name already exists, for example from an export that stopped
                // before the delete below, its tables are reused and new rows are appended to
                // them.
                edb.execSQL("CREATE TABLE IF NOT EXISTS INFO (ID INTEGER, UUID TEXT, DATED TEXT, TITLE TEXT, DESCRIPTION TEXT, SCORE REAL, ACTIVITIES TEXT, VERSION INTEGER, BR_AVERAGE INTEGER, BR_MAX INTEGER, TIME_BASICZ_A INTEGER, TIME_BASICZ_FB INTEGER, CALORIES INTEGER, DURATION TEXT, TIME_INZONE_P INTEGER, TIME_ABOVEZONE_P INTEGER, TIME_BELOWZONE_P INTEGER, PERC_Z0 INTEGER, PERC_Z1 INTEGER, PERC_Z2 INTEGER, PERC_Z3 INTEGER, PERC_Z4 INTEGER, PERC_Z5 INTEGER, PZ_FROM INTEGER DEFAULT -1, PZ_TO INTEGER DEFAULT -1, DB_VERSION INTEGER DEFAULT 0)");
                // ID is never put, so it stays NULL in the INFO row.
                cv.put("UUID", uuid);
                cv.put("DATED",
                        cursorActivities.getString(cursorActivities
                                .getColumnIndex(DataExportUtils.translateColumnName("DATED"))));
                cv.put("TITLE",
                        cursorActivities.getString(cursorActivities
                                .getColumnIndex(DataExportUtils.translateColumnName("TITLE"))));
                cv.put("DESCRIPTION",
                        cursorActivities.getString(cursorActivities
                                .getColumnIndex(DataExportUtils.translateColumnName("DESCRIPTION"))));
                cv.put("SCORE", cursorActivities.getFloat(cursorActivities
                        .getColumnIndex(DataExportUtils.translateColumnName("SCORE"))));
                cv.put("ACTIVITIES",
                        cursorActivities.getString(cursorActivities
                                .getColumnIndex(DataExportUtils.translateColumnName("ACTIVITIES"))));
                cv.put("VERSION", version);
                cv.put("DB_VERSION", cursorActivities.getInt(cursorActivities
                        .getColumnIndex(DataExportUtils.translateColumnName("DB_VERSION"))));

                // Only the first REGISTRO_MEDIDAS row is read. If there is none, the getInt calls
                // throw, the catch logs it, and no INFO row is inserted and nothing is shared.
                cursorMedidas =
                        database.rawQuery("SELECT * FROM REGISTRO_MEDIDAS WHERE ID_ACTIVIDAD="
                                + activityId, null);
                cursorMedidas.moveToFirst();
                cv.put("BR_AVERAGE",
                        cursorMedidas.getInt(cursorMedidas.getColumnIndex(DataExportUtils
                                .translateColumnName("BR_AVERAGE"))));
                cv.put("BR_MAX", cursorMedidas.getInt(cursorMedidas.getColumnIndex(DataExportUtils
                        .translateColumnName("BR_MAX"))));
                cv.put("TIME_BASICZ_A", cursorMedidas.getInt(cursorMedidas
                        .getColumnIndex(DataExportUtils.translateColumnName("TIME_BASICZ_A"))));
                cv.put("TIME_BASICZ_FB", cursorMedidas.getInt(cursorMedidas
                        .getColumnIndex(DataExportUtils.translateColumnName("TIME_BASICZ_FB"))));
                cv.put("CALORIES", cursorMedidas.getInt(cursorMedidas.getColumnIndex(DataExportUtils
                        .translateColumnName("CALORIES"))));
                cv.put("DURATION", cursorMedidas.getInt(cursorMedidas.getColumnIndex(DataExportUtils
                        .translateColumnName("DURATION"))));
                cv.put("TIME_INZONE_P",
                        cursorMedidas.getInt(cursorMedidas.getColumnIndex(DataExportUtils
                                .translateColumnName("TIME_INZONE_P"))));
                cv.put("TIME_ABOVEZONE_P", cursorMedidas.getInt(cursorMedidas
                        .getColumnIndex(DataExportUtils.translateColumnName("TIME_ABOVEZONE_P"))));
                cv.put("TIME_BELOWZONE_P", cursorMedidas.getInt(cursorMedidas
                        .getColumnIndex(DataExportUtils.translateColumnName("TIME_BELOWZONE_P"))));
                cv.put("PERC_Z0", cursorMedidas.getInt(cursorMedidas.getColumnIndex(DataExportUtils
                        .translateColumnName("PERC_Z0"))));
                cv.put("PERC_Z1", cursorMedidas.getInt(cursorMedidas.getColumnIndex(DataExportUtils
                        .translateColumnName("PERC_Z1"))));
                cv.put("PERC_Z2", cursorMedidas.getInt(cursorMedidas.getColumnIndex(DataExportUtils
                        .translateColumnName("PERC_Z2"))));
                cv.put("PERC_Z3", cursorMedidas.getInt(cursorMedidas.getColumnIndex(DataExportUtils
                        .translateColumnName("PERC_Z3"))));
                cv.put("PERC_Z4", cursorMedidas.getInt(cursorMedidas.getColumnIndex(DataExportUtils
                        .translateColumnName("PERC_Z4"))));
                cv.put("PERC_Z5", cursorMedidas.getInt(cursorMedidas.getColumnIndex(DataExportUtils
                        .translateColumnName("PERC_Z5"))));
                cv.put("PZ_FROM", cursorMedidas.getInt(cursorMedidas.getColumnIndex(DataExportUtils
                        .translateColumnName("PZ_FROM"))));
                cv.put("PZ_TO", cursorMedidas.getInt(cursorMedidas.getColumnIndex(DataExportUtils
                        .translateColumnName("PZ_TO"))));
                cursorMedidas.close();

                edb.insert("INFO", null, cv);

                cursorFC =
                        database.rawQuery("SELECT * FROM REGISTRO_FC WHERE "
                                + "ID_ACTIVIDAD=" + activityId, null);

                // The dialog maximum is the number of heart-rate rows. It is set on this worker
                // thread before ShowProgressTask shows the dialog on the UI thread.
                this.progressDialog.setMax(cursorFC.getCount());
                activity.runOnUiThread(new ShowProgressTask(this));

                // Pasar datos de fc a la nueva base de datos export
                edb.execSQL("CREATE TABLE IF NOT EXISTS HEARTBEAT_DATA (ID_ACTIVITY_SESSION INTEGER, TIMESPAN INTEGER, PULSE INTEGER, CURRENT_ACTIVITY INTEGER, RR_INTERVALS TEXT, EVENT_POINT_TYPE INTEGER DEFAULT 0)");
                // Clearing drops the INFO keys so they are not inserted into HEARTBEAT_DATA. Each
                // loop pass then overwrites the same five keys, and ID_ACTIVITY_SESSION stays
                // NULL.
                cv.clear();
                // All heartbeat inserts share one transaction. If the loop throws, the finally
                // block ends it without setTransactionSuccessful, which rolls back every copied
                // heartbeat row.
                edb.beginTransaction();
                cursorFC.moveToFirst();
                while (!cursorFC.isAfterLast()) {
                    cv.put("TIMESPAN",
                            cursorFC.getLong(cursorFC.getColumnIndex(DataExportUtils
                                    .translateColumnName("TIMESPAN"))));
                    cv.put("PULSE", cursorFC.getInt(cursorFC.getColumnIndex(DataExportUtils
                            .translateColumnName("PULSE"))));
                    cv.put("CURRENT_ACTIVITY",
                            cursorFC.getInt(cursorFC.getColumnIndex(DataExportUtils
                                    .translateColumnName("CURRENT_ACTIVITY"))));
                    cv.put("RR_INTERVALS",
                            cursorFC.getString(cursorFC.getColumnIndex(DataExportUtils
                                    .translateColumnName("RR_INTERVALS"))));
                    // EVENT_POINT_TYPE is read under its literal name rather than through
                    // translateColumnName.
                    cv.put("EVENT_POINT_TYPE",
                            cursorFC.getInt(cursorFC.getColumnIndex("EVENT_POINT_TYPE")));
                    edb.insert("HEARTBEAT_DATA", null, cv);

                    // Posts one IncrementProgressTask to the UI thread per copied row, so 5,000
                    // rows queue 5,000 runnables.
                    activity.runOnUiThread(new IncrementProgressTask(this));
                    cursorFC.moveToNext();
                }
                edb.setTransactionSuccessful();
                edb.endTransaction();

                cursorFC.close();
                // The export database is closed before compression so the file on disk is complete
                // when it is archived.
                edb.close();

                // Comprimir la base de datos exportada y compartirla
                DataExportUtils.compressFiles(new String[]{exportFilename}, exportFilename
                        + ".pds");
                // Only the .pds archive is kept for sharing; the uncompressed database file is
                // removed once it has been archived.
                new File(exportFilename).delete();

                Utils2.shareFileAttachment(activity, new File(exportFilename
                        + ".pds"), "application/zip", "Compartir actividad");
            }
            cursorActivities.close();
        } catch (Exception e) {
            // Any exception in the export is only logged, such as a missing column or an empty
            // measures query, so the user gets no error message.
            AppLogger.debug("[EXPORT]", e.toString());
            e.printStackTrace();
        } finally {
            // Closes whatever an exception left open. An open transaction on the export database
            // is ended before closing, which rolls it back.
            if (cursorMedidas != null) cursorMedidas.close();
            if (cursorFC != null) cursorFC.close();
            if (cursorActivities != null) cursorActivities.close();
            if (edb != null && edb.isOpen()) {
                if (edb.inTransaction()) edb.endTransaction();
                edb.close();
            }
        }

        // Reached after success, after no row was found, or after a caught exception, so the
        // dialog is hidden in each of those cases.
        activity.runOnUiThread(new HideProgressTask(this));
    }

}

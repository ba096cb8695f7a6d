/*
 * Moves pulse-monitor data between the app's shared SQLite database and small standalone SQLite
 * files that are packed into ZIP archives. Export copies one activity (its ACTIVIDADES row, its
 * REGISTRO_MEDIDAS summary and every REGISTRO_FC heartbeat row) or one REGISTRO_HRV test row into
 * a new file in the app's temp directory, then zips it with compressFiles. Import runs the other
 * way: extractZipEntries unpacks an archive into the temp directory, and the extracted file is
 * opened read-only and copied into the shared database inside a transaction. Records are matched
 * by UUID, and translateColumnName maps the English column names of the exchange file to the local
 * column names. Dialog methods build their views on the calling thread and hand them to background
 * task classes.
 */
package com.melvotra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.SharedDatabase;
import com.garvezo.pulsometer.AppLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Static-only utility; each method opens the shared database itself through SharedDatabase, so
 * callers need no setup before calling any of them.
 */
public final class  DataExportUtils {
    /**
     * Private constructor so the class cannot be instantiated.
     */
    private DataExportUtils(){}

    /**
     * Prepares a determinate horizontal progress dialog that cannot be cancelled and passes it,
     * the open shared database and the activity id to ExportActivityTask on a new thread. This
     * method does not show the dialog and returns before the export finishes.
     */
    public static void exportActivityWithProgress(Activity context, long idAct) {
        final SQLiteDatabase db = SharedDatabase.getInstance().openDatabase();
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage(context
                .getString(R.string.pDialog_fcmin_preparando_msg));
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(false);

        // A plain Thread runs the work so the caller's thread is never blocked by database or file
        // work.
        new Thread(new ExportActivityTask(context, db, idAct, pDialog)).start();
    }

    /**
     * Reads the first row of the METADATA table from a backup archive and returns its DATE and
     * DESCRIPTION_INFO values as a BackupMetadata, or null if any step throws. The extracted
     * database file is deleted again in the finally block, so the temp directory does not keep it
     * after the read.
     */
    public static BackupMetadata readBackupMetadata(Activity context, String backupFile) {

        try {

            // getTempDirectory returns null when the temp directory cannot be created; the assert
            // only acts when assertions are enabled, and otherwise the null leads to an exception
            // that the outer catch turns into a null result.
            final File tempDir = getTempDirectory(context);
            assert tempDir != null;

            // Unpacks the whole archive into the temp directory and returns the names of the
            // entries written there, in archive order.
            final List<String> entries = extractZipEntries(
                    backupFile,
                    tempDir.getAbsolutePath()
            );

            // Only the first entry is taken to be the database. An archive with no entries makes
            // get(0) throw, and the outer catch returns null. Adding a File to a String uses its
            // path, so the result is the temp directory path, a slash and the entry name.
            final String dbName = getTempDirectory(context) + "/" + entries.get(0);

            // CREATE_IF_NECESSARY means a missing file gives an empty database, in which case the
            // METADATA query below fails and null is returned.
            final SQLiteDatabase db = SQLiteDatabase.openDatabase(
                    dbName,
                    null,
                    SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY
            );

            final File tempDB = new File(dbName);
            Cursor cursor = null;
            try {
                // Only the first row is read; a METADATA table with no rows makes the getString
                // calls throw, and the method then returns null.
                cursor = db.rawQuery("SELECT * FROM METADATA", null);
                cursor.moveToFirst();

                final BackupMetadata backupMetadata = new BackupMetadata(
                        cursor.getString(cursor.getColumnIndex("DATE")),
                        cursor.getString(cursor.getColumnIndex("DESCRIPTION_INFO"))
                );
                return backupMetadata;
            } finally {
                // Cursor and database are closed before the file is deleted so no open handle is
                // left on it.
                if (cursor != null) cursor.close();
                db.close();
                tempDB.delete();
            }


        } catch (Exception e) {
            // Every failure (bad archive, missing table, empty entry list) ends here, is only
            // logged, and the method falls through to return null.
            final String logTag = "[EXPORT]";
            AppLogger.debug(logTag, e.toString());
        }
        return null;
    }
    /**
     * Shows a restore dialog that cannot be cancelled and hands its progress bars, text views, log
     * field and close button to DatabaseImportTask on a background thread together with
     * intentData. The dialog is shown first because findViewById on an AlertDialog finds its views
     * only after show() has built the content.
     */
    public static void restoreBackupWithProgress(Activity context, String intentData) {



		AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final View dialogContainer =
                View.inflate(context,
                        R.layout.restore_backup_progress, null);

        builder.setView(dialogContainer);

        // With cancelable false, Back and outside taps do not close the dialog; the close button
        // is its only shown way out.
        builder.setCancelable(false);

        AlertDialog dialog = builder.show();

        ProgressBar progressTotal = (ProgressBar) dialog
                .findViewById(R.id.progress_total);
        final TextView txProgressTotal = (TextView) dialog
                .findViewById(R.id.tx_progress_total);

        ProgressBar progressActivity = (ProgressBar) dialog
                .findViewById(R.id.progress_activity);
        final TextView txProgressActivity = (TextView) dialog
                .findViewById(R.id.tx_progress_actual);

        final TextView txAction = (TextView) dialog.findViewById(R.id.tx_action);

        final EditText txLog = (EditText) dialog.findViewById(R.id.editText);

        // The close button dismisses the dialog through DismissDialogListener and starts disabled;
        // nothing in this method enables it again, so that is left to the task that receives it.
        Button bCerrar = (Button) dialog.findViewById(R.id.button);
        bCerrar.setOnClickListener(new DismissDialogListener(dialog));
        bCerrar.setEnabled(false);
        // Removing the key listener keeps the log field from being edited with the keyboard while
        // it still displays text.
        txLog.setKeyListener(null);

        // The task gets references to the views, not copies, so whatever it writes to them appears
        // in the open dialog.
        new Thread(new DatabaseImportTask(
                context,
                bCerrar,
                txAction,
                progressTotal, txProgressTotal,
                progressActivity, txProgressActivity,
                txLog, intentData))
                .start();

    }

    /**
     * Shows a dialog that asks for a description, then at once starts DatabaseExportTask with a 0
     * to 100 progress dialog. The task is started while the input dialog is still open, so the
     * user's answer can reach it only through the shared one-element arrays.
     */
    public static void showExportDialog(final Activity context) {

        // One-element arrays are passed by reference, so the OK and Cancel listeners and the
        // background task all read and write the same boolean and String slots. b_continue starts
        // true and b_cancelado false.
        final boolean[] b_continue = {true};
        final boolean[] b_cancelado = {false};
        final String[] text = new String[1];

		// The builder is declared null and assigned a few lines below; show() creates and displays
		// the dialog, and its buttons and text field are looked up afterwards because they exist
		// only once it is shown.
		AlertDialog.Builder builder_input_info = null;
		final View textEntryView =
                View.inflate(context, R.layout.dialog_exportdbb_inputinfo, null);
            builder_input_info = new AlertDialog.Builder(context);
            builder_input_info.setView(textEntryView);

			final AlertDialog dialog_input_info = builder_input_info.show();
			Button bOk = (Button) dialog_input_info.findViewById(R.id.bt_ok);
			Button bCancel = (Button) dialog_input_info.findViewById(R.id.bt_cancel);
			final EditText txInfo = (EditText) dialog_input_info.findViewById(R.id.edt_info);

			// OK passes the text field, the shared text slot, both flags and the dialog to
			// TextInputConfirmListener.
			bOk.setOnClickListener(new TextInputConfirmListener(
                    text,
                    txInfo,
                    b_continue,
                    b_cancelado,
                    dialog_input_info
            )
            );

			// Cancel gets the same two flags, in the order cancelled then continue, and the
			// dialog.
			bCancel.setOnClickListener(new ConfirmFlagListener(
                            b_cancelado,
                            b_continue,
                            dialog_input_info
                    )
            );

            // Built here but not shown; the task receives it together with the same arrays the
            // listeners hold.
            final ProgressDialog progressDialog = new ProgressDialog(context);

            progressDialog.setMessage("Packing...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);

            new Thread(new DatabaseExportTask(
                    context,
                    progressDialog,
                    b_continue,
                    b_cancelado,
                    text
            ))
                    .start();

    }

    /**
     * Copies a file into the root of external storage under its own file name and then calls
     * Utils2.notifyExportDone with the copy. The source file is left in place, and copy errors are
     * thrown to the caller as IOException.
     */
    public static void moveToExternalStorage(Activity context, String mFileTemp) throws IOException {
        AppLogger.error("[EXPORT]", "Intentando mover " + mFileTemp);
        File sd = Environment.getExternalStorageDirectory();
        File dst = null;
        // If external storage cannot be written, nothing is copied and dst stays null when it is
        // passed to notifyExportDone below.
        if (sd.canWrite()) {
            // Only the last path segment is kept, so a file at any depth is written straight into
            // the storage root; a file of the same name there is overwritten.
            String fileName = (new File(mFileTemp)).getName();
            String currentDBPath = mFileTemp;
            String backupDBPath = fileName;
            File currentDB = new File(currentDBPath);
            dst = new File(sd, backupDBPath);
            // A missing source is skipped silently, and dst then names a file that was never
            // written.
            if (currentDB.exists()) {
                FileChannel src = new FileInputStream(currentDB).getChannel();
                try {
                    FileChannel dest = new FileOutputStream(dst).getChannel();
                    try {
                        // transferFrom copies src.size() bytes starting at position 0 of the
                        // destination channel; the nested try blocks close dest and then src even
                        // if the copy throws.
                        dest.transferFrom(src, 0, src.size());
                    } finally {
                        dest.close();
                    }
                } finally {
                    src.close();
                }
                AppLogger.error("[EXPORT]", currentDBPath + " movido a ExtSD");
            }

        }

        // Runs whether or not a copy happened, with the literal message, the MIME type string and
        // a color resource.
        Utils2.notifyExportDone(
                context,
                dst,
                "Successful!",
                "application/pdb",
                R.color.sandia_st
        );
    }

    /**
     * Writes one activity to an archive and returns the .pds file, or null when the temp directory
     * is missing, no activity has the id, or any step throws. The file is named PULSOMETER_, then
     * the activity UUID, then an underscore and its VERSION: UUID ab12 with version 3 gives
     * temp/PULSOMETER_ab12_3, zipped to temp/PULSOMETER_ab12_3.pds.
     */
    public static File exportActivitySession(Context context, long idAct) {
       
        final SQLiteDatabase db = SharedDatabase.getInstance().openDatabase();
        try {
            final File tempDir = getTempDirectory(context);

            // A null temp directory skips the whole export and the method returns null.
            if (tempDir != null) {

                final String newDBpath = tempDir.getPath() + "/PULSOMETER_";

                // idAct is a long, so the concatenated query contains only digits.
                final Cursor cursorAct = db.rawQuery("SELECT * FROM ACTIVIDADES WHERE ID=" + idAct, null);
                try {

                // No matching row means the method falls through to return null without creating
                // any file.
                if (cursorAct.getCount() > 0) {

                    final ContentValues values = new ContentValues();

                    //creando bbdd para exportar
                    cursorAct.moveToFirst();
                    // Local columns are read through translateColumnName, so the UUID, VERSION and
                    // other local names are looked up from the English export names.
                    String uuid = cursorAct.getString(cursorAct.getColumnIndex(translateColumnName("UUID")));
                    // An activity without a UUID is given a random one, stored back in ACTIVIDADES
                    // so later exports reuse it. Imports match records by this value.
                    if (uuid == null || uuid.equals("")) {
                        uuid = UUID.randomUUID().toString();
                        db.execSQL("UPDATE ACTIVIDADES SET UUID='" + uuid + "' WHERE ID=" + idAct);
                    }

                    // The same base name plus _version is used for the database, the archive and
                    // the delete below, so they must stay in step.
                    final String new_dbb_name = newDBpath + uuid;
                    final int activityVersion = cursorAct.getInt(cursorAct.getColumnIndex(translateColumnName("VERSION")));

                    // CREATE_IF_NECESSARY makes a new file; if a file of that name is left from an
                    // earlier run it is opened again and CREATE TABLE IF NOT EXISTS keeps its
                    // tables.
                    final SQLiteDatabase db_bkp = SQLiteDatabase.openDatabase(
                            new_dbb_name + "_" + activityVersion,
                            null,
                            SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY
                    );

                    // The INFO table holds one row: the activity fields and the summary from
                    // REGISTRO_MEDIDAS. DB_VERSION defaults to 0 here and PZ_FROM and PZ_TO to -1,
                    // and importActivitySession reads these names directly.
                    db_bkp.execSQL("CREATE TABLE IF NOT EXISTS INFO (" +
                            "ID INTEGER, " +
                            "UUID TEXT, " +
                            "DATED TEXT, " +
                            "TITLE TEXT, " +
                            "DESCRIPTION TEXT, " +
                            "SCORE REAL, " +
                            "ACTIVITIES TEXT, " + //actividades realizadas
                            "VERSION INTEGER, " +
                            "BR_AVERAGE INTEGER, " +
                            "BR_MAX INTEGER, " +
                            "TIME_BASICZ_A INTEGER, " +
                            "TIME_BASICZ_FB INTEGER, " +
                            "CALORIES INTEGER, " +
                            "DURATION TEXT, " +
                            "TIME_INZONE_P INTEGER, " +
                            "TIME_ABOVEZONE_P INTEGER, " +
                            "TIME_BELOWZONE_P INTEGER, " +
                            "PERC_Z0 INTEGER, " +
                            "PERC_Z1 INTEGER, " +
                            "PERC_Z2 INTEGER, " +
                            "PERC_Z3 INTEGER, " +
                            "PERC_Z4 INTEGER, " +
                            "PERC_Z5 INTEGER, " +
                            "PZ_FROM INTEGER DEFAULT -1, " +
                            "PZ_TO INTEGER DEFAULT -1, " +
                            "DB_VERSION INTEGER DEFAULT 0" +
                            ")");

                    // The ID and DB_VERSION columns are not filled, so ID is stored as NULL and
                    // DB_VERSION takes its default of 0.
                    values.put("UUID", uuid);
                    values.put("DATED", cursorAct.getString(cursorAct.getColumnIndex(translateColumnName("DATED"))));
                    values.put("TITLE", cursorAct.getString(cursorAct.getColumnIndex(translateColumnName("TITLE"))));
                    values.put("DESCRIPTION", cursorAct.getString(cursorAct.getColumnIndex(translateColumnName("DESCRIPTION"))));
                    values.put("SCORE", cursorAct.getFloat(cursorAct.getColumnIndex(translateColumnName("SCORE"))));
                    values.put("ACTIVITIES", cursorAct.getString(cursorAct.getColumnIndex(translateColumnName("ACTIVITIES"))));
                    values.put("VERSION", activityVersion);

                    // Only the first REGISTRO_MEDIDAS row for the activity is used; with no row
                    // the getInt calls throw, the catch below logs it and null is returned.
                    Cursor cursorReg = db.rawQuery("SELECT * FROM REGISTRO_MEDIDAS WHERE ID_ACTIVIDAD=" + idAct, null);
                    try {
                    cursorReg.moveToFirst();
                    values.put("BR_AVERAGE", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("BR_AVERAGE"))));
                    values.put("BR_MAX", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("BR_MAX"))));
                    values.put("TIME_BASICZ_A", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("TIME_BASICZ_A"))));
                    values.put("TIME_BASICZ_FB", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("TIME_BASICZ_FB"))));
                    values.put("CALORIES", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("CALORIES"))));
                    values.put("DURATION", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("DURATION"))));
                    values.put("TIME_INZONE_P", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("TIME_INZONE_P"))));
                    values.put("TIME_ABOVEZONE_P", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("TIME_ABOVEZONE_P"))));
                    values.put("TIME_BELOWZONE_P", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("TIME_BELOWZONE_P"))));

                    values.put("PERC_Z0", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("PERC_Z0"))));
                    values.put("PERC_Z1", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("PERC_Z1"))));
                    values.put("PERC_Z2", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("PERC_Z2"))));
                    values.put("PERC_Z3", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("PERC_Z3"))));
                    values.put("PERC_Z4", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("PERC_Z4"))));
                    values.put("PERC_Z5", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("PERC_Z5"))));

                    values.put("PZ_FROM", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("PZ_FROM"))));
                    values.put("PZ_TO", cursorReg.getInt(cursorReg.getColumnIndex(translateColumnName("PZ_TO"))));
                    } finally {
                        cursorReg.close();
                    }

                    // The single INFO row is inserted before the heartbeat table is created.
                    db_bkp.insert("INFO", null, values);

                    // Every REGISTRO_FC row of the activity becomes one HEARTBEAT_DATA row;
                    // ID_ACTIVITY_SESSION and EVENT_POINT_TYPE are not filled, so they get NULL
                    // and 0.
                    Cursor cursorFC = db.rawQuery("SELECT * FROM REGISTRO_FC WHERE ID_ACTIVIDAD=" + idAct, null);
                    db_bkp.execSQL("CREATE TABLE IF NOT EXISTS HEARTBEAT_DATA (" +
                            "ID_ACTIVITY_SESSION INTEGER, " +
                            "TIMESPAN INTEGER, " +
                            "PULSE INTEGER, " +
                            "CURRENT_ACTIVITY INTEGER, " +
                            "RR_INTERVALS TEXT, " +
                            "EVENT_POINT_TYPE INTEGER DEFAULT 0" +
                            ")");

                    // Clearing drops the INFO keys; inside the loop the same four keys are
                    // overwritten for each row, so no value leaks from one row to the next.
                    values.clear();
                    // All heartbeat inserts are committed together when the transaction ends
                    // successfully.
                    db_bkp.beginTransaction();

                    cursorFC.moveToFirst();
                    // moveToFirst on an empty cursor leaves it after the last row, so with no
                    // heartbeat rows the loop body never runs and the table stays empty.
                    while (!cursorFC.isAfterLast()) {
                        values.put("TIMESPAN", cursorFC.getLong(cursorFC.getColumnIndex(translateColumnName("TIMESPAN"))));
                        values.put("PULSE", cursorFC.getInt(cursorFC.getColumnIndex(translateColumnName("PULSE"))));
                        values.put("CURRENT_ACTIVITY", cursorFC.getInt(cursorFC.getColumnIndex(translateColumnName("CURRENT_ACTIVITY"))));
                        values.put("RR_INTERVALS",
                                cursorFC.getString(cursorFC.getColumnIndex(translateColumnName("RR_INTERVALS"))));

                        db_bkp.insert("HEARTBEAT_DATA", null, values);

                        cursorFC.moveToNext();
                    }
                    // The export database must be closed before it is zipped so all its pages are
                    // in the file being read.
                    db_bkp.setTransactionSuccessful();
                    db_bkp.endTransaction();
                    cursorFC.close();
                    db_bkp.close();

                    String[] s = {new_dbb_name + "_" + activityVersion};

                    // The zip entry is named after the last path segment only, so the archive
                    // holds a single entry such as PULSOMETER_ab12_3.
                    compressFiles(s,(new_dbb_name + "_" + activityVersion) + ".pds");

                    // The uncompressed database is removed once the archive exists; only the .pds
                    // file stays in the temp directory.
                    File osFileTemp = new File(new_dbb_name + "_" + activityVersion);
                    osFileTemp.delete();

                    return new File((new_dbb_name + "_" + activityVersion) + ".pds");

                }
                } finally {
                    cursorAct.close();
                }
            }
        } catch (Exception e) {
            // Any exception, including a failed compress, is logged and printed, and the method
            // returns null.
            final String logTag = "[EXPORT]";
            AppLogger.debug(logTag, e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unpacks an archive into the temp directory and returns the full path of its first extracted
     * entry, or null if nothing was extracted. getTempDirectory returning null makes this method
     * throw NullPointerException, because it has no catch.
     */
    public static String extractBackupEntry(Context context, File activityBackupFile){

        List<String> entries =
                extractZipEntries(activityBackupFile.getAbsolutePath(), getTempDirectory(context).getAbsolutePath());

        // An archive that fails to open gives an empty list from extractZipEntries, which lands in
        // the null branch.
        if(entries.size()>0){
            return DataExportUtils.getTempDirectory(context) + "/" + entries.get(0);
        }else{
            return null;
        }

    }
    
    /**
     * Adds the activity from an extracted export database to the shared database and returns the
     * new ACTIVIDADES row id. It returns -1 when a local activity already has the UUID, when the
     * UUID in the file is empty, or when anything throws. The activity, measurement and heartbeat
     * rows are written in one transaction on the shared database.
     */
    public static long importActivitySession(Context context, File activityBackupFile) {
        
        SQLiteDatabase impDbb = null;


			final SQLiteDatabase db = SharedDatabase.getInstance().openDatabase();
			try {
				// Read-only, so the import never changes the backup file.
				impDbb = SQLiteDatabase.openDatabase(activityBackupFile.getAbsolutePath(), null,
						SQLiteDatabase.OPEN_READONLY);

				// Only the first INFO row is used; exportActivitySession writes exactly one.
				Cursor actCursor = impDbb.rawQuery("SELECT * FROM INFO", null);
				actCursor.moveToFirst();

				// String.valueOf turns a null UUID into the text null for this lookup; that value
				// is then rejected by the empty-or-null check below. The query selects only
				// VERSION because only the row count is used here.
				final Cursor cursorImportBackupUUID = db.rawQuery("SELECT VERSION FROM ACTIVIDADES WHERE UUID=?",
						new String[]{String.valueOf(actCursor.getString(actCursor.getColumnIndex("UUID")))});
				cursorImportBackupUUID.moveToFirst();

				// No local activity with this UUID means the backup is new here; a match goes to
				// the else branch and nothing is imported.
				if (cursorImportBackupUUID.getCount() < 1) {
                    // An INFO table with no rows fails earlier, when getString reads an empty
                    // cursor, so in practice this check is reached with a row.
                    if(actCursor.getCount()> 0){
                        final String tempUUID = actCursor.getString(actCursor.getColumnIndex("UUID"));
                        if (tempUUID != null && !tempUUID.equals("")) {

                            // getColumnIndex returns -1 for a missing column, so a backup without
                            // DB_VERSION is imported with 0.
                            int queryCreationVersion = 0;
                            if (actCursor.getColumnIndex("DB_VERSION") > -1){
                                queryCreationVersion = actCursor.getInt(actCursor.getColumnIndex("DB_VERSION"));
                            }

                            // Keys are the local names from translateColumnName while reads use
                            // the export names; for example PULSE is read and stored as FC, SCORE
                            // as PUNTUACION.
                            ContentValues values = new ContentValues();
                            values.put(translateColumnName("DATED"), actCursor.getString(actCursor.getColumnIndex("DATED")));
                            values.put(translateColumnName("TITLE"), actCursor.getString(actCursor.getColumnIndex("TITLE")));
                            values.put(translateColumnName("DESCRIPTION"), actCursor.getString(actCursor.getColumnIndex("DESCRIPTION")));
                            values.put(translateColumnName("SCORE"), actCursor.getDouble(actCursor.getColumnIndex("SCORE")));
                            values.put(translateColumnName("ACTIVITIES"), actCursor.getString(actCursor.getColumnIndex("ACTIVITIES")));
                            values.put(translateColumnName("UUID"), tempUUID);
                            values.put(translateColumnName("VERSION"), actCursor.getInt(actCursor.getColumnIndex("VERSION")));
                            values.put(translateColumnName("DB_VERSION"), queryCreationVersion);


                            db.beginTransaction();

                            // The row id from this insert links the REGISTRO_MEDIDAS row and every
                            // REGISTRO_FC row to the new activity.
                            long tempId = db.insert("ACTIVIDADES", null, values);

                            values.clear();
                            // ID_ACTIVIDAD is a local column name and is written directly without
                            // translation.
                            values.put("ID_ACTIVIDAD", tempId);

                            values.put(translateColumnName("BR_AVERAGE"), actCursor.getInt(actCursor.getColumnIndex("BR_AVERAGE")));
                            values.put(translateColumnName("BR_MAX"), actCursor.getInt(actCursor.getColumnIndex("BR_MAX")));
                            values.put(translateColumnName("TIME_BASICZ_A"), actCursor.getInt(actCursor.getColumnIndex("TIME_BASICZ_A")));
                            values.put(translateColumnName("TIME_BASICZ_FB"), actCursor.getInt(actCursor.getColumnIndex("TIME_BASICZ_FB")));
                            values.put(translateColumnName("CALORIES"), actCursor.getInt(actCursor.getColumnIndex("CALORIES")));
                            values.put(translateColumnName("DURATION"), actCursor.getInt(actCursor.getColumnIndex("DURATION")));
                            values.put(translateColumnName("TIME_INZONE_P"), actCursor.getInt(actCursor.getColumnIndex("TIME_INZONE_P")));
                            values.put(translateColumnName("TIME_ABOVEZONE_P"), actCursor.getInt(actCursor.getColumnIndex("TIME_ABOVEZONE_P")));
                            values.put(translateColumnName("TIME_BELOWZONE_P"), actCursor.getInt(actCursor.getColumnIndex("TIME_BELOWZONE_P")));

                            values.put(translateColumnName("PERC_Z0"), actCursor.getInt(actCursor.getColumnIndex("PERC_Z0")));
                            values.put(translateColumnName("PERC_Z1"), actCursor.getInt(actCursor.getColumnIndex("PERC_Z1")));
                            values.put(translateColumnName("PERC_Z2"), actCursor.getInt(actCursor.getColumnIndex("PERC_Z2")));
                            values.put(translateColumnName("PERC_Z3"), actCursor.getInt(actCursor.getColumnIndex("PERC_Z3")));
                            values.put(translateColumnName("PERC_Z4"), actCursor.getInt(actCursor.getColumnIndex("PERC_Z4")));
                            values.put(translateColumnName("PERC_Z5"), actCursor.getInt(actCursor.getColumnIndex("PERC_Z5")));

                            values.put(translateColumnName("PZ_FROM"), actCursor.getInt(actCursor.getColumnIndex("PZ_FROM")));
                            values.put(translateColumnName("PZ_TO"), actCursor.getInt(actCursor.getColumnIndex("PZ_TO")));

                            // The summary row uses the same translated names that
                            // exportActivitySession read from REGISTRO_MEDIDAS.
                            db.insert("REGISTRO_MEDIDAS", null, values);

                            // The heartbeat inserts and the UUID_TO_IGNORE delete share one
                            // transaction with the ACTIVIDADES and REGISTRO_MEDIDAS rows above,
                            // so a rollback removes them all.
                            Cursor cursorFC = impDbb.rawQuery("SELECT * FROM HEARTBEAT_DATA", null);

                            values.clear();
                            cursorFC.moveToFirst();
                            while (!cursorFC.isAfterLast()) {

                                values.put("ID_ACTIVIDAD", tempId);
                                values.put(translateColumnName("TIMESPAN"), cursorFC.getLong(cursorFC.getColumnIndex("TIMESPAN")));
                                values.put(translateColumnName("PULSE"), cursorFC.getInt(cursorFC.getColumnIndex("PULSE")));
                                values.put(translateColumnName("CURRENT_ACTIVITY"), cursorFC.getInt(cursorFC.getColumnIndex("CURRENT_ACTIVITY")));

                                // Every imported heartbeat row gets the same fixed value 0.1 in
                                // MEDIDA_CAL_ACTIVIDAD; HEARTBEAT_DATA carries no value for it.
                                values.put("MEDIDA_CAL_ACTIVIDAD", 0.1);
                                values.put(translateColumnName("RR_INTERVALS"), cursorFC.getString(cursorFC.getColumnIndex("RR_INTERVALS")));

                                // EVENT_POINT_TYPE is read only when the backup has the column,
                                // otherwise 0 is stored.
                                int eventPointType = 0;
                                if(cursorFC.getColumnIndex("EVENT_POINT_TYPE")>-1){
                                    eventPointType = cursorFC.getInt(cursorFC.getColumnIndex("EVENT_POINT_TYPE"));
                                }

                                values.put("EVENT_POINT_TYPE",eventPointType);


                                db.insert("REGISTRO_FC", null, values);

                                cursorFC.moveToNext();

                            }

                            // Removing the UUID from UUID_TO_IGNORE inside the same transaction
                            // means it stays in that table whenever the import is rolled back.
                            db.delete("UUID_TO_IGNORE", "UUID=?", new String[]{tempUUID});

                            db.setTransactionSuccessful();
                            db.endTransaction();

                            cursorFC.close();
                            actCursor.close();
                            cursorImportBackupUUID.close();
                            impDbb.close();

                            // The data-change broadcast is sent only after the commit, so
                            // receivers see the new rows.
                            context.sendBroadcast(new Intent("com.example.pulsometer.intents.SQL_DATA_CHANGE_NOTIFY"));

                            return tempId;

                        } else {
                            // Reached when the INFO row has a null or empty UUID; nothing was
                            // written and no transaction was begun.
                            AppLogger.debug("[EXPORT]", "importActivitySession el archivo remoto no contien un UUID v\u00e1lido, se ignorar\u00e1");
                            return -1;
                        }

                    }

				} else {
					// A duplicate UUID is only logged; the cursors are closed below and -1 is
					// returned.
					AppLogger.debug("[EXPORT]", "Insertar actividad en local dbb el UUID coincide, esta actividad ya existe");
				}

				actCursor.close();
				cursorImportBackupUUID.close();


			} catch (Exception e) {
				AppLogger.debug("[EXPORT]", e.toString());
			} finally {
				// The paths that finish normally have already ended their own transaction, so this
				// call finds none, throws IllegalStateException and that is ignored. When an
				// exception escapes between beginTransaction and setTransactionSuccessful, this
				// ends the transaction without success and the activity, measurement and heartbeat
				// rows and the UUID_TO_IGNORE delete are rolled back.
				try {
					db.endTransaction();
				} catch (IllegalStateException e) {
				}
				if (impDbb != null)
					impDbb.close();
			}
		
        // Shared result for a duplicate UUID, for an empty INFO cursor that does not throw, and
        // for every caught exception.
        return -1;
    }
    
    
	/**
	 * @param _id id de la actividad a actualizar
	 */
	public static ExportResult updateActivitySession(
			Context context,
			File backupFIle,
            long _id){
		
		// Overwrites local activity _id with the INFO row of an extracted backup when the backup
		// VERSION is higher than that of the local activity with the same UUID. Returns OK after
		// the update, NO_UUID when the backup UUID is empty, and FAIL otherwise. The rows changed
		// are chosen by _id, not by UUID, so the caller must pass the id of the activity that
		// matches.
		final SQLiteDatabase db = SharedDatabase.getInstance().openDatabase();
		SQLiteDatabase impDbb = null;
		
		try {
			// Read-only, so the backup file is never written.
			impDbb = SQLiteDatabase.openDatabase(backupFIle.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);

			// Only the first INFO row is compared and copied.
			Cursor actCursor = impDbb.rawQuery("SELECT * FROM INFO", null);
			actCursor.moveToFirst();

			// When no local activity has this UUID the cursor is empty and the getInt in the
			// version check below throws; the catch logs it and FAIL is returned.
			final Cursor cursorImportBackupUUID = db.rawQuery("SELECT VERSION FROM ACTIVIDADES WHERE UUID=?",
					new String[]{String.valueOf(actCursor.getString(actCursor.getColumnIndex("UUID")))});

			cursorImportBackupUUID.moveToFirst();

			// Only a newer version of the remote activity replaces the local one
			if (actCursor.getCount() > 0 &&
					actCursor.getInt(actCursor.getColumnIndex("VERSION")) > cursorImportBackupUUID.getInt(cursorImportBackupUUID.getColumnIndex("VERSION"))) {

				// Example: backup VERSION 4 against local VERSION 3 reaches this point; 3 against
				// 3 goes to the else branch.
				final String tempUUID = actCursor.getString(actCursor.getColumnIndex("UUID"));
				if(tempUUID!=null && !tempUUID.equals("")) {

					// The ACTIVIDADES update, the REGISTRO_MEDIDAS update and the UUID_TO_IGNORE
					// delete are committed together or not at all.
					db.beginTransaction();

					ContentValues values = new ContentValues();

					values.put(translateColumnName("DATED"), actCursor.getString(actCursor.getColumnIndex("DATED")));
					values.put(translateColumnName("TITLE"), actCursor.getString(actCursor.getColumnIndex("TITLE")));
					values.put(translateColumnName("DESCRIPTION"), actCursor.getString(actCursor.getColumnIndex("DESCRIPTION")));
					values.put(translateColumnName("SCORE"), actCursor.getDouble(actCursor.getColumnIndex("SCORE")));
					values.put(translateColumnName("ACTIVITIES"), actCursor.getString(actCursor.getColumnIndex("ACTIVITIES")));
					values.put(translateColumnName("UUID"), actCursor.getString(actCursor.getColumnIndex("UUID")));
					values.put(translateColumnName("VERSION"), actCursor.getInt(actCursor.getColumnIndex("VERSION")));

					// VERSION is written from the backup, so a second call with the same file
					// finds equal versions and changes nothing. DB_VERSION is not among the
					// updated columns.
					db.update("ACTIVIDADES", values, "ID=" + _id, null);

					values.clear();
					values.put("ID_ACTIVIDAD",_id);
					values.put(translateColumnName("BR_AVERAGE"), actCursor.getInt(actCursor.getColumnIndex("BR_AVERAGE")));
					values.put(translateColumnName("BR_MAX"), actCursor.getInt(actCursor.getColumnIndex("BR_MAX")));
					values.put(translateColumnName("TIME_BASICZ_A"), actCursor.getInt(actCursor.getColumnIndex("TIME_BASICZ_A")));
					values.put(translateColumnName("TIME_BASICZ_FB"), actCursor.getInt(actCursor.getColumnIndex("TIME_BASICZ_FB")));
					values.put(translateColumnName("CALORIES"), actCursor.getInt(actCursor.getColumnIndex("CALORIES")));
					values.put(translateColumnName("DURATION"), actCursor.getInt(actCursor.getColumnIndex("DURATION")));
					values.put(translateColumnName("TIME_INZONE_P"), actCursor.getInt(actCursor.getColumnIndex("TIME_INZONE_P")));
					values.put(translateColumnName("TIME_ABOVEZONE_P"), actCursor.getInt(actCursor.getColumnIndex("TIME_ABOVEZONE_P")));
					values.put(translateColumnName("TIME_BELOWZONE_P"), actCursor.getInt(actCursor.getColumnIndex("TIME_BELOWZONE_P")));

					values.put(translateColumnName("PERC_Z0"), actCursor.getInt(actCursor.getColumnIndex("PERC_Z0")));
					values.put(translateColumnName("PERC_Z1"), actCursor.getInt(actCursor.getColumnIndex("PERC_Z1")));
					values.put(translateColumnName("PERC_Z2"), actCursor.getInt(actCursor.getColumnIndex("PERC_Z2")));
					values.put(translateColumnName("PERC_Z3"), actCursor.getInt(actCursor.getColumnIndex("PERC_Z3")));
					values.put(translateColumnName("PERC_Z4"), actCursor.getInt(actCursor.getColumnIndex("PERC_Z4")));
					values.put(translateColumnName("PERC_Z5"), actCursor.getInt(actCursor.getColumnIndex("PERC_Z5")));

					values.put(translateColumnName("PZ_FROM"), actCursor.getInt(actCursor.getColumnIndex("PZ_FROM")));
					values.put(translateColumnName("PZ_TO"), actCursor.getInt(actCursor.getColumnIndex("PZ_TO")));

					// Only existing REGISTRO_MEDIDAS rows for _id are updated; if there is none,
					// nothing is inserted. Heartbeat rows are not touched by this method.
					db.update("REGISTRO_MEDIDAS", values, "ID_ACTIVIDAD=" + _id, null);

					// Same clean-up as on import: once applied, the UUID is no longer listed in
					// UUID_TO_IGNORE.
					db.delete("UUID_TO_IGNORE", "UUID=?", new String[]{tempUUID});

					db.setTransactionSuccessful();
					db.endTransaction();

					actCursor.close();
					cursorImportBackupUUID.close();

					// On this path the read-only backup database is left to the finally block to
					// close.
					return ExportResult.OK;
				}else{
					AppLogger.debug("[EXPORT]", "updateActivitySession el archivo remoto no contien un UUID v\u00e1lido, se ignorar\u00e1");
					// Returned before any transaction is begun, so nothing has been changed.
					return ExportResult.NO_UUID;

				}

			} else {
				// An equal or older backup changes nothing; the broadcast is still sent and the
				// method then returns FAIL.
				AppLogger.debug("[EXPORT]", "La versión del archivo remoto es igual o menor");
				actCursor.close();
				cursorImportBackupUUID.close();
				impDbb.close();

				context.sendBroadcast(new Intent("com.example.pulsometer.intents.SQL_DATA_CHANGE_NOTIFY"));
			}
		} catch (Exception e) {
			// Catches the empty-cursor case described above as well as any other failure.
			AppLogger.debug("[EXPORT]", "Quizás no coincidan UUIDs  " + e.toString());
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (IllegalStateException e) {
			}
			if (impDbb != null)
				impDbb.close();
		}
		
		// Reached when the versions do not allow an update and after any exception.
		return ExportResult.FAIL;
	}
    
    
	/**
	 * Maps a column name of the exchange file to the column name used in the local schema, for
	 * example DATED to FECHA, PULSE to FC and PERC_Z3 to POR_Z3. Names that are the same in both
	 * are still listed so they do not reach the warning. An unknown name is logged and returned
	 * unchanged, so a lookup with it uses the name as given.
	 */
	public static String translateColumnName(String columnActualName){

		// A switch on a String throws NullPointerException for a null argument; every caller in
		// this class passes a literal.
		switch (columnActualName){
			case "UUID":
				columnActualName = "UUID";
				break;

			case "DATED":
				columnActualName = "FECHA";
				break;

			case "BR_REST":
				columnActualName = "FC_REPOSO";
				break;

			case "RR_DATA":
				columnActualName = "RR_RAW_DATA";
				break;

			case "AVNN":
				columnActualName = "AVNN";
				break;

			case "SDNN":
				columnActualName = "SDNN";
				break;

			case "RMSSD":
				columnActualName = "RMSSD";
				break;

			case "NN50":
				columnActualName = "NN50";
				break;

			case "PNN50":
				columnActualName = "PNN50";
				break;

			case "ORTHOSTATIC":
				columnActualName = "ORTHOSTATIC";
				break;

			case "ORTHOSTATIC_DATA":
				columnActualName = "ORTHOSTATIC_DATA";
				break;

			case "ORTHOSTATIC_BIPED":
				columnActualName = "ORTHO_BIPED";
				break;

			case "ORTHOSTATIC_SUPINE":
				columnActualName = "ORTHO_SUPINE";
				break;

			case "TITLE":
				columnActualName = "TITLE";
				break;

			case "DESCRIPTION":
				columnActualName = "DESCRIPCION";
				break;

			case "SCORE":
				columnActualName = "PUNTUACION";
				break;

			case "ACTIVITIES":
				columnActualName = "ACTIVIDADES_REALIZADAS";
				break;

			case "VERSION":
				columnActualName = "VERSION";
				break;

			case "TIMESPAN":
				columnActualName = "TIME_SPAN";
				break;

			case "PULSE":
				columnActualName = "FC";
				break;

			case "CURRENT_ACTIVITY":
				columnActualName = "TIPO_ACTIVIDAD";
				break;

			case "RR_INTERVALS":
				columnActualName = "RR_INTERVALS";
				break;

			case "BR_AVERAGE":
				columnActualName = "FC_MEDIA";
				break;

			case "BR_MAX":
				columnActualName = "FC_MAX";
				break;

			case "TIME_BASICZ_A":
				columnActualName = "TIEMPO_ZBASICA_A";
				break;

			case "TIME_BASICZ_FB":
				columnActualName = "TIEMPO_ZBASICA_QGRASA";
				break;

			case "CALORIES":
				columnActualName = "CALORIAS";
				break;

			case "DURATION":
				columnActualName = "DURACION";
				break;

			case "TIME_INZONE_P":
				columnActualName = "TIEMPO_ENZONA_PERSONALIZADA";
				break;

			case "TIME_ABOVEZONE_P":
				columnActualName = "TIEMPO_ENCIMA_PERSONALIZADA";
				break;

			case "TIME_BELOWZONE_P":
				columnActualName = "TIEMPO_DEBAJO_PERSONALIZADA";
				break;

			case "PERC_Z0":
				columnActualName = "POR_Z0";
				break;

			case "PERC_Z1":
				columnActualName = "POR_Z1";
				break;

			case "PERC_Z2":
				columnActualName = "POR_Z2";
				break;

			case "PERC_Z3":
				columnActualName = "POR_Z3";
				break;

			case "PERC_Z4":
				columnActualName = "POR_Z4";
				break;

			case "PERC_Z5":
				columnActualName = "POR_Z5";
				break;

			case "PZ_FROM":
				columnActualName = "ZP_DESDE";
				break;

			case "PZ_TO":
				columnActualName = "ZP_HASTA";
				break;

			// The only mapping whose local name is ID_ACTIVIDAD; the import code writes
			// ID_ACTIVIDAD directly instead of calling this.
			case "ID_ACTIVITY_SESSION":
				columnActualName = "ID_ACTIVIDAD";
				break;

			case "DB_VERSION":
				columnActualName = "VERSION_DB";
				break;

			// Only a warning is logged; the input is returned as is by the return below.
			default:
				AppLogger.warning("[EXPORT]",String.format("la columna \"%s\" no está en la lista de parseo",columnActualName));
				break;
		}

		return columnActualName;
	}
    
 
    /**
     * Writes one REGISTRO_HRV test row into a new database with a single TEST_DATA row and zips it
     * as PULSOMETER_ followed by the UUID and .pts. Returns the archive, or null if no test has
     * the id or any step throws. Unlike activities, the file name carries no version suffix.
     */
    public static File exportTestSession(Context context, long idTest) {

        final SQLiteDatabase db = SharedDatabase.getInstance().openDatabase();
        try {


            // getTempDirectory can return null, in which case getPath throws, the catch logs it
            // and null is returned.
            final String newDBpath = DataExportUtils.getTempDirectory(context).getPath() + "/PULSOMETER_";

            final Cursor cursorTest = db.rawQuery("SELECT * FROM REGISTRO_HRV WHERE ID=" + idTest, null);

            // No matching test row leaves the method at return null without creating files.
            if (cursorTest.getCount() > 0) {

                ContentValues values = new ContentValues();

                //creando bbdd para exportar
                cursorTest.moveToFirst();
                // As with activities, a missing UUID is generated and saved back to REGISTRO_HRV
                // so repeated exports use the same file name.
                String uuid = cursorTest.getString(cursorTest.getColumnIndex(translateColumnName("UUID")));
                if (uuid == null || uuid.equals("")) {
                    uuid = UUID.randomUUID().toString();
                    db.execSQL("UPDATE REGISTRO_HRV SET UUID='" + uuid + "' WHERE ID="+idTest);
                }

                final String new_dbb_name = newDBpath + uuid;

                // The temp file is created if missing and reopened if a file of the same name is
                // left over.
                final SQLiteDatabase db_bkp = SQLiteDatabase.openDatabase(
                        new_dbb_name,
                        null,
                        SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY
                );

                // Columns use the English names that importTestSession reads; the ID column is
                // declared but not filled.
                db_bkp.execSQL("CREATE TABLE IF NOT EXISTS TEST_DATA (" +
                        "ID INTEGER, " +
                        "UUID TEXT, " +
                        "DATED TEXT, " +
                        "BR_REST INTEGER, " +
                        "RR_DATA TEXT, " +
                        "AVNN REAL, " +
                        "SDNN REAL, " +
                        "RMSSD REAL, " +
                        "NN50 INTEGER, " +
                        "PNN50 INTEGER, " +
                        "ORTHOSTATIC INTEGER, " +
                        "ORTHOSTATIC_DATA TEXT, " +
                        "ORTHOSTATIC_BIPED INTEGER, " +
                        "ORTHOSTATIC_SUPINE INTEGER" +
                        ")");

                // Reads the UUID from the cursor, whose row was loaded before the UPDATE above
                // ran.
                values.put("UUID", cursorTest.getString(cursorTest.getColumnIndex(translateColumnName("UUID"))));
                values.put("DATED", cursorTest.getString(cursorTest.getColumnIndex(translateColumnName("DATED"))));
                values.put("BR_REST", cursorTest.getInt(cursorTest.getColumnIndex(translateColumnName("BR_REST"))));
                values.put("RR_DATA", cursorTest.getString(cursorTest.getColumnIndex(translateColumnName("RR_DATA"))));
                values.put("AVNN", cursorTest.getFloat(cursorTest.getColumnIndex(translateColumnName("AVNN"))));
                values.put("SDNN", cursorTest.getFloat(cursorTest.getColumnIndex(translateColumnName("SDNN"))));
                values.put("RMSSD", cursorTest.getFloat(cursorTest.getColumnIndex(translateColumnName("RMSSD"))));
                values.put("NN50", cursorTest.getInt(cursorTest.getColumnIndex(translateColumnName("NN50"))));
                values.put("PNN50", cursorTest.getInt(cursorTest.getColumnIndex(translateColumnName("PNN50"))));
                values.put("ORTHOSTATIC", cursorTest.getInt(cursorTest.getColumnIndex(translateColumnName("ORTHOSTATIC"))));
                values.put("ORTHOSTATIC_DATA", cursorTest.getString(cursorTest.getColumnIndex(translateColumnName("ORTHOSTATIC_DATA"))));
                values.put("ORTHOSTATIC_BIPED", cursorTest.getInt(cursorTest.getColumnIndex(translateColumnName("ORTHOSTATIC_BIPED"))));
                values.put("ORTHOSTATIC_SUPINE", cursorTest.getInt(cursorTest.getColumnIndex(translateColumnName("ORTHOSTATIC_SUPINE"))));

                // The source cursor is closed after the insert; on an exception before this point
                // it is not closed here.
                db_bkp.insert("TEST_DATA", null, values);

                cursorTest.close();

                db_bkp.close();

                // The export database is closed first so the zipped file holds the inserted row.
                String[] s = {new_dbb_name};

                // The archive holds one entry named after the last path segment, PULSOMETER_
                // followed by the UUID.
                compressFiles(s, new_dbb_name + ".pts");

                File osFileTemp = new File(new_dbb_name);
                osFileTemp.delete();

                // The uncompressed file has been deleted, so only the .pts archive is returned.
                return new File(new_dbb_name + ".pts");

            }
        } catch (Exception e) {
            final String logTag = "[EXPORT]";
            AppLogger.debug(logTag, e.toString());
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Inserts the test from an extracted TEST_DATA database into REGISTRO_HRV unless a local test
     * already has its UUID. Returns OK after the commit, NO_UUID for an empty UUID, and FAIL for a
     * duplicate or an exception. The insert and the UUID_TO_IGNORE delete share one transaction.
     */
    public static ExportResult importTestSession(Context context, File testBackupFile) {
		
		SQLiteDatabase impDbb = null;
		final SQLiteDatabase db = SharedDatabase.getInstance().openDatabase();
		try {
			impDbb = SQLiteDatabase.openDatabase(
					testBackupFile.getAbsolutePath(),
					null,
					SQLiteDatabase.OPEN_READONLY
			);

			// Only the first TEST_DATA row is used; an empty table makes the getString below
			// throw, which is caught and gives FAIL.
			Cursor cursorAct = impDbb.rawQuery("SELECT * FROM TEST_DATA", null);
			cursorAct.moveToFirst();

			// As in importActivitySession, a null UUID is turned into the text null for the lookup
			// and rejected before inserting.
			final Cursor testImportBackupUUID = db.rawQuery("SELECT UUID FROM REGISTRO_HRV WHERE UUID=?",
					new String[]{String.valueOf(cursorAct.getString(cursorAct.getColumnIndex("UUID")))});
			
			// getCount runs the query; any matching row means the test is already present and
			// nothing is inserted.
			if (testImportBackupUUID.getCount() < 1) {
				if (cursorAct.getCount() > 0) {
                    final String tempUUID = cursorAct.getString(cursorAct.getColumnIndex("UUID"));

                    if(tempUUID!=null && !tempUUID.equals("")) {

                        // The transaction starts only after both checks pass, so the early NO_UUID
                        // return leaves no transaction open.
                        db.beginTransaction();
                        ContentValues values = new ContentValues();

                        values.put(translateColumnName("DATED"), cursorAct.getString(cursorAct.getColumnIndex("DATED")));
                        values.put(translateColumnName("BR_REST"), cursorAct.getInt(cursorAct.getColumnIndex("BR_REST")));
                        values.put(translateColumnName("RR_DATA"), cursorAct.getString(cursorAct.getColumnIndex("RR_DATA")));
                        values.put(translateColumnName("AVNN"), cursorAct.getFloat(cursorAct.getColumnIndex("AVNN")));
                        values.put(translateColumnName("SDNN"), cursorAct.getFloat(cursorAct.getColumnIndex("SDNN")));
                        values.put(translateColumnName("RMSSD"), cursorAct.getFloat(cursorAct.getColumnIndex("RMSSD")));
                        values.put(translateColumnName("NN50"), cursorAct.getInt(cursorAct.getColumnIndex("NN50")));
                        values.put(translateColumnName("PNN50"), cursorAct.getInt(cursorAct.getColumnIndex("PNN50")));
                        values.put(translateColumnName("ORTHOSTATIC"), cursorAct.getInt(cursorAct.getColumnIndex("ORTHOSTATIC")));
                        values.put(translateColumnName("ORTHOSTATIC_DATA"), cursorAct.getString(cursorAct.getColumnIndex("ORTHOSTATIC_DATA")));
                        values.put(translateColumnName("ORTHOSTATIC_BIPED"), cursorAct.getInt(cursorAct.getColumnIndex("ORTHOSTATIC_BIPED")));
                        values.put(translateColumnName("ORTHOSTATIC_SUPINE"), cursorAct.getInt(cursorAct.getColumnIndex("ORTHOSTATIC_SUPINE")));
                        values.put(translateColumnName("UUID"), tempUUID);

                        // Keys are translated local names, for example BR_REST becomes FC_REPOSO
                        // and ORTHOSTATIC_BIPED becomes ORTHO_BIPED.
                        db.insert("REGISTRO_HRV", null, values);

                        cursorAct.close();
                        testImportBackupUUID.close();

                        // Deleted inside the same transaction, so the UUID stays in UUID_TO_IGNORE
                        // if the insert is rolled back.
                        db.delete("UUID_TO_IGNORE", "UUID=?", new String[]{tempUUID});

                        db.setTransactionSuccessful();
                        db.endTransaction();
                        // On this path the read-only backup database is left to the finally block
                        // to close.
                        return ExportResult.OK;
                    }else{
                        AppLogger.debug("[EXPORT]", "importTestSession el archivo remoto no contien un UUID v\u00e1lido, se ignorar\u00e1");
                        return ExportResult.NO_UUID;
                    }
				}
			} else {
				// A duplicate UUID only logs; the method then closes its resources, broadcasts and
				// returns FAIL.
				AppLogger.debug("[EXPORT]", "Importar test, ya existe un registro con el mismo UUID");
			}

			cursorAct.close();
			testImportBackupUUID.close();
			impDbb.close();

			// The broadcast runs on the duplicate path and on the empty-cursor path; a successful
			// insert returns earlier without sending it.
			context.sendBroadcast(new Intent("com.example.pulsometer.intents.SQL_DATA_CHANGE_NOTIFY"));

			
		} catch (Exception e) {
			AppLogger.debug("[EXPORT]", e.toString());
		} finally {
			try {
				db.endTransaction();
			} catch (IllegalStateException e) {
			}
			if (impDbb != null)
				impDbb.close();
		}
		
		// FAIL covers duplicates as well as errors, so callers cannot tell them apart from this
		// value.
		return ExportResult.FAIL;
    }

    /**
     * Returns the temp folder under the app's private files directory, creating it on first use,
     * or null if it cannot be created. Only one level is created with mkdir, which is enough
     * because the files directory is the parent.
     */
    public static File getTempDirectory(Context context) {

        //determinar lugar para guardar archivos temporales
        final File tempDir = new File(context.getFilesDir().getAbsolutePath() + "/temp");
        if (!tempDir.exists()) {
            // Callers in this class either check for null or let the resulting
            // NullPointerException reach their catch block.
            if (!tempDir.mkdir()) return null;//no se pudo crear directorio
        }
        return tempDir;

    }

    /**
     * Compress multiple files in a ZIP file.
     */
    static void compressFiles(String[] files, String zipFile) throws IOException {
        // Kept outside the loop so the finally block can close the stream of the last file opened
        // if a read throws.
        BufferedInputStream origin = null;
        FileOutputStream dest = new FileOutputStream(zipFile);
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
        try {
        // One 2048-byte buffer is reused for every file; each read copies at most that many bytes.
        byte data[] = new byte[2048];
        for (String file1 : files) {
            AppLogger.error("Compress", "Adding: " + file1);
            FileInputStream fi = new FileInputStream(file1);
            origin = new BufferedInputStream(fi, 2048);

            // Entry names drop the directory: /x/temp/PULSOMETER_ab12 is stored as
            // PULSOMETER_ab12. Two input files with the same final name would produce duplicate
            // entry names, and putNextEntry rejects a duplicate with a ZipException.
            int i1 = file1.lastIndexOf("/");
            String dbb = file1.substring(i1 + 1);
            ZipEntry entry = new ZipEntry(dbb);

            // putNextEntry also closes the previous entry, so each file's bytes go only into its
            // own entry.
            out.putNextEntry(entry);

            int count;
            while ((count = origin.read(data, 0, 2048)) != -1) {
                out.write(data, 0, count);
            }

            // Each input stream is closed as soon as its file has been copied; the later close in
            // finally is a second call on it when no error occurred.
            origin.close();
        }
        } finally {
            // The nested finally ensures the zip stream is closed, writing the central directory,
            // even if closing the input fails.
            try {
                if (origin != null) origin.close();
            } finally {
                out.close();
            }
        }
    }

    /**
     * Unpacks every entry of an archive that resolves inside path and returns their names in
     * archive order; entries that would land outside are skipped and not listed. Entries ending in
     * .zip are also unpacked into a folder of the same name without the extension. Errors are
     * printed, not thrown: a failed entry is left out on disk but still listed, and an archive
     * that cannot be opened yields an empty list.
     */
    public static List<String> extractZipEntries(String zipname, String path) {
        List<String> entries = new ArrayList<>();

        try {
            List<String> internalZips = new ArrayList<>();
            final File backupFile = new File(zipname);
            // mkdir creates only the last folder level and its result is ignored; an existing
            // folder is fine.
            final File tempDir = new File(path);
            tempDir.mkdir();

            // Opening reads the archive's central directory; a missing or corrupt file throws
            // IOException, caught at the end.
            java.util.zip.ZipFile archive = new java.util.zip.ZipFile(backupFile, java.util.zip.ZipFile.OPEN_READ);
            Enumeration e = archive.entries();
            while (e.hasMoreElements()) {
                java.util.zip.ZipEntry entry = (java.util.zip.ZipEntry) e.nextElement();
                String name = entry.getName();
                File destinationFilePath = new File(tempDir, name);
                // Rejects names such as ../x that canonicalise to a path outside tempDir, so no
                // entry can be written outside the target folder.
                if (!isInsideDirectory(tempDir, destinationFilePath)) {
                    continue;
                }
                // Directory entries are listed as well, so callers that take the first name rely
                // on the file entry coming first.
                entries.add(name);
                // Nested archives are only noted here and unpacked after the outer archive is
                // closed.
                if(name.endsWith(".zip")){
                    internalZips.add(destinationFilePath.getAbsolutePath());
                }


                // Parent folders are created first so entries under subfolders can be written even
                // when the archive has no directory entries.
                destinationFilePath.getParentFile().mkdirs();
                try {
                    // Directory entries need no file; their folder was already created by mkdirs
                    // on the line above.
                    if (!entry.isDirectory()) {
                        writeZipEntry(archive, entry, destinationFilePath);
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // Not reached when archive.entries or a mkdirs call throws, because the IOException
            // catch is outside the loop.
            archive.close();

            //desempaquetar internos
            for(String fileName:internalZips){

                // Example: /x/temp/data.zip is unpacked into /x/temp/data; lastIndexOf finds the
                // final .zip, which the endsWith check guarantees.
                String targetPath =
                        fileName.substring(0,(fileName.lastIndexOf(".zip")));
                extractZipFile(fileName,targetPath);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // Names of nested archives' contents are not added; the list covers only the outer
        // archive.
        return entries;
    }


    /** Writes one archive entry to destination; both streams are closed on success or failure. */
    private static void writeZipEntry(java.util.zip.ZipFile archive, java.util.zip.ZipEntry entry,
            File destination) throws IOException {
        // Buffered reads of 2048 bytes from the entry's decompressed stream.
        BufferedInputStream bis = new BufferedInputStream(archive.getInputStream(entry));
        try {
            int b;
            byte buffer[] = new byte[2048];
            BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(destination), 2048);
            try {
                while ((b = bis.read(buffer, 0, 2048)) != -1) {
                    dest.write(buffer, 0, b);
                }
                // Flushing before close pushes the last buffered bytes to the file; close would
                // also do this.
                dest.flush();
            } finally {
                dest.close();
            }
        } finally {
            bis.close();
        }
    }

    /**
     * Same unpacking as extractZipEntries, nested .zip entries included and handled recursively,
     * but returns a flag instead of names. A missing archive is caught as FileNotFoundException
     * and still returns true; other IOExceptions return false. Errors while writing one entry are
     * printed and the loop goes on, so true does not mean every entry was written.
     */
    public static boolean extractZipFile( String zipname, String path) {
        try {
            List<String> internalZips = new ArrayList<>();
            final File backupFile = new File(zipname);
            final File tempDir = new File(path);
            tempDir.mkdir();

            java.util.zip.ZipFile archive = new java.util.zip.ZipFile(backupFile, java.util.zip.ZipFile.OPEN_READ);
            Enumeration e = archive.entries();
            while (e.hasMoreElements()) {
                java.util.zip.ZipEntry entry = (java.util.zip.ZipEntry) e.nextElement();
                String name = entry.getName();
                File destinationFilePath = new File(tempDir, name);
                if (!isInsideDirectory(tempDir, destinationFilePath)) {
                    continue;
                }

                // A nested archive inside a nested archive is unpacked by the recursive call
                // below, one folder level deeper each time.
                if(name.endsWith(".zip")){
                    internalZips.add(destinationFilePath.getAbsolutePath());
                }

                destinationFilePath.getParentFile().mkdirs();
                try {
                    if (!entry.isDirectory()) {
                        writeZipEntry(archive, entry, destinationFilePath);
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            archive.close();

            //desempaquetar internos
            for(String fileName:internalZips){
                String targetPath =
                        fileName.substring(0,(fileName.lastIndexOf(".zip")));
                extractZipFile(fileName,targetPath);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // Recursive calls ignore this result, so only a failure of the outermost archive is
            // reported to the caller.
            return false;
        }

        // Also returned after the FileNotFoundException catch.
        return true;
    }

    /**
     * Checks that file resolves to dir itself or to something under it, after both paths are made
     * canonical, which resolves .. segments and, where the file system allows, symbolic links.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        // getCanonicalPath can throw IOException; the extract methods catch it at their outer
        // level, which ends the whole extraction.
        final String base = dir.getCanonicalPath();
        final String target = file.getCanonicalPath();
        // The separator is added so a sibling with a shared prefix does not pass: with base
        // /a/temp, /a/temp/f is accepted but /a/temp2/f is not.
        return target.equals(base) || target.startsWith(base + File.separator);
    }

}

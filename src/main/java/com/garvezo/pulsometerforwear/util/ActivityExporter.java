/*
 * Copies one session from the watch database into a new SQLite file in the app's temp directory,
 * zips that file into a .pds beside it, and deletes the unzipped copy. The session is looked up by
 * UUID in INFO, and its samples are the HEARTBEAT_DATA rows whose ID_ACTIVITY_SESSION equals that
 * INFO row's ID.
 */
package com.garvezo.pulsometerforwear.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garvezo.pulsometerforwear.utils.DatabaseHelper;
import com.garvezo.pulsometerforwear.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes one session of the watch database as the file the phone imports (.pds): a zip whose
 * only entry is a SQLite file with its INFO row and its HEARTBEAT_DATA rows.
 */
public class ActivityExporter {

    static File getTempDirectory(Context context) {
        File tempDir = new File(context.getFilesDir(), "temp");
        // The result is ignored; a directory that already exists is fine.
        tempDir.mkdirs();
        return tempDir;
    }

    /**
     * @return the .pds file, or null when the session is unknown or the export fails.
     */
    public static File export(Context context, String uuid) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        Cursor info = db.rawQuery("SELECT * FROM INFO WHERE UUID=?", new String[]{uuid});
        try {
            // Only the first INFO row with this UUID is exported.
            if (!info.moveToFirst())
                return null;
            // For example, UUID abc at VERSION 3 gives PULSOMETER_abc_3 and later
            // PULSOMETER_abc_3.pds; the zip entry has the same name without .pds.
            String name = "PULSOMETER_" + uuid + "_" + info.getInt(info.getColumnIndex("VERSION"));
            File dbFile = new File(getTempDirectory(context), name);
            // Removes a copy left by an earlier export, so the new file starts without tables or
            // rows.
            dbFile.delete();
            SQLiteDatabase out = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            // The file's tables are the watch's own (DatabaseHelper2).
            new DatabaseHelper2(context, null, null, 1).onCreate(out);

            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(info, values);
            // The copy's INFO row gets its own autoincrement ID, while the sample rows keep the
            // source ID_ACTIVITY_SESSION unchanged.
            values.remove("ID");
            out.insert("INFO", null, values);

            Cursor beats = db.rawQuery("SELECT * FROM HEARTBEAT_DATA WHERE ID_ACTIVITY_SESSION=?",
                    new String[]{String.valueOf(info.getLong(info.getColumnIndex("ID")))});
            // All sample inserts are committed together in one transaction instead of one
            // transaction per row.
            out.beginTransaction();
            while (beats.moveToNext()) {
                values.clear();
                DatabaseUtils.cursorRowToContentValues(beats, values);
                out.insert("HEARTBEAT_DATA", null, values);
            }
            out.setTransactionSuccessful();
            out.endTransaction();
            beats.close();
            out.close();

            File pds = new File(dbFile.getPath() + ".pds");
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pds));
            try {
                zip.putNextEntry(new ZipEntry(name));
                FileInputStream in = new FileInputStream(dbFile);
                try {
                    byte[] buffer = new byte[2048];
                    int count;
                    while ((count = in.read(buffer)) != -1)
                        zip.write(buffer, 0, count);
                } finally {
                    in.close();
                }
            } finally {
                zip.close();
            }
            dbFile.delete();
            // Also removes a rollback journal that SQLite may have left beside the copy.
            new File(dbFile.getPath() + "-journal").delete();
            return pds;
        } catch (IOException e) {
            Logger.error("[EXPORT]", e.toString());
            return null;
        } finally {
            info.close();
        }
    }
}

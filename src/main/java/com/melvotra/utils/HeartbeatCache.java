/*
 * Keeps recent pulse values in a private SQLite file behind a process-wide singleton, so one
 * thread can append beats while another reads the whole list. getInstance returns null until init
 * has run, and every instance method is synchronized on the single instance. Inserts trim the
 * table so it stays at about 600 beats.
 */
package com.melvotra.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class HeartbeatCache {

	private static HeartbeatCache instance;
	/**
	 * Static so the private constructor can assign it; it is opened once, when init first creates
	 * the instance.
	 */
	private static SQLiteDatabase database;

	private HeartbeatCache(final Context c) {
		File appDir = c.getFilesDir();
		database = SQLiteDatabase.openDatabase(
			new File(appDir, "heartbeat_cache.sqlite").getAbsolutePath(),
			null,
			SQLiteDatabase.CREATE_IF_NECESSARY);

		database.execSQL("CREATE TABLE IF NOT EXISTS HEARTBEAT_CACHE (" +
			"ID INTEGER PRIMARY KEY AUTOINCREMENT, HEARTBEAT INTEGER)");
	}

	public static synchronized void init(final Context c) {
		if (instance == null) { instance = new HeartbeatCache(c); }
	}

	public static synchronized HeartbeatCache getInstance() { return instance; }

	public synchronized void insertHeartbeat(int heartbeat) {
		if (instance != null) {
			database.beginTransaction();
			try {
				Cursor cursor = database.rawQuery("SELECT * FROM HEARTBEAT_CACHE", null);
				cursor.moveToFirst();
				// Trimming happens before the insert: at 601 rows one row is deleted and the
				// insert brings the count back to 601, so the table settles there. The deleted IDs
				// are whichever the unordered subquery returns first.
				if (cursor.getCount() > 600){
					database.execSQL("DELETE FROM HEARTBEAT_CACHE " +
						"WHERE ID IN (" +
							"SELECT ID " +
							"FROM HEARTBEAT_CACHE " +
							"LIMIT " + (cursor.getCount() - 600) +
						")");

					ContentValues cv = new ContentValues();
					cv.put("HEARTBEAT", heartbeat);
					database.insert("HEARTBEAT_CACHE", null, cv);
					database.setTransactionSuccessful();
				} else {
					ContentValues cv = new ContentValues();
					cv.put("HEARTBEAT", heartbeat);
					database.insert("HEARTBEAT_CACHE", null, cv);
					database.setTransactionSuccessful();

				}
				cursor.close();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
			// If an SQLException skipped setTransactionSuccessful, endTransaction rolls the insert
			// back, so that beat is lost without notice.
			database.endTransaction();
		}
	}

	public synchronized int[] getHeartbeats() {
		int[] result = null;
		if (instance != null) {
			try {
				Cursor cursor = database.rawQuery("SELECT * FROM HEARTBEAT_CACHE", null);
				// Returns null when init never ran; otherwise the array holds one entry per cached
				// row, in cursor order.
				result = new int[cursor.getCount()];
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					result[cursor.getPosition()] = cursor.getInt(cursor.getColumnIndex("HEARTBEAT"));
					cursor.moveToNext();
				}
				cursor.close();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
		return result;
	}

	public synchronized void clear() {
		database.execSQL("DELETE FROM  HEARTBEAT_CACHE");
	}
}

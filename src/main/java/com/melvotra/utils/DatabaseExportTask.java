/*
 * Copies the app's activity, measurement, heartbeat and HRV test tables into a fresh SQLite file
 * in a temp directory, compresses it to a .pdb archive and moves that archive to external storage,
 * all on a worker thread. Progress text, percentage and indeterminate mode reach the shared
 * ProgressDialog through small Runnables posted with runOnUiThread. The creator controls the start
 * and an early abort through the waiting and cancelled flags, which run polls before any work.
 * Every row copy after the METADATA insert shares one transaction, so a failure discards them
 * together.
 */
package com.melvotra.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvezo.pulsometer.SharedDatabase;
import com.garvezo.pulsometer.AppLogger;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;

final class DatabaseExportTask implements Runnable {
	final Activity					activity;
	final ProgressDialog			progressDialog;
	/**
	 * One-element arrays act as mutable boxes, so the creator can flip waiting[0] or cancelled[0]
	 * after handing them over, and run rereads them.
	 */
	final boolean[]					waiting;
	final boolean[]					cancelled;
	/**
	 * Only element 0 is read, as the DESCRIPTION_INFO value stored in METADATA.
	 */
	final String[]					descriptiones;

	DatabaseExportTask(Activity activity, ProgressDialog progressDialog, boolean[] esperando, boolean[] cancelado, String[] descripciones) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.cancelled = cancelado;
		this.waiting = esperando;
		this.descriptiones = descripciones;
	}

	/**
	 * Each post helper wraps its value in a Runnable and queues it on the UI thread, because this
	 * worker thread updates the ProgressDialog.
	 */
	private void postMessage(final String priMsg) {
		activity.runOnUiThread(new SetMessageTask(this, priMsg));
	}

	private void postProgress(final int progreso) {
		activity.runOnUiThread(new SetProgressTask(this, progreso));
	}

	private void postIndeterminate(final boolean indet) {
		activity.runOnUiThread(new SetIndeterminateTask(this, indet));
	}

	@Override
	public void run() {
		// Polls every 500 ms until the creator clears waiting[0]; an interrupt is printed and
		// polling goes on.
		while(waiting[0]) {
			try { Thread.sleep(500); } catch (InterruptedException e1) { e1.printStackTrace(); }
		}
		// Cancellation is honoured only here, before the dialog is shown; once copying starts,
		// cancelled[0] is not read again.
		if (cancelled[0]) { progressDialog.dismiss(); return; }
		activity.runOnUiThread(new ShowDialogTask(this));

		SQLiteDatabase db = SharedDatabase.getInstance().openDatabase();
		SQLiteDatabase destino = null;

		try {
			// - Exportar .db
			final File dirTemp = DataExportUtils.getTempDirectory(activity);
			assert(dirTemp != null);
			final String dbExportPath = dirTemp.getPath() + "/PULSOMETER_DATA_BASE";

			// Deleting any earlier file keeps CREATE TABLE IF NOT EXISTS from adding rows to a
			// previous export.
			new File(dbExportPath).delete(); // Borrar si ya existe

			int countActividades;
			Cursor actividades = db.rawQuery("SELECT * FROM ACTIVIDADES", null);
			countActividades = actividades.getCount();
			// With no ACTIVIDADES rows nothing is written at all: the else branch only closes the
			// cursor and shows a toast.
			if (countActividades > 0) {
				postMessage("Saving activities info...");
				final ContentValues actividad =  new ContentValues();
				// The destination file is opened only in this branch, so destino is still null in
				// the catch when the failure comes earlier.
				destino = SQLiteDatabase.openDatabase(dbExportPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);

				//Tablas
				destino.execSQL("CREATE TABLE IF NOT EXISTS INFO " +
						"(ID INTEGER, UUID TEXT, DATED TEXT, TITLE TEXT, DESCRIPTION TEXT, SCORE REAL, ACTIVITIES TEXT, VERSION INTEGER, BR_AVERAGE INTEGER, BR_MAX INTEGER, " +
						"TIME_BASICZ_A INTEGER, TIME_BASICZ_FB INTEGER, CALORIES INTEGER, DURATION TEXT, " +
						"TIME_INZONE_P INTEGER, TIME_ABOVEZONE_P INTEGER, TIME_BELOWZONE_P INTEGER, " +
						"PERC_Z0 INTEGER, PERC_Z1 INTEGER, PERC_Z2 INTEGER, PERC_Z3 INTEGER, PERC_Z4 INTEGER, PERC_Z5 INTEGER, " +
						"PZ_FROM INTEGER DEFAULT -1, PZ_TO INTEGER DEFAULT -1, DB_VERSION INTEGER DEFAULT 0)");
				destino.execSQL("CREATE TABLE IF NOT EXISTS HEARTBEAT_DATA " +
						"(ID_ACTIVITY_SESSION INTEGER, TIMESPAN INTEGER, PULSE INTEGER, CURRENT_ACTIVITY INTEGER, RR_INTERVALS TEXT, EVENT_POINT_TYPE INTEGER DEFAULT 0)");
				destino.execSQL("CREATE TABLE IF NOT EXISTS TEST_DATA " +
						"(ID INTEGER, UUID TEXT, DATED TEXT, BR_REST INTEGER, RR_DATA TEXT, AVNN REAL, SDNN REAL, RMSSD REAL, NN50 INTEGER, PNN50 INTEGER, ORTHOSTATIC INTEGER, ORTHOSTATIC_DATA TEXT, ORTHOSTATIC_BIPED INTEGER, ORTHOSTATIC_SUPINE INTEGER)");

				destino.execSQL("CREATE TABLE IF NOT EXISTS METADATA " +
						"(DATE TEXT, DESCRIPTION_INFO TEXT)");


				destino.execSQL("INSERT INTO METADATA (DATE, DESCRIPTION_INFO)" +
						"VALUES(?, ?)", new Object[] { DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()), descriptiones[0] });

				// The transaction starts after METADATA is inserted and covers every INFO,
				// HEARTBEAT_DATA and TEST_DATA row.
				destino.beginTransaction();
				actividades.moveToFirst();
				// Some source columns are found by passing the destination name through
				// DataExportUtils.translateColumnName; the rest are read under the same name.
				while (!actividades.isAfterLast()) {
					actividad.put("ID", actividades.getLong(actividades.getColumnIndex("ID")));
					actividad.put("DATED", actividades.getString(actividades.getColumnIndex(DataExportUtils.translateColumnName("DATED"))));
					actividad.put("TITLE", actividades.getString(actividades.getColumnIndex("TITLE")));
					actividad.put("DESCRIPTION", actividades.getString(actividades.getColumnIndex(DataExportUtils.translateColumnName("DESCRIPTION"))));
					actividad.put("SCORE", actividades.getFloat(actividades.getColumnIndex(DataExportUtils.translateColumnName("SCORE"))));
					actividad.put("ACTIVITIES", actividades.getString(actividades.getColumnIndex(DataExportUtils.translateColumnName("ACTIVITIES"))));
					actividad.put("UUID", actividades.getString(actividades.getColumnIndex("UUID")));
					actividad.put("VERSION", actividades.getInt(actividades.getColumnIndex("VERSION")));
					actividad.put("DB_VERSION", actividades.getInt(actividades.getColumnIndex(DataExportUtils.translateColumnName("DB_VERSION"))));
					destino.insert("INFO", null, actividad);
					actividades.moveToNext();
				}
				actividades.close();

				Cursor actividadesInfo = db.rawQuery("SELECT * FROM REGISTRO_MEDIDAS", null);
				// Clearing the reused ContentValues keeps INFO identity columns out of the update;
				// every key set below is overwritten on each row.
				actividad.clear();
				actividadesInfo.moveToFirst();
				int i = 1;
				while(!actividadesInfo.isAfterLast()) {
					actividad.put("BR_AVERAGE", actividadesInfo.getInt(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("BR_AVERAGE"))));
					actividad.put("BR_MAX", actividadesInfo.getInt(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("BR_MAX"))));
					actividad.put("TIME_BASICZ_A", actividadesInfo.getInt(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("TIME_BASICZ_A"))));
					actividad.put("TIME_BASICZ_FB", actividadesInfo.getInt(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("TIME_BASICZ_FB"))));
					actividad.put("CALORIES", actividadesInfo.getInt(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("CALORIES"))));
					actividad.put("DURATION", actividadesInfo.getString(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("DURATION"))));
					actividad.put("TIME_ABOVEZONE_P", actividadesInfo.getLong(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("TIME_ABOVEZONE_P"))));
					actividad.put("TIME_BELOWZONE_P", actividadesInfo.getLong(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("TIME_BELOWZONE_P"))));
					actividad.put("TIME_INZONE_P", actividadesInfo.getLong(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("TIME_INZONE_P"))));
					actividad.put("PERC_Z0", actividadesInfo.getInt(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("PERC_Z0"))));
					actividad.put("PERC_Z1", actividadesInfo.getInt(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("PERC_Z1"))));
					actividad.put("PERC_Z2", actividadesInfo.getInt(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("PERC_Z2"))));
					actividad.put("PERC_Z3", actividadesInfo.getInt(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("PERC_Z3"))));
					actividad.put("PERC_Z4", actividadesInfo.getInt(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("PERC_Z4"))));
					actividad.put("PERC_Z5", actividadesInfo.getInt(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("PERC_Z5"))));
					actividad.put("PZ_FROM", actividadesInfo.getInt(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("PZ_FROM"))));
					actividad.put("PZ_TO", actividadesInfo.getInt(actividadesInfo.getColumnIndex(DataExportUtils.translateColumnName("PZ_TO"))));
					// Measurement fields merge into the INFO row whose ID equals ID_ACTIVIDAD; a
					// measurement with no such row updates nothing.
					destino.update("INFO", actividad, "ID=" + actividadesInfo.getLong(actividadesInfo.getColumnIndex("ID_ACTIVIDAD")), null);
					// Integer percentage computed before Math.round. With 3 measurement rows, i = 1
					// gives 100 / 3 = 33.
					postProgress(Math.round((i)*100/(actividadesInfo.getCount())));
					actividadesInfo.moveToNext(); i++;
				}
				actividadesInfo.close();

				postMessage("Packing heartbeat raw data...");
				postProgress(0);
				Cursor registros = db.rawQuery("SELECT * FROM REGISTRO_FC", null);
				actividad.clear();
				// The count is read once, so the percentage below divides by a fixed total; an
				// empty table skips the loop, so no division by zero happens.
				final int registrosTotal = registros.getCount();
				registros.moveToFirst();
				i = 1;
				while(!registros.isAfterLast()) {
					actividad.put("ID_ACTIVITY_SESSION", registros.getLong(registros.getColumnIndex(DataExportUtils.translateColumnName("ID_ACTIVITY_SESSION"))));
					actividad.put("TIMESPAN", registros.getLong(registros.getColumnIndex(DataExportUtils.translateColumnName("TIMESPAN"))));
					actividad.put("PULSE", registros.getInt(registros.getColumnIndex(DataExportUtils.translateColumnName("PULSE"))));
					actividad.put("CURRENT_ACTIVITY", registros.getInt(registros.getColumnIndex(DataExportUtils.translateColumnName("CURRENT_ACTIVITY"))));
					actividad.put("RR_INTERVALS", registros.getString(registros.getColumnIndex("RR_INTERVALS")));
					actividad.put("EVENT_POINT_TYPE", registros.getInt(registros.getColumnIndex("EVENT_POINT_TYPE")));
					destino.insert("HEARTBEAT_DATA", null, actividad);
					// Integer arithmetic again: with 250 records, i = 1 gives 0 and i = 3 gives 1,
					// reaching 100 only on the last row.
					postProgress(Math.round((i)*100/(registrosTotal)));
					registros.moveToNext(); i++;
				}

				registros.close();
				registros = db.rawQuery("SELECT * FROM REGISTRO_HRV", null);
				actividad.clear();
				postMessage("Saving tests records...");
				postProgress(0);
				int pmhTotal = registros.getCount();
				i = 1;
				registros.moveToFirst();
				while(!registros.isAfterLast()) {
					actividad.put("ID", registros.getLong(registros.getColumnIndex("ID")));
					actividad.put("UUID", registros.getString(registros.getColumnIndex("UUID")));
					actividad.put("DATED", registros.getString(registros.getColumnIndex(DataExportUtils.translateColumnName("DATED"))));
					actividad.put("BR_REST", registros.getInt(registros.getColumnIndex(DataExportUtils.translateColumnName("BR_REST"))));
					actividad.put("RR_DATA", registros.getString(registros.getColumnIndex(DataExportUtils.translateColumnName("RR_DATA"))));
					actividad.put("AVNN", registros.getFloat(registros.getColumnIndex("AVNN")));
					actividad.put("SDNN", registros.getFloat(registros.getColumnIndex("SDNN")));
					actividad.put("RMSSD", registros.getFloat(registros.getColumnIndex("RMSSD")));
					actividad.put("NN50", registros.getInt(registros.getColumnIndex("NN50")));
					actividad.put("PNN50", registros.getInt(registros.getColumnIndex("PNN50")));
					actividad.put("ORTHOSTATIC", registros.getInt(registros.getColumnIndex("ORTHOSTATIC")));
					actividad.put("ORTHOSTATIC_BIPED", registros.getInt(registros.getColumnIndex(DataExportUtils.translateColumnName("ORTHOSTATIC_BIPED"))));
					actividad.put("ORTHOSTATIC_SUPINE", registros.getInt(registros.getColumnIndex(DataExportUtils.translateColumnName("ORTHOSTATIC_SUPINE"))));
					actividad.put("ORTHOSTATIC_DATA", registros.getString(registros.getColumnIndex("ORTHOSTATIC_DATA")));
					destino.insert("TEST_DATA", null, actividad);
					postProgress(Math.round((i)*100/(pmhTotal)));
					registros.moveToNext(); i++;
				}
				registros.close();

				// Marking success before endTransaction commits every copied row at once; the file
				// is then closed before compressFiles reads it.
				destino.setTransactionSuccessful();
				destino.endTransaction();
				destino.close();

				postMessage("Packing...");
				// The bar switches to indeterminate because packing reports no percentage.
				postIndeterminate(true);
				// Writes the archive at dbExportPath plus .pdb, then the uncompressed file is
				// deleted and the archive is handed to moveToExternalStorage.
				DataExportUtils.compressFiles(new String[] { dbExportPath }, dbExportPath + ".pdb");
				new File(dbExportPath).delete();
				DataExportUtils.moveToExternalStorage(activity, dbExportPath + ".pdb");
			} else {
				actividades.close();
				activity.runOnUiThread(new ShowNoDataToastTask(this));
			}
			// Reached after both a finished export and the no-data toast, so the AdManager call
			// runs on those paths and never after an earlier exception.
			progressDialog.dismiss();

			AdManager.getInstance().showAdIfDue(5, activity);
		} catch (Exception e) {
			AppLogger.debug("[EXPORT]", e.toString());
			e.printStackTrace();
			// Ending the transaction without setTransactionSuccessful rolls back the copied rows
			// before the file is closed; the dialog is then dismissed and a failure toast is
			// posted.
			if (destino != null && destino.isOpen()) {
				if (destino.inTransaction()) destino.endTransaction();
				destino.close();
			}
			progressDialog.dismiss();
			activity.runOnUiThread(new ShowExportFailedToastTask(this));
		}
	}
}

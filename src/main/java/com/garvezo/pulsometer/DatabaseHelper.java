package com.garvezo.pulsometer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.UUID;

/**
 * Builds the schema for a new database in onCreate and brings older ones forward in onUpgrade. A
 * column added later needs both an ALTER here and the same column in the matching CREATE string.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	String createActividadesSql = "CREATE TABLE ACTIVIDADES (" + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "FECHA DATE, " + "TITLE TEXT, " + "DESCRIPCION TEXT, " + "PUNTUACION REAL, "
			+ ("ACTIVIDADES_REALIZADAS TEXT, "+"UUID TEXT DEFAULT '', "+"VERSION INTEGER DEFAULT 1, ")
			+ ("VERSION_DB INTEGER DEFAULT 0)");

	/**
	 * IF NOT EXISTS lets this run from onCreate and from the version 5 upgrade step without
	 * failing. UNIQUE makes a second insert of the same UUID fail.
	 */
	String createUuidToIgnoreSql = "CREATE TABLE IF NOT EXISTS UUID_TO_IGNORE (UUID TEXT UNIQUE)";
	String createRegistroFcSql = "CREATE TABLE REGISTRO_FC (ID_ACTIVIDAD INTEGER, TIME_SPAN INTEGER, FC INTEGER, "
			+ "TIPO_ACTIVIDAD INTEGER, MEDIDA_CAL_ACTIVIDAD REAL, RR_INTERVALS TEXT, EVENT_POINT_TYPE INTEGER DEFAULT 0)";

	String createRegistroMedidasSql = "CREATE TABLE REGISTRO_MEDIDAS ( "
			+ "ID_ACTIVIDAD INTEGER, "
			+ "FC_MEDIA INTEGER, "
			+ "FC_MAX INTEGER, "
			+ "TIEMPO_ZBASICA_A INTEGER, "
			+ "TIEMPO_ZBASICA_QGRASA INTEGER, "
			+ "CALORIAS INTEGER, "
			+ "DURACION, INTEGER, "
			+ "TIEMPO_ENZONA_PERSONALIZADA INTEGER, "
			+ "TIEMPO_ENCIMA_PERSONALIZADA INTEGER, "
			+ "TIEMPO_DEBAJO_PERSONALIZADA INTEGER, "
			+ "POR_Z0 INTEGER, "
			+ "POR_Z1 INTEGER, "
			+ "POR_Z2 INTEGER, "
			+ "POR_Z3 INTEGER, "
			+ "POR_Z4 INTEGER, "
			+ "POR_Z5 INTEGER, "
			+ "ZP_DESDE INTEGER DEFAULT -1, "
			+ "ZP_HASTA INTEGER DEFAULT -1)";

	String createRegistroHrvSql = "CREATE TABLE REGISTRO_HRV (" + "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "FECHA TEXT, " + "FC_REPOSO INTEGER, " + "RR_RAW_DATA TEXT, " + "AVNN REAL, " + "SDNN REAL, " + "RMSSD REAL, "
			+ "NN50 INTEGER, " + "PNN50 INTEGER, " + "ORTHOSTATIC INTEGER DEFAULT -1, " + "ORTHOSTATIC_DATA TEXT DEFAULT '', "
			+ "ORTHO_SUPINE INTEGER DEFAULT -1, " + "ORTHO_BIPED INTEGER DEFAULT -1, " + "UUID TEXT DEFAULT '')";
	
	String alterMedidasAddZpDesde = "ALTER TABLE REGISTRO_MEDIDAS ADD COLUMN ZP_DESDE INTEGER DEFAULT -1";
	String alterMedidasAddZpHasta = "ALTER TABLE REGISTRO_MEDIDAS ADD COLUMN ZP_HASTA INTEGER DEFAULT -1";
	String alterHrvAddOrthostatic = "ALTER TABLE REGISTRO_HRV ADD COLUMN ORTHOSTATIC INTEGER DEFAULT -1";
	String alterFcAddRrIntervals = "ALTER TABLE REGISTRO_FC ADD COLUMN RR_INTERVALS TEXT";
	String alterHrvAddOrthostaticData = "ALTER TABLE REGISTRO_HRV ADD COLUMN ORTHOSTATIC_DATA TEXT DEFAULT ''";
	
	String alterHrvAddOrthoSupine = "ALTER TABLE REGISTRO_HRV ADD COLUMN ORTHO_SUPINE INTEGER DEFAULT -1";
	String alterHrvAddOrthoBiped = "ALTER TABLE REGISTRO_HRV ADD COLUMN ORTHO_BIPED INTEGER DEFAULT -1";

	//alters para el uuid y version
	String alterActividadesAddUuid = "ALTER TABLE ACTIVIDADES ADD COLUMN UUID TEXT DEFAULT ''";
	String alterActividadesAddVersion = "ALTER TABLE ACTIVIDADES ADD COLUMN VERSION INTEGER DEFAULT 1";
	String alterHrvAddUuid = "ALTER TABLE REGISTRO_HRV ADD COLUMN UUID TEXT DEFAULT ''";
	String alterActividadesAddVersionDb = "ALTER TABLE ACTIVIDADES ADD COLUMN VERSION_DB INTEGER DEFAULT 0";

	String alterFcAddEventPointType = "ALTER TABLE REGISTRO_FC ADD COLUMN EVENT_POINT_TYPE INTEGER DEFAULT 0";
	
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A new database gets the current schema directly, so none of the upgrade steps run for
		// it.
		db.execSQL(createActividadesSql);
		db.execSQL(createRegistroFcSql);
		db.execSQL(createRegistroMedidasSql);
		db.execSQL(createRegistroHrvSql);
		db.execSQL(createUuidToIgnoreSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		String logtag = "[SQLHELPER]";
		AppLogger.info(logtag, "Versión anterior: " + oldVersion + " versión nueva: " + newVersion);

		// cada versión aplica sus cambios y sigue con los de las versiones siguientes
		switch (oldVersion) {
		// No case has a break. An old version starts at its own case and falls through every later
		// one, so version 1 runs all steps. Versions outside 1 to 6 change nothing.
		case 1:
			// añadir la tabla de registros para la hrv
			db.execSQL(createRegistroHrvSql);
		case 2:
			// alter para el registro de medidas
			db.execSQL(alterMedidasAddZpDesde);
			db.execSQL(alterMedidasAddZpHasta);
		case 3:
			//alter para el hrv
			try {
				// A failure of this ALTER is swallowed so the remaining steps still run. The later
				// REGISTRO_HRV ALTERs are guarded the same way. The other ALTERs are not guarded,
				// and their exceptions leave onUpgrade.
				db.execSQL(alterHrvAddOrthostatic);
			} catch (SQLiteException e) {}
			
			//alter para el registro fc
			db.execSQL(alterFcAddRrIntervals);
		case 4:
			
			try { db.execSQL(alterHrvAddOrthostaticData); } catch (SQLiteException e) {}
			try { db.execSQL(alterHrvAddOrthoSupine); } catch (SQLiteException e) {}
			try { db.execSQL(alterHrvAddOrthoBiped); } catch (SQLiteException e) {}
		case 5:
			//añadir el campo uuid
			//alters para el uuid y version
			db.execSQL(alterActividadesAddUuid);
			db.execSQL(alterActividadesAddVersion);
			try { db.execSQL(alterHrvAddUuid); } catch (SQLiteException e) {}

			//cargar todos los identificadores de las actividades y el hrv
			//y ponerles un uuid nuevo
			String selectIds = "SELECT ID FROM ACTIVIDADES";
			String selectIdsHrv = "SELECT ID FROM REGISTRO_HRV";

			// Existing rows got the '' default from the ALTERs above. Here each row gets its own
			// random UUID.
			Cursor c = db.rawQuery(selectIds,null);

			// All per-row updates share one transaction. It commits only because
			// setTransactionSuccessful runs before endTransaction.
			db.beginTransaction();

			int id;
			int columnId;
			if(c.getCount()>0) {

				c.moveToFirst();
				while (c.isAfterLast()==false) {
					columnId = c.getColumnIndex("ID");
					id = c.getInt(columnId);
					// A UUID string has only hex digits and hyphens, and id is an int, so the
					// built SQL needs no quoting beyond the single quotes.
					db.execSQL("UPDATE ACTIVIDADES SET UUID='"+UUID.randomUUID().toString()+"' WHERE ID="+id);
					c.moveToNext();
				}
			}

			//tambien para el hrv
			c.close();
			c = db.rawQuery(selectIdsHrv,null);

			if(c.getCount()>0) {
				c.moveToFirst();
				while (c.isAfterLast()==false) {
					columnId = c.getColumnIndex("ID");
					id = c.getInt(columnId);
					db.execSQL("UPDATE REGISTRO_HRV SET UUID='"+UUID.randomUUID().toString()+"' WHERE ID="+id);
					c.moveToNext();
				}
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			c.close();

			//creamos la tabla de uuids a ignorar
			db.execSQL(createUuidToIgnoreSql);

		// Steps for version 6 run on every upgrade, since all earlier cases fall through to here.
		case 6:
			//añadir el tipo de evento
			db.execSQL(alterFcAddEventPointType);
			//añadir el version_db en actividades
			db.execSQL(alterActividadesAddVersionDb);
		}
	}

}

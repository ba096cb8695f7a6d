/*
 * Starts the Pulsometer application and checks that its shared database, file PULSOMETER, is at
 * version 7 with five named tables. It then writes a version 1 database by hand, with no HRV table
 * and one ACTIVIDADES row. It opens that database through DatabaseHelper at version 7 and checks
 * that the old row gained a UUID and a VERSION of 1, and that REGISTRO_HRV exists.
 */
package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PulsometerStartTest {

  @Test
  public void applicationStartsWithItsDatabaseTables() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof Pulsometer);
    // Runs startup work the application posted before the shared database is opened.
    ShadowLooper.idleMainLooper();

    SQLiteDatabase db = SharedDatabase.getInstance().openDatabase();
    assertEquals("PULSOMETER", new java.io.File(db.getPath()).getName());
    assertEquals(7, db.getVersion());
    List<String> tables = new ArrayList<>();
    // sqlite_master may list more tables than these five, so only containment is checked, not
    // equality.
    try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
      while (c.moveToNext()) tables.add(c.getString(0));
    }
    for (String table : new String[]{"ACTIVIDADES", "REGISTRO_FC", "REGISTRO_MEDIDAS", "REGISTRO_HRV", "UUID_TO_IGNORE"}) {
      assertTrue(table + " in " + tables, tables.contains(table));
    }
  }

  /** A database of the first version (no HRV table yet) with one session opens at version 7. */
  @Test
  public void aFirstVersionDatabaseIsBroughtForward() {
    // A separate name keeps this database apart from the shared PULSOMETER one.
    String path = RuntimeEnvironment.getApplication().getDatabasePath("PULSOMETER_V1").getPath();
    // The databases directory may not exist yet, and openOrCreateDatabase needs it.
    new java.io.File(path).getParentFile().mkdirs();
    SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
    old.execSQL("CREATE TABLE ACTIVIDADES (ID INTEGER PRIMARY KEY AUTOINCREMENT, FECHA DATE, TITLE TEXT)");
    old.execSQL("CREATE TABLE REGISTRO_FC (ID_ACTIVIDAD INTEGER, TIME_SPAN INTEGER, FC INTEGER)");
    old.execSQL("CREATE TABLE REGISTRO_MEDIDAS (ID_ACTIVIDAD INTEGER, FC_MEDIA INTEGER)");
    old.execSQL("INSERT INTO ACTIVIDADES (FECHA, TITLE) VALUES ('2015-06-01 10:00:00', 'Run')");
    old.setVersion(1);
    // Closed before the helper opens the same file.
    old.close();

    SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "PULSOMETER_V1", null, 7)
        .getWritableDatabase();
    assertEquals(7, db.getVersion());
    // rawQuery throws if any of these columns is missing, so the query itself checks that the
    // columns were added.
    try (Cursor c = db.rawQuery("SELECT UUID, VERSION, VERSION_DB FROM ACTIVIDADES", null)) {
      assertTrue(c.moveToFirst());
      // The existing row gets a non-empty UUID and a VERSION of 1.
      assertFalse(c.getString(0).isEmpty());
      assertEquals(1, c.getInt(1));
    }
    try (Cursor c = db.rawQuery("SELECT ORTHOSTATIC_DATA, ORTHO_SUPINE, UUID FROM REGISTRO_HRV", null)) {
      // Three columns back means each named column exists in the new table.
      assertEquals(3, c.getColumnCount());
    }
    db.close();
  }
}

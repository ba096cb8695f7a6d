package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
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
    ShadowLooper.idleMainLooper();

    SQLiteDatabase db = SharedDatabase.getInstance().openDatabase();
    assertEquals("PULSOMETER", new java.io.File(db.getPath()).getName());
    assertEquals(7, db.getVersion());
    List<String> tables = new ArrayList<>();
    try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
      while (c.moveToNext()) tables.add(c.getString(0));
    }
    for (String table : new String[]{"ACTIVIDADES", "REGISTRO_FC", "REGISTRO_MEDIDAS", "REGISTRO_HRV", "UUID_TO_IGNORE"}) {
      assertTrue(table + " in " + tables, tables.contains(table));
    }
  }
}

/*
 * Each test starts from the two sessions twoSessions writes straight into the shared database:
 * run, untitled, with five pulse rows (one negative) and RR strings, and ride, titled, with three
 * rows and no RR data. The tests then drive the real screens under Robolectric and check what they
 * show against those rows, or read the tables back after an edit, a recalculation, an export or a
 * delete. waitFor covers the screens' background loading by sleeping and running the main looper
 * in turns until a condition holds.
 */
package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garvezo.pulsometer.util.Prefs;
import com.melvotra.utils.Utils2;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ru.bartwell.exfilepicker.ExFilePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** History list and activity details (P5), on two sessions stored as the app records them. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHistoryTest {

  /**
   * Connection from SharedDatabase, used both to seed the rows and to read them back after the
   * screens write.
   */
  SQLiteDatabase db;
  /**
   * ACTIVIDADES ids of the two seeded sessions.
   */
  long run, ride;

  /** A session as MainActivity.startSession, the services' REGISTRO_FC rows and their final REGISTRO_MEDIDAS row. */
  long session(String title, String sports, int[] fc, String[] rr, String measures) {
    ContentValues values = new ContentValues();
    // The day digit comes from the row count (5 % 9 = 5, 3 % 9 = 3), so sessions of different
    // lengths get different FECHA values.
    values.put("FECHA", "2026-03-0" + (fc.length % 9) + " 10:00:00");
    values.put("TITLE", title);
    values.put("DESCRIPCION", "");
    values.put("PUNTUACION", 3);
    values.put("ACTIVIDADES_REALIZADAS", sports);
    long id = db.insert("ACTIVIDADES", null, values);
    // One REGISTRO_FC row per pulse, TIME_SPAN i * 1000 apart, each with its RR string in the
    // "a;b;c" form; rr must have at least as many entries as fc.
    for (int i = 0; i < fc.length; i++) {
      db.execSQL("INSERT INTO REGISTRO_FC (ID_ACTIVIDAD, TIME_SPAN, FC, TIPO_ACTIVIDAD, MEDIDA_CAL_ACTIVIDAD, EVENT_POINT_TYPE, RR_INTERVALS) VALUES ("
          + id + ", " + (i * 1000) + ", " + fc[i] + ", 2, 7.0, 0, '" + rr[i] + "')");
    }
    // measures is spliced in as the fifteen values after the id, so its count and order must match
    // the column list.
    db.execSQL("INSERT INTO REGISTRO_MEDIDAS (ID_ACTIVIDAD, FC_MEDIA, FC_MAX, TIEMPO_ZBASICA_A, TIEMPO_ZBASICA_QGRASA, CALORIAS, DURACION, TIEMPO_ENZONA_PERSONALIZADA, TIEMPO_ENCIMA_PERSONALIZADA, TIEMPO_DEBAJO_PERSONALIZADA, POR_Z0, POR_Z1, POR_Z2, POR_Z3, POR_Z4, POR_Z5) VALUES ("
        + id + ", " + measures + ")");
    return id;
  }

  @Before
  public void twoSessions() {
    ShadowLooper.idleMainLooper();
    db = SharedDatabase.getInstance().openDatabase();
    // The three tables are emptied first, so rows left by an earlier test don't change the counts.
    for (String table : new String[]{"ACTIVIDADES", "REGISTRO_FC", "REGISTRO_MEDIDAS"}) db.delete(table, null, null);
    // run: sport "@2", a -120 pulse in the third row with an empty RR string; its measures give
    // mean 117, max 130, 12 calories, 60000 ms, 20000 ms in, 5000 ms above and 35000 ms below the
    // personal zone.
    run = session("", "@2", new int[]{100, 110, -120, 130, 125},
        new String[]{"800;810", "790;850", "", "780", "800;860;700"},
        "117, 130, 30000, 30000, 12, 60000, 20000, 5000, 35000, 0, 10, 20, 20, 10, 0");
    // ride: sports "@6@5" and all three personal-zone times 0, which the details test expects to
    // hide one pie chart.
    ride = session("EVENING RIDE", "@6@5", new int[]{90, 95, 99}, new String[]{"", "", ""},
        "95, 99, 0, 3000, 2, 3000, 0, 0, 0, 3, 0, 0, 0, 0, 0");
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Up to 250 rounds of a 20 ms sleep plus 20 ms of looper time, about 5 s; the final assert
    // fails if the condition still doesn't hold.
    for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
    assertTrue(condition.getAsBoolean());
  }

  DetallesActividad details(long id) throws InterruptedException {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetallesActividad.class).putExtra("ID_ACTIVIDAD", id);
    DetallesActividad details = Robolectric.buildActivity(DetallesActividad.class, intent).setup().get();
    // The details screen loads in the background and is ready once pageChanged is set and its
    // loading dialog is closed.
    waitFor(() -> details.pageChanged && !details.loadingDialog.isShowing());
    return details;
  }

  static String text(DetallesActividad details, int id) {
    return ((TextView) details.findViewById(id)).getText().toString();
  }

  @Test
  public void historyListsBothSessionsAndOpensTheDetails() {
    ActivityController<ActivityHistorialActividades> screen = Robolectric.buildActivity(ActivityHistorialActividades.class).setup();
    ActivityHistorialActividades history = screen.get();
    ListView list = history.listView;
    assertEquals(2, list.getAdapter().getCount());
    // Item 0 is ride and item 1 is run; run's empty title shows as the no-title string and its
    // time is its DURACION of 60000 ms, formatted.
    assertEquals("EVENING RIDE", ((HistorialItem) list.getAdapter().getItem(0)).getTitulo());
    assertEquals(history.getString(R.string.detallesactividad_noTitle), ((HistorialItem) list.getAdapter().getItem(1)).getTitulo());
    assertEquals(Utils2.formatDuration(60000), ((HistorialItem) list.getAdapter().getItem(1)).getTiempo());

    // Clicking position 1 (run) must start DetallesActividad with run's id.
    list.performItemClick(null, 1, 0);
    Intent opened = shadowOf(history).getNextStartedActivity();
    assertEquals(DetallesActividad.class.getName(), opened.getComponent().getClassName());
    assertEquals(run, opened.getLongExtra("ID_ACTIVIDAD", -1));

    // A data change (as sync broadcasts it) is shown on return.
    session("IMPORTED", "@1", new int[]{80}, new String[]{""}, "80, 80, 0, 0, 0, 1000, 0, 0, 0, 1, 0, 0, 0, 0, 0");
    history.sendBroadcast(new Intent("com.example.pulsometer.intents.REFRESH_UI_BY_DATA_CHANGED"));
    ShadowLooper.idleMainLooper();
    // Read after the pause and resume, the list must also hold the added session: 3 items.
    screen.pause().resume();
    assertEquals(3, history.listView.getAdapter().getCount());
  }

  @Test
  public void detailsShowTheFiguresOfTheRows() throws Exception {
    DetallesActividad details = details(run);
    assertEquals("130/100", text(details, R.id.tx_resumen_fcMaximo));
    // The mean and calories are FC_MEDIA 117 and CALORIAS 12 of run's REGISTRO_MEDIDAS row.
    assertEquals("117", text(details, R.id.tx_resumen_fcMedio));
    assertEquals("12", text(details, R.id.tx_resumen_calorias));
    assertEquals(Utils2.formatDuration(60000), text(details, R.id.tx_resumen_duracion));
    // R-R 800 810 790 850 780 800 860 700: mean 799, SDNN 49, RMSSD 74, 4 successive differences over 50 ms (50 %)
    String hrv = text(details, R.id.poincare_data);
    assertTrue(hrv, hrv.contains("AVNN: 799 ") && hrv.contains("SDNN: 49 ") && hrv.contains("RMSSD: 74 ")
        && hrv.contains("NN50: 4 ") && hrv.contains("pNN50: 50 ") && hrv.contains("HRV: 86"));
    // Time above the personal zone: TIEMPO_ENCIMA_PERSONALIZADA, 5000 ms.
    assertEquals(Utils2.formatTime(5000), text(details, R.id.tx_resumen_tzp_porarriba));
    // Three pies for run, whose personal-zone times are not all 0.
    assertEquals(3, details.chartFragment.getPieChartCount());

    // The full chart of the same rows.
    details.findViewById(R.id.im_fragment_resument_actividad_fullscreenfc).performClick();
    Intent full = shadowOf(details).getNextStartedActivity();
    FcCharViewActivity chart = Robolectric.buildActivity(FcCharViewActivity.class, full).setup().get();
    waitFor(() -> !chart.loadingDialog.isShowing());
    // One chart entry for each of run's five REGISTRO_FC rows, the negative one included.
    assertEquals(5, chart.chart.getData().getEntryCount());

    // The second session has no personal zone: its pie is hidden.
    DetallesActividad other = details(ride);
    assertEquals(2, other.chartFragment.getPieChartCount());
    // A non-empty TITLE becomes the action bar title.
    assertEquals("EVENING RIDE", other.getSupportActionBar().getTitle().toString());
  }

  @Test
  public void anEditIsSavedAndShownAgainAndAnEmptyTitleShowsNoTitle() throws Exception {
    DetallesActividad details = details(ride);
    shadowOf(details).clickMenuItem(R.id.action_detallesactividad_editar);
    ((EditText) details.findViewById(R.id.edt_resumenActividadTitulo)).setText("hill repeats");
    ((EditText) details.findViewById(R.id.edt_resumenActividadComentarios)).setText("windy");
    // buttonSecondary saves the edited title and comment.
    details.buttonSecondary.performClick();

    DetallesActividad again = details(ride);
    // The saved title comes back upper-cased, and the sports "@6@5" come back as selectedSports 5
    // and 6.
    assertEquals("HILL REPEATS", again.getSupportActionBar().getTitle().toString());
    assertEquals("windy", text(again, R.id.tx_fragment_resumenActividad_comentarios));
    assertTrue(again.selectedSports[5] && again.selectedSports[6]);

    shadowOf(again).clickMenuItem(R.id.action_detallesactividad_editar);
    ((EditText) again.findViewById(R.id.edt_resumenActividadTitulo)).setText("");
    again.buttonSecondary.performClick();
    // An emptied title is shown as the no-title string and stored as ""; saving also rewrites the
    // sports as "5,6", no longer in the "@" form.
    assertEquals(again.getString(R.string.detallesactividad_noTitle), again.getSupportActionBar().getTitle().toString());
    try (Cursor c = db.rawQuery("SELECT TITLE, ACTIVIDADES_REALIZADAS FROM ACTIVIDADES WHERE ID=" + ride, null)) {
      c.moveToFirst();
      assertEquals("", c.getString(0));
      assertEquals("5,6", c.getString(1));
    }
  }

  @Test
  public void recalculationRefusesABadMaxHeartRateAndStoresAGoodOne() throws Exception {
    DetallesActividad details = details(run);
    shadowOf(details).clickMenuItem(R.id.action_detallesactividad_recalcular);
    // Confirms the first dialog, which opens the fix dialog read next.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    AlertDialog fix = ShadowAlertDialog.getLatestAlertDialog();
    ((ToggleButton) fix.findViewById(R.id.tb_fix_fcmax)).setChecked(true);
    ((EditText) fix.findViewById(R.id.edt_fix_fcmax)).setText("20");
    fix.findViewById(R.id.buttonOk).performClick();
    // A maximum heart rate of 20 is refused with a toast and the dialog stays open.
    assertEquals(details.getString(R.string.toast_dialog_fix_measurements_inputcorrectvalue), ShadowToast.getTextOfLatestToast());
    assertTrue(fix.isShowing());

    ((EditText) fix.findViewById(R.id.edt_fix_fcmax)).setText("150");
    // 150 is accepted: once the background work ends the screen starts itself again for the same
    // activity id.
    fix.findViewById(R.id.buttonOk).performClick();
    waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
    Intent reopened = shadowOf(details).getNextStartedActivity();
    assertEquals(run, reopened.getLongExtra("ID_ACTIVIDAD", -1));
    // The -120 row counts as 120 in the stored mean.
    try (Cursor c = db.rawQuery("SELECT FC_MEDIA, FC_MAX FROM REGISTRO_MEDIDAS WHERE ID_ACTIVIDAD=" + run, null)) {
      c.moveToFirst();
      assertEquals(117, c.getInt(0)); // (100+110+120+130+125)/5
      // FC_MAX stays 130, the highest pulse of the rows.
      assertEquals(130, c.getInt(1));
    }
  }

  @Test
  public void csvExportWritesTheRows() throws Exception {
    File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "csv");
    folder.mkdirs();
    // The export folder lives under the app's files and is set in FOLDER_CSV_EXPORTS before the
    // screen opens.
    Prefs.putString("FOLDER_CSV_EXPORTS", folder.getPath());
    DetallesActividad details = details(run);
    shadowOf(details).clickMenuItem(R.id.action_detallesactividad_exportarcsv);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) dialog.findViewById(R.id.editText)).setText(".hidden");
    dialog.findViewById(R.id.buttonOk).performClick();
    assertEquals(details.getString(R.string.tx_dialog_detallesactividad_guardararchivo_edtext_seterror),
        ((EditText) dialog.findViewById(R.id.editText)).getError().toString());

    ((EditText) dialog.findViewById(R.id.editText)).setText("run");
    // A valid name writes run.csv into the folder behind a progress dialog, waited out below.
    dialog.findViewById(R.id.buttonOk).performClick();
    Dialog progress = ShadowDialog.getLatestDialog();
    waitFor(() -> !progress.isShowing());
    String content = new String(Files.readAllBytes(new File(folder, "run.csv").toPath()));
    assertTrue(content, content.contains("Max HR:\t130") && content.contains("Average HR:\t117"));
    // Rows carry their time span (2000 for the third row); the negative pulse is written as 120
    // and marked FAIL, while 125 is OK.
    assertTrue(content, content.contains("2000\t") && content.contains("\t120\tFAIL\n") && content.contains("\t125\tOK\n"));
  }

  @Test
  public void aZonePieIsSavedAsPngInTheFolderPicked() throws Exception {
    // The folder must exist before the screen opens, since the picker's answer is expected to be
    // this path.
    File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
    pictures.mkdirs();
    DetallesActividad details = details(run);
    details.findViewById(R.id.im_detallesactividad_save_piezonas).performClick();
    Dialog sheet = ShadowDialog.getLatestDialog();
    GridView options = (GridView) sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
    // Position 1 in the bottom sheet grid opens the save dialog.
    options.performItemClick(null, 1, 0);
    ShadowLooper.idleMainLooper();
    AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
    save.findViewById(R.id.buttonFolder).performClick();

    // The picker stand-in returns the first folder of external storage; the dialog opens again with it.
    Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
    Activity picker = Robolectric.buildActivity(ExFilePickerActivity.class, pick).setup().get();
    // Hands the picker's result code and intent back to the details screen as its activity result.
    shadowOf(details).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    // The save dialog is shown anew with the picked folder, so this waits until the latest dialog
    // is a different one.
    waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != save);
    assertEquals(pictures.getPath(), Prefs.getString("FOLDER_IMG_EXPORTS", ""));
    AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
    again.findViewById(R.id.buttonOk).performClick();
    // OK writes the PNG into the chosen folder with a non-zero size.
    assertTrue(new File(pictures, "Pulsometer_zones_chart.png").length() > 0);
  }

  @Test
  public void deleteRemovesTheActivityAndItsRows() throws Exception {
    DetallesActividad details = details(run);
    shadowOf(details).clickMenuItem(R.id.action_detallesactividad_borrar);
    // Confirming the delete must finish the screen and remove run from all three tables.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(details.isFinishing());
    for (String sql : new String[]{"SELECT * FROM ACTIVIDADES WHERE ID=", "SELECT * FROM REGISTRO_FC WHERE ID_ACTIVIDAD=",
        "SELECT * FROM REGISTRO_MEDIDAS WHERE ID_ACTIVIDAD="}) {
      try (Cursor c = db.rawQuery(sql + run, null)) {
        assertEquals(sql, 0, c.getCount());
      }
    }
    ActivityHistorialActividades history = Robolectric.buildActivity(ActivityHistorialActividades.class).setup().get();
    // A fresh history screen then lists only ride.
    assertEquals(1, history.listView.getAdapter().getCount());
  }
}

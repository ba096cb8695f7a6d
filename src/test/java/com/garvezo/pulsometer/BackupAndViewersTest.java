/*
 * Tests the database backup and restore screen and the two file viewers against one known data
 * set. Before each test every table in TABLES is emptied and refilled with one activity, its five
 * heart-rate rows, one measures row and one HRV test; the ids of the activity and the test are
 * kept in run and test. Files are made with the export utilities and opened through open(), which
 * goes by the manifest's VIEW handler. waitFor() drives the looper while background work finishes.
 * Each viewer's save menu is used twice: the first save brings back the deleted rows, and the
 * second is refused.
 */
package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.garvezo.pulsometer.util.ActivitySessionViewer;
import com.garvezo.pulsometer.util.Prefs;
import com.garvezo.pulsometer.util.TestSessionViewer;
import com.melvotra.utils.DataExportUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ru.bartwell.exfilepicker.ExFilePickerActivity;

/** Backup / restore of the database and the viewers of exported activity and test files (P10). */
@RunWith(RobolectricTestRunner.class)
public class BackupAndViewersTest {

  /**
   * All of these are emptied before each test, while the backup test later empties only the first
   * four.
   */
  static final String[] TABLES = {"ACTIVIDADES", "REGISTRO_FC", "REGISTRO_MEDIDAS", "REGISTRO_HRV", "UUID_TO_IGNORE"};
  /**
   * Opened from the shared instance, and used both to seed rows and to count them.
   */
  SQLiteDatabase db;
  long run, test;

  @Before
  public void oneActivityAndOneTest() {
    ShadowLooper.idleMainLooper();
    db = SharedDatabase.getInstance().openDatabase();
    for (String table : TABLES) db.delete(table, null, null);
    db.execSQL("INSERT INTO ACTIVIDADES (FECHA, TITLE, DESCRIPCION, PUNTUACION, ACTIVIDADES_REALIZADAS, UUID, VERSION) VALUES (?, ?, '', 3, '@2', ?, 1)",
        new Object[]{"2026-03-05 10:00:00", "MORNING RUN", "run-uuid"});
    // The activity's id is assigned by the database, so it is read back here to use as
    // ID_ACTIVIDAD.
    try (Cursor c = db.rawQuery("SELECT ID FROM ACTIVIDADES", null)) {
      c.moveToFirst();
      run = c.getLong(0);
    }
    // The rows are one second apart. The third has a negative rate and no RR data, so only the
    // other four rows supply R-R intervals.
    int[] fc = {100, 110, -120, 130, 125};
    String[] rr = {"800;810", "790;850", "", "780", "800;860;700"};
    for (int i = 0; i < fc.length; i++) {
      db.execSQL("INSERT INTO REGISTRO_FC (ID_ACTIVIDAD, TIME_SPAN, FC, TIPO_ACTIVIDAD, MEDIDA_CAL_ACTIVIDAD, EVENT_POINT_TYPE, RR_INTERVALS) VALUES (?, ?, ?, 2, 7.0, 0, ?)",
          new Object[]{run, i * 1000, fc[i], rr[i]});
    }
    db.execSQL("INSERT INTO REGISTRO_MEDIDAS (ID_ACTIVIDAD, FC_MEDIA, FC_MAX, TIEMPO_ZBASICA_A, TIEMPO_ZBASICA_QGRASA, CALORIAS, DURACION, TIEMPO_ENZONA_PERSONALIZADA, TIEMPO_ENCIMA_PERSONALIZADA, TIEMPO_DEBAJO_PERSONALIZADA, POR_Z0, POR_Z1, POR_Z2, POR_Z3, POR_Z4, POR_Z5, ZP_DESDE, ZP_HASTA) VALUES (?, 117, 130, 30000, 30000, 12, 60000, 20000, 5000, 35000, 0, 10, 20, 20, 10, 0, 100, 140)",
        new Object[]{run});
    db.execSQL("INSERT INTO REGISTRO_HRV (FECHA, FC_REPOSO, RR_RAW_DATA, AVNN, SDNN, RMSSD, NN50, PNN50, UUID) VALUES ('2026-03-06 07:00', 52, '1000;1080;990;1100', 1042.5, 55.0, 91.0, 3, 100, 'test-uuid')");
    // The test's id is read back for the export in the test-viewer tests.
    try (Cursor c = db.rawQuery("SELECT ID FROM REGISTRO_HRV", null)) {
      c.moveToFirst();
      test = c.getLong(0);
    }
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Up to 250 rounds of 20 ms, about 5 s, each one also advancing the main looper by 20 ms so
    // posted and delayed work runs. The final assert fails if time ran out.
    for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
    assertTrue(condition.getAsBoolean());
  }

  int count(String sql) {
    try (Cursor c = db.rawQuery(sql, null)) {
      // Only the number of matching rows is used, and the cursor is closed on return.
      return c.getCount();
    }
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** The file, received into the phone's storage, opened by a VIEW intent on the activity the manifest resolves it to. */
  static <T extends Activity> T open(Class<T> viewer, File file) throws Exception {
    // The copy replaces any earlier one of the same name, so each call opens the file just given.
    File received = new File(Environment.getExternalStorageDirectory(), file.getName());
    received.getParentFile().mkdirs();
    Files.copy(file.toPath(), received.toPath(), StandardCopyOption.REPLACE_EXISTING);
    Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(received), "application/octet-stream");
    List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
    // open() fails unless exactly one activity handles the intent and it is the expected viewer.
    assertEquals(1, handlers.size());
    assertEquals(viewer.getName(), handlers.get(0).activityInfo.name);
    return Robolectric.buildActivity(viewer, view).setup().get();
  }

  @Test
  public void backupThenChangeThenRestoreBringsTheDataBack() throws Exception {
    Prefs.putBoolean("MOSTRAR_BIENVENIDA", false);
    Prefs.putBoolean("FCMAX_CONFIGURADO", true);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(R.id.drawer_backup).performClick();
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(BackupActivity.class.getName(), started.getComponent().getClassName());
    BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, started).setup().get();

    // Deleted first so that a non-empty file proves this export wrote it.
    File pdb = new File(Environment.getExternalStorageDirectory(), "PULSOMETER_DATA_BASE.pdb");
    pdb.delete();
    backup.findViewById(R.id.bt_backup_export).performClick();
    AlertDialog describe = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) describe.findViewById(R.id.edt_info)).setText("before the trip");
    describe.findViewById(R.id.bt_ok).performClick();
    // The export runs in the background. It is done when the file has data and its progress dialog
    // is closed.
    waitFor(() -> pdb.length() > 0 && !ShadowDialog.getLatestDialog().isShowing());

    // These four tables are emptied so that the restore has to bring their rows back.
    db.delete("REGISTRO_FC", null, null);
    db.delete("REGISTRO_MEDIDAS", null, null);
    db.delete("ACTIVIDADES", null, null);
    db.delete("REGISTRO_HRV", null, null);

    backup.findViewById(R.id.bt_backup_import).performClick();
    // The import opens the file picker for a result, and the picker's own result is passed back to
    // the backup screen.
    Intent pick = shadowOf(backup).getNextStartedActivityForResult().intent;
    Activity picker = Robolectric.buildActivity(ExFilePickerActivity.class, pick).setup().get();
    shadowOf(backup).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    // The confirmation is the first alert that is neither the description dialog nor a progress
    // dialog.
    waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != describe && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    String message = shadowOf(ask).getMessage().toString();
    // The message must carry the description entered at export and a backup date.
    assertTrue(message, message.contains("Description: before the trip") && message.contains("Date of backup: "));
    ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
    // The restore is finished once the progress dialog's button is enabled.
    waitFor(() -> progress.findViewById(R.id.button).isEnabled());

    assertEquals(1, count("SELECT * FROM ACTIVIDADES WHERE TITLE='MORNING RUN' AND UUID='run-uuid'"));
    assertEquals(5, count("SELECT * FROM REGISTRO_FC"));
    assertEquals(1, count("SELECT * FROM REGISTRO_MEDIDAS WHERE FC_MAX=130 AND CALORIAS=12"));
    assertEquals(1, count("SELECT * FROM REGISTRO_HRV WHERE UUID='test-uuid' AND FC_REPOSO=52"));
  }

  @Test
  public void anExportedActivityShowsItsFiguresAndIsSavedOnce() throws Exception {
    // Writes the run to an activity file and then opens it in the viewer the manifest resolves.
    File pds = DataExportUtils.exportActivitySession(RuntimeEnvironment.getApplication(), run);
    ActivitySessionViewer viewer = open(ActivitySessionViewer.class, pds);
    // Loading runs in the background, so the test waits until the R-R text is filled and the
    // loading dialog is closed.
    waitFor(() -> text(viewer, R.id.poincare_data).length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
    assertEquals("MORNING RUN", viewer.getSupportActionBar().getTitle().toString());
    // 130 is the FC_MAX stored in the measures row.
    assertEquals("130/100", text(viewer, R.id.tx_resumen_fcMaximo));
    assertEquals("117", text(viewer, R.id.tx_resumen_fcMedio));
    assertEquals("12", text(viewer, R.id.tx_resumen_calorias));
    // the same R-R figures as the activity details show for these rows
    String hrv = text(viewer, R.id.poincare_data);
    assertTrue(hrv, hrv.contains("AVNN: 799 ") && hrv.contains("SDNN: 49 ") && hrv.contains("RMSSD: 74 ")
        && hrv.contains("NN50: 4 ") && hrv.contains("pNN50: 50 "));

    // With every table empty, the save can only rebuild the run from the file.
    for (String table : TABLES) db.delete(table, null, null);
    shadowOf(viewer).clickMenuItem(R.id.action_viewer_savetodatabase);
    assertEquals(viewer.getString(R.string.calcularfcreposo_toast_datosGuardados), ShadowToast.getTextOfLatestToast());
    assertEquals(1, count("SELECT * FROM ACTIVIDADES WHERE TITLE='MORNING RUN' AND UUID='run-uuid'"));
    assertEquals(5, count("SELECT * FROM REGISTRO_FC"));
    assertEquals(1, count("SELECT * FROM REGISTRO_MEDIDAS WHERE FC_MEDIA=117"));

    // A second save finds the run already stored and shows a dialog instead, so one activity
    // remains.
    shadowOf(viewer).clickMenuItem(R.id.action_viewer_savetodatabase);
    assertEquals(viewer.getString(R.string.dialog_testviewer_alreadyindatabases),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    assertEquals(1, count("SELECT * FROM ACTIVIDADES"));
  }

  @Test
  public void anExportedTestShowsItsFiguresAndIsSavedOnce() throws Exception {
    // The test's export is opened in the test viewer, which shows its stored figures.
    File pts = DataExportUtils.exportTestSession(RuntimeEnvironment.getApplication(), test);
    TestSessionViewer viewer = open(TestSessionViewer.class, pts);
    ShadowLooper.idleMainLooper();
    assertEquals("52", text(viewer, R.id.tx_fcreposo_fcmin_itemValue));
    assertEquals("AVNN: 1042.5", text(viewer, R.id.tx_fcreposo_avnn_itemValue));
    // 91.0 is the stored figure, since the intervals 1000, 1080, 990, 1100 would give √(26600 / 3)
    // ≈ 94. AVNN matches either way, at 4170 / 4 = 1042.5.
    assertEquals("RMSSD: 91.0", text(viewer, R.id.tx_fcreposo_rmssd_itemValue));

    for (String table : TABLES) db.delete(table, null, null);
    shadowOf(viewer).clickMenuItem(R.id.action_viewer_savetodatabase);
    // Unlike the activity viewer, saving a test asks for confirmation first.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(viewer.getString(R.string.calcularfcreposo_toast_datosGuardados), ShadowToast.getTextOfLatestToast());
    assertEquals(1, count("SELECT * FROM REGISTRO_HRV WHERE UUID='test-uuid' AND RR_RAW_DATA='1000;1080;990;1100'"));

    // A second confirmed save is refused with a dialog and leaves one HRV row.
    shadowOf(viewer).clickMenuItem(R.id.action_viewer_savetodatabase);
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(viewer.getString(R.string.dialog_testviewer_alreadyindatabases),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    assertEquals(1, count("SELECT * FROM REGISTRO_HRV"));
  }

  @Test
  public void aDamagedOrWrongFileShowsTheError() throws Exception {
    File damaged = new File(RuntimeEnvironment.getApplication().getFilesDir(), "damaged.pts");
    try (FileOutputStream out = new FileOutputStream(damaged)) {
      // Plain text under a .pts name, so the viewer cannot read it as a test file.
      out.write("not a zip".getBytes());
    }
    TestSessionViewer testViewer = open(TestSessionViewer.class, damaged);
    // An activity export renamed with the backup extension, made ready for the last case.
    File notABackup = new File(damaged.getParent(), "run.pdb");
    assertTrue(DataExportUtils.exportActivitySession(RuntimeEnvironment.getApplication(), run).renameTo(notABackup));
    assertEquals(testViewer.getString(R.string.toast_fcreposo_nosepudocompletar), ShadowToast.getTextOfLatestToast());
    assertTrue(testViewer.isFinishing());

    // a test file is no activity file
    File pts = DataExportUtils.exportTestSession(RuntimeEnvironment.getApplication(), test);
    File wrong = new File(pts.getParent(), "wrong.pds");
    assertTrue(pts.renameTo(wrong));
    // Reset so that the toast from the first viewer cannot satisfy the next assert.
    ShadowToast.reset();
    ActivitySessionViewer activityViewer = open(ActivitySessionViewer.class, wrong);
    assertEquals(activityViewer.getString(R.string.toast_fcreposo_nosepudocompletar), ShadowToast.getTextOfLatestToast());
    assertTrue(activityViewer.isFinishing());

    // an activity file is no backup: its metadata can't be read
    ShadowToast.reset();
    BackupActivity backup = open(BackupActivity.class, notABackup);
    // The backup's metadata is read in the background, so the toast appears only later.
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(backup.getString(R.string.detallesActividad_toast_noRegistros), ShadowToast.getTextOfLatestToast());
  }
}

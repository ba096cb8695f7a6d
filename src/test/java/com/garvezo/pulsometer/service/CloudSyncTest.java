/*
 * Checks cloud sync against a Drive folder on local disk and against the Fit APIs as they run
 * under Robolectric. Each test writes sessions straight into the shared database with session().
 * It opens their summary screen and backs out of it to save them, then runs the sync service that
 * the save started. Results are read back from the database, the folder and the Fit session read
 * API. setUp empties the session tables and resets the sync prefs, since both outlive a test, and
 * points gdrive.folder at a new temp directory each time.
 */
package com.garvezo.pulsometer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.ResumenActividad;
import com.garvezo.pulsometer.SharedDatabase;
import com.garvezo.pulsometer.util.Prefs;
import com.garvezo.pulsometer.util.SyncOnCloudActivity;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResult;
import com.melvotra.utils.DataExportUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Cloud sync (P11): the sync screen, and the sync services started when a session is saved. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

  /**
   * Shared by the helpers and set afresh by setUp before each test.
   */
  Application app;
  SQLiteDatabase db;
  File drive;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    ShadowLooper.idleMainLooper();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    db = SharedDatabase.getInstance().openDatabase();
    // Every table a session writes to, plus UUID_TO_IGNORE, is emptied so that counts and file
    // checks see only this test's rows.
    for (String table : new String[]{"ACTIVIDADES", "REGISTRO_FC", "REGISTRO_MEDIDAS", "REGISTRO_HRV", "UUID_TO_IGNORE"}) {
      db.delete(table, null, null);
    }
    // Prefs outlive a test (static); both sync switches start off.
    Prefs.putBoolean("SYNC_WITH_GDRIVE", false);
    Prefs.putBoolean("SYNC_WITH_FIT", false);
    Prefs.putBoolean("DELETE_IGNORED", false);
    drive = Files.createTempDirectory("gdrive").toFile();
    // Each test gets a new directory here; the sync files the tests look for are under its
    // Pulsometer__data_sync subfolder.
    System.setProperty("gdrive.folder", drive.getPath());
  }

  /** A session as MainActivity.startSession and the measuring services write it. */
  long session(String title) {
    // Writes one ACTIVIDADES row, four REGISTRO_FC rows one second apart with pulses 100, 110, 120
    // and 130, and one REGISTRO_MEDIDAS summary. The random UUID is what the sync file name and
    // the Fit session identifier are matched on.
    ContentValues values = new ContentValues();
    values.put("FECHA", "2026-03-01 10:00:00");
    values.put("TITLE", title);
    values.put("DESCRIPCION", "");
    values.put("PUNTUACION", 0);
    values.put("ACTIVIDADES_REALIZADAS", "@2");
    values.put("UUID", UUID.randomUUID().toString());
    values.put("VERSION_DB", 1);
    long id = db.insert("ACTIVIDADES", null, values);
    // The rows start a minute back, so they fall inside the Fit read's 0..now interval; for
    // example, row 3 is at start + 3000 ms.
    long start = System.currentTimeMillis() - 60000;
    for (int i = 0; i < 4; i++) {
      db.execSQL("INSERT INTO REGISTRO_FC (ID_ACTIVIDAD, TIME_SPAN, FC, TIPO_ACTIVIDAD, MEDIDA_CAL_ACTIVIDAD, EVENT_POINT_TYPE, RR_INTERVALS) VALUES (?, ?, ?, 2, 7.0, 0, '')",
          new Object[]{id, start + i * 1000, 100 + i * 10});
    }
    // FC_MEDIA 115 is the mean of 100, 110, 120 and 130, and FC_MAX 130 is the highest of them.
    db.execSQL("INSERT INTO REGISTRO_MEDIDAS (ID_ACTIVIDAD, FC_MEDIA, FC_MAX, TIEMPO_ZBASICA_A, TIEMPO_ZBASICA_QGRASA, CALORIAS, DURACION, TIEMPO_ENZONA_PERSONALIZADA, TIEMPO_ENCIMA_PERSONALIZADA, TIEMPO_DEBAJO_PERSONALIZADA, POR_Z0, POR_Z1, POR_Z2, POR_Z3, POR_Z4, POR_Z5) VALUES (?, 115, 130, 0, 4000, 3, 4000, 0, 0, 0, 0, 100, 0, 0, 0, 0)",
        new Object[]{id});
    return id;
  }

  String uuid(long id) {
    // moveToFirst assumes the row exists; the helpers only call this for ids that session() has
    // just written.
    try (Cursor c = db.rawQuery("SELECT UUID FROM ACTIVIDADES WHERE ID = ?", new String[]{String.valueOf(id)})) {
      c.moveToFirst();
      return c.getString(0);
    }
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls up to 1000 times at 20 ms, about 20 s at most, idling the main looper 20 ms each round
    // so that posted and delayed work runs. The final assert fails the test if the condition never
    // held.
    for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
    assertTrue(condition.getAsBoolean());
  }

  /** Saves a session from its summary screen; returns the intent that started the service, if it started. */
  Intent saveSession(long id, Class<?> service) {
    ResumenActividad summary = Robolectric.buildActivity(ResumenActividad.class,
        new Intent(app, ResumenActividad.class).putExtra("ID_ACTIVIDAD", id)).setup().get();
    // Backing out of the summary screen is what saves the session and starts the sync services.
    summary.onBackPressed();
    // Takes started services in order, skipping intents without a component, and returns the first
    // one of the wanted class. Services started before it are consumed on the way.
    for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
      if (started.getComponent() != null && started.getComponent().getClassName().equals(service.getName())) return started;
    }
    return null;
  }

  /** Another device's session, as its sync left it in the Drive folder; returns its UUID. */
  String remoteSession(String title) {
    // Exports the session to a .pds file, moves the file into the sync subfolder, and then deletes
    // its ACTIVIDADES and REGISTRO_FC rows. After that, the file is the only copy of the
    // heart-rate data.
    long other = session(title);
    File pds = DataExportUtils.exportActivitySession(app, other);
    File folder = new File(drive, "Pulsometer__data_sync");
    folder.mkdirs();
    // renameTo returns false when the move fails; the assert stops the test there instead of
    // letting it go on without the file.
    assertTrue(pds.renameTo(new File(folder, pds.getName())));
    String uuid = uuid(other);
    db.delete("ACTIVIDADES", "ID = ?", new String[]{String.valueOf(other)});
    db.delete("REGISTRO_FC", "ID_ACTIVIDAD = ?", new String[]{String.valueOf(other)});
    return uuid;
  }

  /** Turns Drive sync on in the screen, saves a session and runs the sync service that starts. */
  void saveWithDriveSyncOn(long id) throws Exception {
    SyncOnCloudActivity screen = Robolectric.buildActivity(SyncOnCloudActivity.class).setup().get();
    // The click sets SYNC_WITH_GDRIVE and shows a dialog; waitFor holds until a dialog exists and
    // is no longer showing.
    screen.findViewById(R.id.chb_sync_gdrive).performClick();
    waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    assertTrue(Prefs.getBoolean("SYNC_WITH_GDRIVE", false));

    Intent started = saveSession(id, GoogleDriveSyncService.class);
    // Only create() is called; the sync runs from there on its own thread.
    ServiceController<GoogleDriveSyncService> service = Robolectric.buildService(GoogleDriveSyncService.class, started).create();
    // The sync thread ends by stopping the service.
    for (int i = 0; i < 500 && shadowOf(app).getNextStoppedService() == null; i++) Thread.sleep(20);
    // Reached after the stop is seen, or after about 10 s of 20 ms polls if the stop never comes.
    service.destroy();
  }

  int rows(String uuid) {
    // COUNT(F.FC) over the join counts the heart-rate rows of the session with this UUID; the
    // count is 0 if no such session is in the database.
    try (Cursor c = db.rawQuery("SELECT COUNT(F.FC) FROM ACTIVIDADES A JOIN REGISTRO_FC F ON F.ID_ACTIVIDAD = A.ID WHERE A.UUID = ?",
        new String[]{uuid})) {
      c.moveToFirst();
      return c.getInt(0);
    }
  }

  @Test
  public void driveSyncUploadsASavedSessionAndImportsAFileFoundInTheFolder() throws Exception {
    String other = remoteSession("FROM TABLET");
    long run = session("MORNING RUN");
    saveWithDriveSyncOn(run);

    // The uploaded file name is built from the session's UUID with a _1 suffix, in the same
    // subfolder that remoteSession uses.
    assertTrue(new File(drive, "Pulsometer__data_sync/PULSOMETER_" + uuid(run) + "_1.pds").isFile());
    // Four matches the rows session() wrote for the remote session, so the import brought all of
    // them back.
    assertEquals(4, rows(other));
  }

  @Test
  public void aSessionDeletedHereIsNotImportedAgainAndItsFileGoesWhenAsked() throws Exception {
    String deleted = remoteSession("DELETED HERE");
    // As DeleteActivityListener records a deleted session.
    ContentValues ignored = new ContentValues();
    ignored.put("UUID", deleted);
    // The UUID goes into UUID_TO_IGNORE, and DELETE_IGNORED asks the sync to remove that session's
    // file as well.
    db.insert("UUID_TO_IGNORE", null, ignored);
    Prefs.putBoolean("DELETE_IGNORED", true);
    saveWithDriveSyncOn(session("MORNING RUN"));

    assertEquals(0, rows(deleted));
    assertFalse(new File(drive, "Pulsometer__data_sync/PULSOMETER_" + deleted + "_1.pds").exists());
  }

  @Test
  public void fitSyncInsertsASavedSessionWithItsHeartRateAndRawPoints() throws Exception {
    // As GoogleFitActivity leaves them after the login (GoogleFitLoginTest).
    Prefs.putBoolean("SYNC_WITH_FIT", true);
    Prefs.putString("SYNC_WITH_FIT_ACCOUNTNAME", "runner@example.com");
    long run = session("MORNING RUN");
    Intent started = saveSession(run, GoogleFitSyncService.class);
    ServiceController<GoogleFitSyncService> service = Robolectric.buildService(GoogleFitSyncService.class, started).create();
    // No Play services app under Robolectric: the client's connection is reported here, as Play services would.
    new FitConnectionCallbacks(service.get()).onConnected(null);
    // join waits up to 10 s and returns without error on a timeout, so a sync that finishes late
    // shows up as a failed read below.
    service.get().syncThread.join(10000);
    service.destroy();

    // The custom raw data type is looked up by name, so the read request can ask for its points
    // next to the heart rate.
    DataType raw = Fitness.ConfigApi.readDataType(null, "com.garvezo.pulsometer.DATA_TYPE_RAW_DATA_v3").await(0, TimeUnit.SECONDS).getDataType();
    SessionReadResult read = Fitness.SessionsApi.readSession(null, new SessionReadRequest.Builder()
        .setTimeInterval(0, System.currentTimeMillis(), TimeUnit.MILLISECONDS).read(DataType.TYPE_HEART_RATE_BPM).read(raw).build())
        .await(0, TimeUnit.SECONDS);
    Session saved = null;
    // The session is matched by identifier, which the sync sets to the row's UUID.
    for (Session session : read.getSessions()) if (session.getIdentifier().equals(uuid(run))) saved = session;
    assertNotNull(saved);
    // The first data set is taken as the heart rate, the first type the request reads.
    List<DataPoint> points = read.getDataSet(saved).get(0).getDataPoints();
    assertEquals(4, points.size());
    // Point 3 starts 3000 ms after the session start because the rows are 1000 ms apart from the
    // first one.
    assertEquals(saved.getStartTime(TimeUnit.MILLISECONDS) + 3000, points.get(3).getStartTime(TimeUnit.MILLISECONDS));
    // One raw point (R-R intervals, point type, sport) a row.
    assertEquals(4, read.getDataSet(saved).get(1).getDataPoints().size());
  }

  @Test
  public void withoutNetworkTurningDriveSyncOnShowsTheNoInternetDialog() {
    // A null active network makes the screen see no connection.
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    SyncOnCloudActivity screen = Robolectric.buildActivity(SyncOnCloudActivity.class).setup().get();
    screen.findViewById(R.id.chb_sync_gdrive).performClick();
    ShadowLooper.idleMainLooper();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    // The dialog's message must be the no-internet string resource.
    assertEquals(screen.getString(R.string.dialog_syncactivity_mssg_nointernetconn), shadowOf(dialog).getMessage().toString());
  }
}

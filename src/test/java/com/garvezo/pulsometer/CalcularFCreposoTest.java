/*
 * Each test opens CalcularFCreposo with Prefs set to ANT+ service type 0 and a sensor id that the
 * ANT+ plugin's answer matches, after emptying REGISTRO_HRV and UUID_TO_IGNORE. The helpers pick a
 * test in the spinner, feed heart rates or RR intervals through the plugin, and fast-forward the
 * screen's elapsed-seconds counter so that its own timer ends the phase. The helpers also press
 * Save and read back the single stored row. The last two tests cover a different path: history
 * export and delete through the calendar, and a BLE strap feeding the screen's own GATT callback.
 */
package com.garvezo.pulsometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.Cursor;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.garvezo.pulsometer.util.Prefs;

import java.io.File;
import java.math.BigDecimal;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The three tests of CalcularFCreposo, fed by an ANT+ strap, as opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class CalcularFCreposoTest {

  private CalcularFCreposo screen;
  /**
   * A running beat counter: each heartRate() call increments it and passes it both as the beat
   * count and as the beat time.
   */
  private long beat;

  @Before
  public void openWithAntStrapPaired() throws Exception {
    // The cached constructor must be in place before any ProgressDialog is inflated, so this step
    // runs first.
    frameworkSpinnerDrawable();
    // Clearing first drops preferences left by earlier tests; ID_SENSOR 4321 matches the device
    // number in the plugin answer below.
    Prefs.getWritableEditor().clear().putInt("TIPO_SERVICIO", 0).putInt("ID_SENSOR", 4321).commit();
    // The database stays open across the tests of one run
    SharedDatabase.getInstance().openDatabase().delete("REGISTRO_HRV", null, null);
    SharedDatabase.getInstance().openDatabase().delete("UUID_TO_IGNORE", null, null);
    // Access is granted before the activity is built, so the screen's connection request succeeds
    // during setup.
    AntPlusHeartRatePcc.setPluginAnswer(RequestAccessResult.SUCCESS, 4321, "HRM strap");
    screen = Robolectric.buildActivity(CalcularFCreposo.class,
        new Intent(RuntimeEnvironment.getApplication(), CalcularFCreposo.class)).setup().get();
    // The 2 s idle lets the delayed connection and UI work posted during setup run before a test
    // begins.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
  }

  /**
   * AppCompatActivity 23.2.1 wraps its resources in TintResources, whose class loader is the system
   * one; under Robolectric that one holds the uninstrumented android-all, so the framework's
   * spinner drawable (named by class) fails to inflate in ProgressDialogs. Its constructor is put
   * in the inflater's cache from the sandbox.
   */
  static void frameworkSpinnerDrawable() throws Exception {
    // CONSTRUCTOR_MAP is static, so get(null) reads it without an instance.
    java.lang.reflect.Field cache = Class.forName("android.graphics.drawable.DrawableInflater").getDeclaredField("CONSTRUCTOR_MAP");
    cache.setAccessible(true);
    String name = "com.android.internal.graphics.drawable.AnimationScaleListDrawable";
    @SuppressWarnings("unchecked")
    java.util.Map<String, Object> constructors = (java.util.Map<String, Object>) cache.get(null);
    // Class.forName resolves the class through the sandbox's loader, so the cached constructor is
    // the instrumented one, and the inflater finds it by name before it tries its own loader.
    constructors.put(name, Class.forName(name).getConstructor());
  }

  private void startTest(int test) {
    ((Spinner) screen.findViewById(R.id.spinnerHRV)).setSelection(test);
    // The 2 s idle lets the selection listener set up the chosen test before the action button
    // starts it.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    screen.findViewById(R.id.bt_fcreposo_accion).performClick();
    ShadowLooper.idleMainLooper();
  }

  private void heartRate(int bpm) {
    // Each call sends one more beat, so the counter and the timestamp both rise by 1 per call.
    AntPlusHeartRatePcc.feedHeartRate(bpm, ++beat, BigDecimal.valueOf(beat));
    ShadowLooper.idleMainLooper();
  }

  private void rr(String ms) {
    // DATA_SOURCE_PAGE_4 marks the interval as data from the strap's page 4.
    AntPlusHeartRatePcc.feedRrInterval(new BigDecimal(ms), AntPlusHeartRatePcc.RrFlag.DATA_SOURCE_PAGE_4);
    ShadowLooper.idleMainLooper();
  }

  /** Moves the test's clock to the second before `second`; the timer's next tick ends the phase. */
  private void jumpTo(int second, BooleanSupplier phaseOver) throws InterruptedException {
    // Setting the counter to one second short means the next timer tick reaches the limit without
    // waiting for real time.
    screen.elapsedSeconds = second - 1;
    // Polls for at most 5 s of wall time, every 50 ms, and idles the main looper each time so that
    // the timer's posted work runs.
    long end = System.currentTimeMillis() + 5000;
    while (!phaseOver.getAsBoolean() && System.currentTimeMillis() < end) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    // An extra simulated second lets follow-up UI work finish; the assertion fails the test if the
    // phase never ended within the 5 s.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(phaseOver.getAsBoolean());
  }

  private String text(int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  /** Touches Save and returns the only REGISTRO_HRV row, which the history then lists. */
  private Cursor save() {
    screen.findViewById(R.id.bt_fcreposo_accion).performClick();
    ShadowLooper.idleMainLooper();
    // With REGISTRO_HRV emptied in setup, exactly one row here means Save wrote once.
    Cursor row = SharedDatabase.getInstance().openDatabase().rawQuery("SELECT * FROM REGISTRO_HRV", null);
    assertEquals(1, row.getCount());
    row.moveToFirst();
    assertEquals(1, screen.historyList.getAdapter().getCount());
    // The history entry must carry today's date in the device's short date format.
    assertTrue(((HrvRecord) screen.historyList.getAdapter().getItem(0)).getDate()
        .startsWith(android.text.format.DateFormat.getDateFormat(screen).format(new java.util.Date())));
    return row;
  }

  private int column(Cursor row, String name) {
    return row.getInt(row.getColumnIndexOrThrow(name));
  }

  @Test
  public void restingHeartRateTestSavesTheMeanOfItsMinute() throws Exception {
    startTest(0);
    heartRate(62);
    heartRate(58);
    heartRate(60);
    // The display shows mean 60 from (62 + 58 + 60) / 3, maximum 62 and minimum 58.
    assertEquals("60", text(R.id.tx_fcreposo_media));
    assertEquals("62", text(R.id.tx_fcreposo_max));
    assertEquals("58", text(R.id.tx_fcreposo_min));
    jumpTo(60, () -> screen.recordingStopped);

    Cursor row = save();
    assertEquals(60, column(row, "FC_REPOSO"));
    // The resting test stores -1 in ORTHOSTATIC, which is how its rows differ from orthostatic
    // ones.
    assertEquals(-1, column(row, "ORTHOSTATIC"));
    // The saved mean is also kept in Prefs as FC_REPOSO; the 0 default makes a missing value fail.
    assertEquals(60, Prefs.getInt("FC_REPOSO", 0));
  }

  @Test
  public void hrvTestComputesItsFiguresFromTheRrIntervals() throws Exception {
    // One heart rate comes first so that the screen has a live pulse before the RR intervals
    // arrive.
    startTest(1);
    heartRate(72);
    // ANT+ gives fractional milliseconds; successive differences 60, -70, 50 and 30 ms: only the
    // first two are over 50 ms
    for (String ms : new String[]{"800.4", "860", "790", "840", "870.3"}) {
      rr(ms);
    }
    // AVNN 832 comes from the whole-millisecond values: (800 + 860 + 790 + 840 + 870) / 5 = 4160 /
    // 5.
    assertEquals("832", text(R.id.tx_fcreposo_avnn));
    assertEquals("55", text(R.id.tx_fcreposo_vfc)); // RMSSD = sqrt((3600 + 4900 + 2500 + 900) / 4)
    assertEquals("2", text(R.id.tx_fcreposo_nn50));
    // pNN50 is taken over the 5 intervals, not the 4 differences: 2 / 5 = 40 %.
    assertEquals("40", text(R.id.tx_fcreposo_pnn50));
    // 20 × ln(54.54) ≈ 79.98, shown as 80.
    assertEquals("80", text(R.id.tx_fcreposo_hrv)); // 20 ln(RMSSD)
    jumpTo(300, () -> screen.recordingStopped);

    Cursor row = save();
    // The raw data keeps the intervals as whole milliseconds, so 800.4 is stored as 800 and 870.3
    // as 870.
    assertEquals("800;860;790;840;870", row.getString(row.getColumnIndexOrThrow("RR_RAW_DATA")));
    assertEquals(832.0, row.getDouble(row.getColumnIndexOrThrow("AVNN")), 1e-9);
    // The stored RMSSD is not rounded: √(11900 / 4) = √2975 ≈ 54.54.
    assertEquals(Math.sqrt(2975), row.getDouble(row.getColumnIndexOrThrow("RMSSD")), 1e-9);
    assertEquals(2, column(row, "NN50"));
    assertEquals(40, column(row, "PNN50"));
    assertTrue(((HrvRecord) screen.historyList.getAdapter().getItem(0)).isHrv());
  }

  @Test
  public void orthostaticTestAsksToStandUpAtOneMinuteAndAdvisesRest() throws Exception {
    startTest(2);
    heartRate(58);
    heartRate(58);
    // At 60 s the screen shows the stand-up panel; the next heart rate belongs to the standing
    // phase.
    jumpTo(60, () -> screen.findViewById(R.id.ly_ortho_levantarse).getVisibility() == View.VISIBLE);
    heartRate(75);
    jumpTo(120, () -> screen.recordingStopped);
    // The result is standing minus lying rate: 75 − 58 = 17, and the screen advises rest for it.
    assertEquals("17", text(R.id.tx_ortho_result));
    assertEquals(screen.getString(R.string.tx_fcreposo_ortho_recomendacion_descansa), text(R.id.tx_orto_recomendacion));

    Cursor row = save();
    assertEquals(17, column(row, "ORTHOSTATIC"));
    assertEquals(58, column(row, "ORTHO_SUPINE"));
    assertEquals(75, column(row, "ORTHO_BIPED"));
    // ORTHOSTATIC_DATA lists every rate received, in order, joined by semicolons.
    assertEquals("58;58;75", row.getString(row.getColumnIndexOrThrow("ORTHOSTATIC_DATA")));
    assertTrue(((HrvRecord) screen.historyList.getAdapter().getItem(0)).isOrthostaticTest());
  }

  @Test
  public void cancelMidwayLeavesWithoutSaving() {
    startTest(0);
    heartRate(64);
    // The action button pressed during a running test asks to cancel instead of saving.
    screen.findViewById(R.id.bt_fcreposo_accion).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(screen.isFinishing());
    // No row was written, because the cancelled test never reached Save.
    assertEquals(0, DatabaseUtils.queryNumEntries(SharedDatabase.getInstance().openDatabase(), "REGISTRO_HRV"));
  }

  @Test
  public void recordOfTheDayPickedIsExportedAsIbiAndDeleted() throws Exception {
    File folder = new File(screen.getFilesDir(), "exports");
    folder.mkdirs();
    // Exports are sent to a folder under the app's files directory, whose path is set in Prefs.
    Prefs.getWritableEditor().putString("FOLDER_IBITXT_EXPORTS", folder.getPath()).commit();
    SQLiteDatabase db = SharedDatabase.getInstance().openDatabase();
    // Two rows are made for today with different times and UUIDs; each has RR '800;1000'.
    for (String time : new String[]{"07:15", "06:00"}) {
      db.execSQL("INSERT INTO REGISTRO_HRV (FECHA, FC_REPOSO, RR_RAW_DATA, AVNN, SDNN, RMSSD, NN50, PNN50, UUID)"
          + " VALUES (?, 55, '800;1000', 900, 70, 200, 1, 50, ?)",
          new Object[]{new java.text.SimpleDateFormat("yyyy-MM-dd ").format(new java.util.Date()) + time, "uuid-" + time});
    }
    // refreshUi reloads the history, so the rows inserted directly into the database appear.
    screen.refreshUi();
    ShadowLooper.idleMainLooper();

    // Calendar: the day of the record
    screen.findViewById(R.id.bt_fcreposo_calendario).performClick();
    ShadowLooper.idleMainLooper();
    // Several cells can contain today's number as text; only a cell whose whole text equals it is
    // clicked.
    String today = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
    java.util.ArrayList<View> cells = new java.util.ArrayList<>();
    screen.calendarView.findViewsWithText(cells, today, View.FIND_VIEWS_WITH_TEXT);
    for (View cell : cells) {
      if (((TextView) cell).getText().toString().equals(today)) {
        cell.performClick();
        break;
      }
    }
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    // Picking today lists both of its records.
    assertEquals(2, screen.historyList.getAdapter().getCount());

    View row = screen.historyList.getChildAt(0);
    // A record's bin shows only once the record is expanded: it acts on the expanded record.
    assertFalse(row.findViewById(R.id.im_fcminimo_itemhist_del).isShown());
    // Clicking the row expands it, and only then its Poincaré section and bin are visible.
    screen.historyList.performItemClick(row, 0, 0);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(View.VISIBLE, row.findViewById(R.id.ly_lista_hrv_poincare).getVisibility());

    ((HistoryListAdapter) screen.historyList.getAdapter()).onClick(null, R.id.ibi_file);
    ShadowLooper.idleMainLooper();
    ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonOk).performClick();
    // The file name joins the screen's exportName with a fixed suffix.
    File ibi = new File(folder, screen.exportName + "_Pulsometer_R-R_rawData.ibi");
    // The file is written off the main thread, so the test waits up to 100 × 50 ms for it to have
    // content.
    for (int i = 0; i < 100 && ibi.length() == 0; i++) {
      Thread.sleep(50);
    }
    ShadowLooper.idleMainLooper();
    // Each line is the elapsed time in seconds, then the interval in seconds: 800 ms gives
    // "0.0,0.8", and 1000 ms gives "0.8,1.0" after 0.8 s has passed.
    assertEquals("0.0,0.8\n0.8,1.0\n", new String(java.nio.file.Files.readAllBytes(ibi.toPath())));

    assertTrue(row.findViewById(R.id.im_fcminimo_itemhist_del).isShown());
    // The UUID is read before the delete, since the deleted record leaves the adapter.
    String uuid = ((HrvRecord) screen.historyList.getAdapter().getItem(0)).getUuid();
    row.findViewById(R.id.im_fcminimo_itemhist_del).performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(0, DatabaseUtils.queryNumEntries(db, "REGISTRO_HRV", "UUID=?", new String[]{uuid}));
    // The deleted record's UUID goes into UUID_TO_IGNORE, and one record stays in the list.
    assertEquals(1, DatabaseUtils.queryNumEntries(db, "UUID_TO_IGNORE", "UUID=?", new String[]{uuid}));
    assertEquals(1, screen.historyList.getAdapter().getCount());
  }

  @Test
  public void bleStrapFeedsTheTestThroughItsGattCallback() throws Exception {
    // Service type 1 with a BLE address switches the screen to a BLE strap; the adapter must be
    // enabled for it to connect.
    Prefs.getWritableEditor().putInt("TIPO_SERVICIO", 1).putString("ID_SENSOR_BLE", "00:11:22:33:44:55").commit();
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    startTest(0);
    BluetoothGattService heartRateService = new BluetoothGattService(
        UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
        UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    measurement.addDescriptor(new BluetoothGattDescriptor(
        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
    heartRateService.addCharacteristic(measurement);
    // The test acts on the screen's own BluetoothGatt, which exists once startTest has begun the
    // test.
    shadowOf(screen.bluetoothGatt).addDiscoverableService(heartRateService);
    shadowOf(screen.bluetoothGatt).notifyConnection("00:11:22:33:44:55");
    ShadowLooper.idleMainLooper();

    // flags 0x10 (8-bit bpm, R-R present), 57 bpm, R-R 1075/1024 s
    measurement.setValue(new byte[]{0x10, 57, 0x33, 0x04});
    // Bytes 0x33, 0x04 read little-endian give 0x0433 = 1075, the RR value in 1/1024 s.
    shadowOf(screen.bluetoothGatt).getGattCallback().onCharacteristicChanged(screen.bluetoothGatt, measurement);
    ShadowLooper.idleMainLooper();
    assertEquals("57", text(R.id.tx_fcreposo_actual));
    // The connection check 15 s later finds the heart-rate service and the pulse: the test goes on
    ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
    // The 16 s idle covers the 15 s connection check; the test is still measuring because the
    // service and the pulse were both found.
    assertTrue(screen.measuring);
    jumpTo(60, () -> screen.recordingStopped);
    // A single beat of 57 makes 57 both the mean and the saved resting rate.
    assertEquals(57, column(save(), "FC_REPOSO"));
  }
}

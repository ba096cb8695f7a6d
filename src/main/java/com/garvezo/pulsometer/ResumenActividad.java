/*
 * Summarises a finished activity and lets the user title, comment on and rate it. onCreate runs a
 * fixed order: loadUserSettings derives five heart-rate zone thresholds from preferences, and
 * loadHeartRateRecords pulls this activity's REGISTRO_FC rows into parallel arrays and reads
 * REGISTRO_MEDIDAS and ACTIVIDADES. recalculateMeasures then starts a SaveMeasuresTask thread
 * behind a blocking progress dialog. Package-visible fields and helpers such as zoneCounts,
 * countHeartRateZone and calculateCalories can be reached from other classes in the package. Save,
 * home and back all go through saveAndOpenDetails, which writes the form to ACTIVIDADES, releases
 * the shared database and replaces this screen with DetallesActividad.
 */
package com.garvezo.pulsometer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RatingBar;

import com.melvotra.utils.AdManager;
import com.garvezo.pulsometer.service.GoogleDriveSyncService;
import com.garvezo.pulsometer.service.GoogleFitSyncService;
import com.garvezo.pulsometer.util.Prefs;

import java.util.concurrent.TimeUnit;

public class ResumenActividad extends android.support.v7.app.AppCompatActivity {
    /**
     * Obtained from SharedDatabase in onCreate and handed back through closeDatabase in
     * saveAndOpenDetails, after the final UPDATE.
     */
    SQLiteDatabase database;
    long activityId;
    /**
     * heartRates, timeSpans and eventTypes are parallel arrays indexed by cursor position. They
     * stay null when the activity has no REGISTRO_FC rows, and recalculateMeasures checks
     * timeSpans for exactly that case.
     */
    Number[] eventTypes;
    Number[] heartRates,  timeSpans;
    /**
     * Package-visible; calculateCalories uses restingHeartRate as its heart-rate term, and
     * userMaxHeartRate scales the default zone limits.
     */
    int restingHeartRate, userMaxHeartRate;
    /**
     * minHeartRate and maxHeartRate start at 0 and are set while scanning the records.
     */
    private int userMinHeartRate, minHeartRate, maxHeartRate, sex, age, weight;
    /**
     * Zone thresholds in beats per minute, set by loadUserSettings and read by countHeartRateZone.
     */
    private float zone0Limit, zone1Limit, zone2Limit, zone3Limit, zone4Limit;
    private double vo2Max;
    private EditText titleField, commentsField;
    private ProgressDialog progressDialog;
    private android.support.v7.app.ActionBar actionBar;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumen_actividad);
        // The launching intent must carry extras; when ID_ACTIVIDAD itself is absent, the id falls
        // back to 0.
        this.activityId = getIntent().getExtras().getLong("ID_ACTIVIDAD", 0);
        AppLogger.info("[RESUMENACTIVIDAD]", "Id actividad: " +  this.activityId);
        this.database = SharedDatabase.getInstance().openDatabase();
        this.actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // Order matters: zone limits must exist and timeSpans must be filled before
        // recalculateMeasures decides whether there is anything to process.
        this.loadUserSettings();
        this.bindViews();
        this.loadHeartRateRecords();

        // Personal zone range defaults to 40 to 60 and is disabled unless ZONAPERSONAL_ACTIVADA is
        // set.
        this.recalculateMeasures(Prefs.getInt("ZONA_PERSONAL_DESDE", 40), Prefs.getInt("ZONA_PERSONAL_HASTA", 60), Prefs.getBoolean("ZONAPERSONAL_ACTIVADA", false));

        AdManager.getInstance().requestAdSafely();
    }

    /**
     * Six bins: index 0 holds readings below zone0Limit and index 5 holds readings at or above
     * zone4Limit. They are incremented only and never reset in this class.
     */
    long[] zoneCounts = new long[6];
    /**
     * Becomes true when REGISTRO_MEDIDAS holds no row for this activity.
     */
    boolean noMeasures = false;
    /**
     * VERSION_DB value of this activity's ACTIVIDADES row.
     */
    int dbVersion = 0;
    /**
     * Defaults used when keys are missing are sex -1, age 14, weight 50, max 170, min 68 and
     * VO2max about 50.2. Custom six zones override Karvonen, which overrides plain percentages of
     * the maximum.
     */
    private void loadUserSettings() {
        this.sex = Prefs.getPreferences().getInt("SEXO", -1);
        this.age = Prefs.getPreferences().getInt("EDAD", 14);
        this.weight = Prefs.getPreferences().getInt("PESO", 50);
        this.userMaxHeartRate = Prefs.getPreferences().getInt("FC_MAXIMO_USUARIO", 170);
        // Kept as the result if both reads below fail.
        this.userMinHeartRate = 68;
        try
        {
            // SettingsActivity rewrites this key as a string, so getInt can throw
            // ClassCastException; the catch then parses the stored string instead.
            this.userMinHeartRate = Prefs.getPreferences().getInt("FC_MINIMO_USUARIO", 68);
        }
        catch (Exception localException1)
        {
            AppLogger.debug("[RESUMENACTIVIDAD]", "Error al parsear FC minimo usuario: " + localException1.toString());
            try
            {
                this.userMinHeartRate = Integer.parseInt(Prefs.getPreferences().getString("FC_MINIMO_USUARIO", "68"));
            }
            catch (Exception localException2)
            {
                AppLogger.debug("[RESUMENACTIVIDAD]", "Error al parsear FCminimo usuario: " + localException2.toString());
            }
        }
        this.vo2Max = Prefs.getPreferences().getFloat("V02MAX", 50.200001f);
        // Percentages of the maximum: with userMaxHeartRate 170, the limits become 85, 102, 119,
        // 136 and 153.
        this.zone0Limit = this.userMaxHeartRate / 100.0F * 50.0F;
        this.zone1Limit = this.userMaxHeartRate / 100.0F * 60.0F;
        this.zone2Limit = this.userMaxHeartRate / 100.0F * 70.0F;
        this.zone3Limit = this.userMaxHeartRate / 100.0F * 80.0F;
        this.zone4Limit = this.userMaxHeartRate / 100.0F * 90.0F;

        // Karvonen applies only while custom zones are off, so enabling custom zones wins even if
        // both flags are set.
        if ((Prefs.getPreferences().getBoolean("UTILIZAR_KARNOVEN", false)) && (!Prefs.getPreferences().getBoolean("CUSTOMSIXZONES_ENABLE", false))) {
            AppLogger.info("[RESUMENACTIVIDAD]", "Utilizando fórmula Karvonen");
            // Karvonen scales the reserve between minimum and maximum: with 170 and 68 the reserve
            // is 102, so zone0Limit is 102 × 0.5 + 68 = 119 and zone4Limit is 159.8.
            this.zone0Limit = ((this.userMaxHeartRate - this.userMinHeartRate) * 0.5F + this.userMinHeartRate);
            this.zone1Limit = ((this.userMaxHeartRate - this.userMinHeartRate) * 0.6F + this.userMinHeartRate);
            this.zone2Limit = ((this.userMaxHeartRate - this.userMinHeartRate) * 0.7F + this.userMinHeartRate);
            this.zone3Limit = ((this.userMaxHeartRate - this.userMinHeartRate) * 0.8F + this.userMinHeartRate);
            this.zone4Limit = ((this.userMaxHeartRate - this.userMinHeartRate) * 0.9F + this.userMinHeartRate);
        } else if (Prefs.getPreferences().getBoolean("CUSTOMSIXZONES_ENABLE", false)) {
            AppLogger.info("[RESUMENACTIVIDAD]", "Utilizando zonas de entrenamiento personalizadas");
            // Missing custom keys give -1. With all limits at -1, any non-negative heart rate
            // fails every earlier test and lands in bin 5.
            this.zone0Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z0", -1);
            this.zone1Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z1", -1);
            this.zone2Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z2", -1);
            this.zone3Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z3", -1);
            this.zone4Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z4", -1);
        }
        // Limits are logged truncated to int; for example, 159.8 appears as 159.
        AppLogger.error("[RESUMENACTIVIDAD]", String.format("valor zona %d: %d", new Object[]{Integer.valueOf(0), Integer.valueOf((int)this.zone0Limit)}));
        AppLogger.error("[RESUMENACTIVIDAD]", String.format("valor zona %d: %d", new Object[]{Integer.valueOf(1), Integer.valueOf((int)this.zone1Limit)}));
        AppLogger.error("[RESUMENACTIVIDAD]", String.format("valor zona %d: %d", new Object[]{Integer.valueOf(2), Integer.valueOf((int)this.zone2Limit)}));
        AppLogger.error("[RESUMENACTIVIDAD]", String.format("valor zona %d: %d", new Object[]{Integer.valueOf(3), Integer.valueOf((int)this.zone3Limit)}));
        AppLogger.error("[RESUMENACTIVIDAD]", String.format("valor zona %d: %d", new Object[]{Integer.valueOf(4), Integer.valueOf((int)this.zone4Limit)}));
    }

    /**
     * Arrays are sized from getCount() and filled by getPosition(), so each row lands at its own
     * index.
     */
    private void loadHeartRateRecords() {
        Cursor localCursor = this.database.rawQuery("SELECT * FROM REGISTRO_FC WHERE ID_ACTIVIDAD=" + this.activityId, null);

        if (localCursor.getCount() > 0) {
            this.heartRates = new Number[localCursor.getCount()];
            this.timeSpans = new Number[localCursor.getCount()];
            this.eventTypes = new Number[localCursor.getCount()];
            localCursor.moveToFirst();
            while (!localCursor.isAfterLast())
            {
                int i = localCursor.getInt(localCursor.getColumnIndex("FC"));
                int j = localCursor.getPosition();
                this.heartRates[j] = Integer.valueOf(i);
                long l = localCursor.getLong(localCursor.getColumnIndex("TIME_SPAN"));
                this.eventTypes[j] = Integer.valueOf(localCursor
                        .getInt(localCursor
                                .getColumnIndex("EVENT_POINT_TYPE")));
                this.timeSpans[j] = Long.valueOf(l);
                // The stored array keeps the raw sign, but min and max use the absolute value, so
                // a reading of -72 counts as 72.
                if (i < 0) i = -i;
                // The first row seeds the minimum; without it, the 0 the field starts with would
                // never be beaten.
                if (j == 0 || i < this.minHeartRate) this.minHeartRate = i;
                if (i > this.maxHeartRate) this.maxHeartRate = i;
                localCursor.moveToNext();
            }
        }
        localCursor.close();
        Cursor measureCursor = this.database
                .rawQuery(
                        "SELECT * FROM REGISTRO_MEDIDAS WHERE ID_ACTIVIDAD ="
                                + this.activityId, null);
        // moveToFirst returns false only when the query produced no rows.
        if (!measureCursor.moveToFirst()) {
            AppLogger.debug("[RESUMENACTIVIDAD]",
                    "actualizarTabDatosActividad() no existen registros FC");
            this.noMeasures = true;
        }
        measureCursor.close();
        Cursor versionCursor = this.database
                .rawQuery("SELECT VERSION_DB FROM ACTIVIDADES WHERE ID = "
                        + this.activityId, null);
        // Precondition: ACTIVIDADES holds a row whose ID equals activityId.
        versionCursor.moveToFirst();
        dbVersion = versionCursor.getInt(versionCursor
                .getColumnIndex("VERSION_DB"));
        versionCursor.close();
    }

    /**
     * With no records, only a toast appears. Otherwise a non-cancelable spinner is shown on the UI
     * thread and passed, along with the zone range and flag, to SaveMeasuresTask on a new thread.
     */
    private void recalculateMeasures(int zoneFrom, int zoneTo, boolean customZones) {
        if (this.timeSpans != null) {
            AppLogger.info("[RESUMENACTIVIDAD]", String.format("Recalculando medidas: fcmax%d desde%d hasta%d customZones(%B)", this.userMaxHeartRate, zoneFrom, zoneTo, customZones));
            ProgressDialog localProgressDialog = new ProgressDialog(this);
            localProgressDialog.setIndeterminate(true);
            localProgressDialog.setCancelable(false);
            localProgressDialog.setMessage(getString(R.string.pdialog_detallesactividad_procesando));
            localProgressDialog.show();
            new Thread(new SaveMeasuresTask(this, customZones, zoneFrom, zoneTo, localProgressDialog)).start();
        } else {
            showToast(R.string.detallesActividad_toast_noRegistros, 0);
        }
    }

    /**
     * Posts through runOnUiThread, so it can be called from a worker thread.
     */
    private void showToast(final int messageId, final int duration) {
        runOnUiThread(new ShowToastTask(this, messageId, duration));
    }

    // Calorías estimadas a partir de la frecuencia cardiaca, el VO2max, el peso y la edad
    long calculateCalories(long duration) {
        // Milliseconds are truncated to whole seconds and then converted to hours: 1,800,000 ms
        // gives 0.5 h. Only sex 0 takes the first coefficient set; every other value, including
        // the default -1, takes the second. Example with the second set, resting rate 140, VO2max
        // 50.2, weight 70 and age 30: the bracket is 38.11, divided by 4.184 gives 9.109, times 60
        // gives 546.5, and times 0.5 h rounds to 273.
        float f = TimeUnit.MILLISECONDS.toSeconds(duration) / 60.0F / 60.0F;
        long l;
        if (this.sex == 0) {
            l = Math.round(f * ((-95.7735 + 0.634 * (float) this.restingHeartRate + 0.404 * this.vo2Max + 0.394 * this.weight + 0.271 * this.age) / 4.184 * 60.0));
        } else {
            l = Math.round(f * ((-59.3954 + 0.45 * (float) this.restingHeartRate + 0.38 * this.vo2Max + 0.103 * this.weight + 0.274 * this.age) / 4.184 * 60.0));
        }
        return l;
    }
    /**
     * Bins are half-open intervals. With limits 85, 102, 119, 136 and 153, a reading of 119 is not
     * below 119 and lands in bin 3; a reading of 153 lands in bin 5.
     */
    void countHeartRateZone(int heartRate) {
        if (heartRate < this.zone0Limit) this.zoneCounts[0] += 1L;
        else if ((heartRate >= this.zone0Limit) && (heartRate < this.zone1Limit)) this.zoneCounts[1] += 1L;
        else if ((heartRate >= this.zone1Limit) && (heartRate < this.zone2Limit)) this.zoneCounts[2] += 1L;
        else if ((heartRate >= this.zone2Limit) && (heartRate < this.zone3Limit)) this.zoneCounts[3] += 1L;
        else if ((heartRate >= this.zone3Limit) && (heartRate < this.zone4Limit)) this.zoneCounts[4] += 1L;
        else if (heartRate >= this.zone4Limit) this.zoneCounts[5] += 1L;
    }
    private void bindViews() {
        this.titleField = ((EditText)findViewById(R.id.edt_resumenActividadTitulo));
        this.commentsField = ((EditText)findViewById(R.id.edt_resumenActividadComentarios));
    }
    /**
     * The title and comments have each single quote doubled before being placed in the SQL, so
     * O'Brien is stored as written. The UPDATE must run before closeDatabase.
     */
    private void saveAndOpenDetails() {
        float f = ((RatingBar)findViewById(R.id.ratingBar))
                .getRating();
        String str1 = this.titleField.getText().toString();
        String str2 = this.commentsField.getText().toString();
        AppLogger.info("[RESUMENACTIVIDAD]", "Guardando datos idActividad: " + activityId);
        AppLogger.error("[RESUMENACTIVIDAD]", "Titulo y comentarios: "
                + str1 + " / " + str2);
        // The rating is written as a float, for example PUNTUACION=3.5.
        this.database.execSQL("UPDATE ACTIVIDADES SET TITLE='" + str1.replaceAll("'", "''")
                + "', DESCRIPCION='" + str2.replaceAll("'", "''")
                + "', PUNTUACION=" + f
                + " WHERE ID=" + activityId);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("loading..");
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.show();
        // No query may follow in this activity once the shared database has been released here.
        SharedDatabase.getInstance().closeDatabase();

        Intent localIntent = new Intent(this, DetallesActividad.class);
        localIntent.putExtra("ID_ACTIVIDAD", this.activityId);
        localIntent.putExtra("MOSTRAR_TAB", 1);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Both sync services are started after the row is saved, so a sync started here sees the
        // new title, comments and rating.
        GoogleDriveSyncService.startIfEnabled();
        GoogleFitSyncService.startSyncIfEnabled();

        startActivity(localIntent);
        // Finishing removes this summary from the back stack, so returning from the details screen
        // skips it.
        finish();
    }
    /**
     * Back saves and moves on instead of just closing, so edits are never lost that way.
     */
    public void onBackPressed() {
        this.saveAndOpenDetails();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.resumen_actividad, menu);
        return true;
    }
    /**
     * Save and home share one path with no transition animation. Erase only opens the confirmation
     * dialog and then defers to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
            case android.R.id.home:
                this.saveAndOpenDetails();
                this.overridePendingTransition(R.anim.nothing, R.anim.nothing);
                return true;
            case R.id.action_erase:
                this.confirmDiscard();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }

    }
    /**
     * The positive button runs DeleteActivityListener; the negative button has no listener, so it
     * only closes the dialog.
     */
    private void confirmDiscard() {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(getString(R.string.dialog_resumenactividad_discardsession))
                .setPositiveButton(17039370, new DeleteActivityListener(this))
                .setNegativeButton(17039360, null).show();
    }

    /**
     * Dismisses the spinner from saveAndOpenDetails, which may still be showing when finish()
     * destroys the activity.
     */
    protected void onDestroy() {
        if (this.progressDialog != null) this.progressDialog.dismiss();
        super.onDestroy();
    }
}

/*
 * Dialog button handler that chooses a maximum heart rate and a target zone, then recalculates the
 * activity's measures on a background thread. onClick takes the maximum from the input or from
 * preferences and the zone from the range bar or from preferences. recalculateMeasures then shows
 * a progress dialog, refreshes activity.minFcDefault and starts RecalculateMeasuresTask with this
 * listener. computeZoneLimits fills the five limit fields, addToZone counts samples into zoneTimes
 * against those limits, and calculateCalories uses the formula input fields.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.concurrent.TimeUnit;

import com.garvezo.pulsometer.util.Prefs;
import com.melvotra.utils.Utils2;

class ZoneRecalcClickListener implements View.OnClickListener {
    final DetallesActividad activity;
    final ToggleButton maxFcToggle;
    final EditText maxFcInput;
    final ToggleButton customZonesToggle;
    final boolean percentZones;
    final AlertDialog dialog;
    /**
     * 0 selects the first calorie formula in calculateCalories; any other value selects the
     * second.
     */
    int formulaType;
    /**
     * heartRate, vo2Max, weightKg and age feed calculateCalories; the constructor starts them at
     * 1, 1.0, 20.0 and 1.0.
     */
    int heartRate;
    public double vo2Max;
    public double weightKg;
    public double age;
    int spareCounter;
    int spareIndex;
    public long elapsedMillis;
    public long startMillis;
    public long pauseMillis;
    // Variables para el cálculo de zonas
    public long[] zoneTimes;
    public int currentZone;
    public boolean running;

    // Preferencias para el cálculo de zonas
    public float zone0Limit, zone1Limit, zone2Limit, zone3Limit, zone4Limit;
    long sampleMillis;

    ZoneRecalcClickListener(DetallesActividad actividad, ToggleButton toggleBtn, EditText editText, ToggleButton zoneModeToggle, boolean zoneAsPercent, AlertDialog dialog) {
        this.activity = actividad;
        this.maxFcToggle = toggleBtn;
        this.maxFcInput = editText;
        this.customZonesToggle = zoneModeToggle;
        this.percentZones = zoneAsPercent;
        this.dialog = dialog;
        heartRate = 1;
        vo2Max = 1.0;
        weightKg = 20.0;
        age = 1.0;
        spareCounter = 0;
        spareIndex = 0;
        formulaType = 0;
        elapsedMillis = 0;
        startMillis = 0;
        pauseMillis = 0;
        // Variables para el cálculo de zonas
        zoneTimes = new long[6]; // 6 zonas
        currentZone = 0;
        running = false;
        sampleMillis = 0;
    }

    /**
     * Recalculation starts only when validFcMax is true. With the toggle on, the typed value must
     * pass isValidFcMax, otherwise a toast is shown and no recalculation starts. With the toggle
     * off, FC_MAXIMO_USUARIO (170 when unset) is used.
     */
    public void onClick(View view) {
        int maxFc = 170;
        int fcMinZona;
        int fcMaxZona;
        boolean isCustomZone;
        boolean validFcMax = false;
        if (maxFcToggle.isChecked()) {
            if (activity.isValidFcMax(maxFcInput.getText().toString())) {
                maxFc = Integer.parseInt(maxFcInput.getText().toString());
                validFcMax = true;
            } else
                Toast.makeText(activity.context, activity.getString(R.string.toast_dialog_fix_measurements_inputcorrectvalue), Toast.LENGTH_SHORT).show();
        } else {
            validFcMax = true;
            maxFc = Prefs.getInt("FC_MAXIMO_USUARIO", 170);
        }
        if (customZonesToggle.isChecked()) {
            // With the percent checkbox on, bar indices are percentages and are turned into bpm
            // using activity.userMaxFc, not the maxFc chosen above; for example, userMaxFc 190 and
            // index 60 give round(1.9 × 60) = 114.
            if (activity.percentCheckBox.isChecked()) {
                if (!percentZones) {
                    fcMinZona = Math.round((float) activity.userMaxFc / 100 * activity.rangeBar.getLeftIndex());
                    fcMaxZona = Math.round((float) activity.userMaxFc / 100 * activity.rangeBar.getRightIndex());
                } else {
                    fcMinZona = Utils2.fromPercent(activity.rangeBar.getLeftIndex(), activity.userMaxFc, activity.minFcLimit);
                    fcMaxZona = Utils2.fromPercent(activity.rangeBar.getRightIndex(), activity.userMaxFc, activity.minFcLimit);
                }
            } else {
                // Without the percent checkbox, the indices are already bpm.
                fcMinZona = activity.rangeBar.getLeftIndex();
                fcMaxZona = activity.rangeBar.getRightIndex();
            }
            isCustomZone = true;
        } else {
            // When the zone is not custom, the saved personal zone bounds are used, 60 and 90 when
            // unset.
            fcMinZona = Prefs.getPreferences().getInt("ZONA_PERSONAL_DESDE", 60);
            fcMaxZona = Prefs.getPreferences().getInt("ZONA_PERSONAL_HASTA", 90);
            isCustomZone = false;
        }
        if (validFcMax) recalculateMeasures(maxFc, fcMinZona, fcMaxZona, isCustomZone, dialog);
    }

    /**
     * Needs activity.timeSpans; when it is null, a toast reports no records and no thread starts.
     * Otherwise the progress dialog cannot be cancelled by the user, and the background task is
     * handed both it and the AlertDialog.
     */
    private void recalculateMeasures(final int fcmax, final int fcmin, final int fcmax2, final boolean isCustomZone, final AlertDialog dialog) {
        if (activity.timeSpans != null) {
            AppLogger.info("[DETALLES ACTIVIDAD]", String.format("Recalculando medidas: fcmax%d desde%d hasta%d customZones(%B)", fcmax, fcmin, fcmax2, isCustomZone));
            final ProgressDialog progressDialog = new ProgressDialog(activity.context);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getString(R.string.pdialog_detallesactividad_procesando));
            progressDialog.show();
            // FC_MINIMO_USUARIO is first read as a string and parsed, then read as an int; if both
            // fail, minFcDefault keeps its previous value. It is set before the thread starts
            // because computeZoneLimits reads it.
            try {
                activity.minFcDefault = Integer.parseInt(Prefs.getString("FC_MINIMO_USUARIO", "68"));
            } catch (Exception e) {
                AppLogger.debug("[DETALLES ACTIVIDAD]", "No se pudo parsear FC_MINIMO_USUARIO: " + e.toString());
                try {
                    activity.minFcDefault = Prefs.getInt("FC_MINIMO_USUARIO", 68);
                } catch (Exception e2) {
                    AppLogger.debug("[DETALLES ACTIVIDAD]", "No se pudo parsear FC_MINIMO_USUARIO: " + e2.toString());
                }
            }
            // The argument order here (fcmax, isCustomZone, fcmin, fcmax2) differs from this
            // method's parameter order.
            new Thread(new RecalculateMeasuresTask(this, fcmax, isCustomZone, fcmin, fcmax2, progressDialog, dialog)).start();
        } else {
            activity.showToast(R.string.detallesActividad_toast_noRegistros, 0);
        }
    }

    /**
     * Adds one to the zoneTimes slot for fc. Below zone0Limit is slot 0, each following limit
     * starts the next slot, and zone4Limit or above is slot 5; a value equal to a limit goes to
     * the higher slot. For example, limits 85, 102, 119, 136 and 153 put 102 in slot 2 and 160 in
     * slot 5.
     */
    void addToZone(int fc) {
        if (fc < zone0Limit) {
            zoneTimes[0] = zoneTimes[0] + 1;
        } else if (fc >= zone0Limit && fc < zone1Limit) {
            zoneTimes[1] = zoneTimes[1] + 1;
        } else if (fc >= zone1Limit && fc < zone2Limit) {
            zoneTimes[2] = zoneTimes[2] + 1;
        } else if (fc >= zone2Limit && fc < zone3Limit) {
            zoneTimes[3] = zoneTimes[3] + 1;
        } else if (fc >= zone3Limit && fc < zone4Limit) {
            zoneTimes[4] = zoneTimes[4] + 1;
        } else if (fc >= zone4Limit) {
            zoneTimes[5] = zoneTimes[5] + 1;
        }
    }

    /**
     * Custom six zones take precedence: Karvonen applies only when UTILIZAR_KARNOVEN is on and
     * CUSTOMSIXZONES_ENABLE is off. When neither is on, the limits are 50–90% of
     * FC_MAXIMO_USUARIO.
     */
    final void computeZoneLimits() {
        int maxBpm = Prefs.getPreferences().getInt("FC_MAXIMO_USUARIO", 170);
        // Método de Karvonen
        if (Prefs.getPreferences().getBoolean("UTILIZAR_KARNOVEN", false) && !Prefs.getPreferences().getBoolean("CUSTOMSIXZONES_ENABLE", false)) {
            // The limits are fractions of the range above activity.minFcDefault; with maxBpm 170
            // and a minimum of 68 they are 119, 129.2, 139.4, 149.6 and 159.8.
            zone0Limit = (maxBpm - activity.minFcDefault) * 0.5f + activity.minFcDefault;
            zone1Limit = (maxBpm - activity.minFcDefault) * 0.6f + activity.minFcDefault;
            zone2Limit = (maxBpm - activity.minFcDefault) * 0.7f + activity.minFcDefault;
            zone3Limit = (maxBpm - activity.minFcDefault) * 0.8f + activity.minFcDefault;
            zone4Limit = (maxBpm - activity.minFcDefault) * 0.9f + activity.minFcDefault;
        } else if (Prefs.getPreferences().getBoolean("CUSTOMSIXZONES_ENABLE", false)) {
            // Unset keys give -1 for every limit, which sends any fc of 0 or more to slot 5 in
            // addToZone.
            zone0Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z0", -1);
            zone1Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z1", -1);
            zone2Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z2", -1);
            zone3Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z3", -1);
            zone4Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z4", -1);
        } else {
            // For example, maxBpm 170 gives 85, 102, 119, 136 and 153.
            zone0Limit = maxBpm / 100f * 50;
            zone1Limit = maxBpm / 100f * 60;
            zone2Limit = maxBpm / 100f * 70;
            zone3Limit = maxBpm / 100f * 80;
            zone4Limit = maxBpm / 100f * 90;
        }
        // The logged values are truncated to int, so 129.2 shows as 129.
        AppLogger.error("[DETALLES ACTIVIDAD]", String.format("valor zona %d: %d", 0, (int) zone0Limit));
        AppLogger.error("[DETALLES ACTIVIDAD]", String.format("valor zona %d: %d", 1, (int) zone1Limit));
        AppLogger.error("[DETALLES ACTIVIDAD]", String.format("valor zona %d: %d", 2, (int) zone2Limit));
        AppLogger.error("[DETALLES ACTIVIDAD]", String.format("valor zona %d: %d", 3, (int) zone3Limit));
        AppLogger.error("[DETALLES ACTIVIDAD]", String.format("valor zona %d: %d", 4, (int) zone4Limit));
    }

    /**
     * The duration is truncated to whole seconds and turned into hours. The formula result is
     * divided by 4.184, multiplied by 60, then multiplied by the hours and rounded.
     */
    long calculateCalories(long elapsedMillisActual) {
        float timeHours = (float) (TimeUnit.MILLISECONDS.toSeconds(elapsedMillisActual)) / 60 / 60;
        if (formulaType == 0) {
            // For example, heartRate 150, vo2Max 50, weightKg 70, age 30 and 30 minutes: 55.2365 /
            // 4.184 × 60 ≈ 792.1, and times 0.5 h that gives 396.
            double caloriesburned = (-95.7735 + (0.634 * (float) heartRate) + (0.404 * vo2Max) + (0.394 * weightKg) + (0.271 * age)) / 4.184 * 60;
            return Math.round(timeHours * caloriesburned);
        } else {
            double caloriesburned = (-59.3954 + (0.45 * (float) heartRate) + (0.38 * vo2Max) + (0.103 * weightKg) + (0.274 * age)) / 4.184 * 60;
            return Math.round(timeHours * caloriesburned);
        }
    }
}

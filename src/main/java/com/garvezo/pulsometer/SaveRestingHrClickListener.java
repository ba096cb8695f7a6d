/*
 * Saves a finished resting heart rate test. It stores the rate and HRV figures in preferences,
 * inserts one row into REGISTRO_HRV and then notifies the activity through onDataSaved. The test
 * type sets the row's raw data. Type 1 serializes the RR list and computes pNN50, and type 2
 * serializes the orthostatic readings. Other types store empty raw strings and a pNN50 of 0.
 * onDataSaved runs whether or not the insert succeeded.
 */
package com.garvezo.pulsometer;

import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.Toast;

import com.melvotra.utils.AdManager;
import com.garvezo.pulsometer.util.Prefs;

import java.util.UUID;

class SaveRestingHrClickListener implements View.OnClickListener {
    final CalcularFCreposo activity;
    final int restingHr;

    SaveRestingHrClickListener(CalcularFCreposo creposo, int heartRate) {
        activity = creposo;
        restingHr = heartRate;
    }

    @Override
    public void onClick(View view) {
        int pnn50;

        AppLogger.info(activity.logTag, "Guardando datos..");
        String rrRawData = "";
        String orthostaticRawData = "";
        // Cleared before the insert, so it stays false even if the insert fails.
        activity.hasUnsavedData = false;
        // FC_REPOSO is written for every test type, before the database insert and regardless of
        // its outcome.
        Prefs.getWritableEditor().putInt("FC_REPOSO", restingHr).apply();

        if (activity.testType == 1) {
            AppLogger.info(activity.logTag, "Guardando datos de HRV..");

            // Each RR value is truncated to an int and the values are joined with ';', so [812.7,
            // 790.2] becomes "812;790".
            for (Double d : activity.rrList) {
                if (rrRawData.length() == 0) {
                    rrRawData = rrRawData + (int) d.doubleValue();
                } else {
                    rrRawData = rrRawData + ";" + ((int) d.doubleValue());
                }
            }


            // A zero count is stored back on the activity as 1 to avoid dividing by zero. For
            // example, nn50 = 6 and rrCount = 40 give pnn50 = round(15.0) = 15.
            activity.rrCount = activity.rrCount == 0 ? 1 : activity.rrCount;
            //  Calculo pnn50
            pnn50 = (int) Math.round(activity.nn50 * 100.0 / activity.rrCount);
            // Each figure is saved as the string form of the activity's field, for example "42.5".
            Prefs.getWritableEditor().putString("RMSSD", "" + activity.rmssd).apply();
            Prefs.getWritableEditor().putString("AVNN", "" + activity.avnn).apply();
            Prefs.getWritableEditor().putString("SDNN", "" + activity.sdnn).apply();
            Prefs.getWritableEditor().putString("NN50", "" + activity.nn50).apply();
            Prefs.getWritableEditor().putString("PNN50", "" + pnn50).apply();
        } else {
            pnn50 = 0;

            if (activity.testType == 2) {
                AppLogger.info(activity.logTag, "Guardando datos prueba ortostática");
                for (Integer i : activity.orthostaticData) {
                    if (orthostaticRawData.length() == 0) {
                        orthostaticRawData = orthostaticRawData + i.toString();
                    } else {
                        orthostaticRawData = orthostaticRawData + ";" + i.toString();
                    }
                }
            }
        }

        try {
            // Every row gets a freshly generated random UUID, and the numeric fields are written
            // with Java's default number-to-text conversion.
            activity.db.execSQL("INSERT INTO REGISTRO_HRV (FECHA, FC_REPOSO, RR_RAW_DATA, AVNN, SDNN, RMSSD, NN50, PNN50, " +
                    "ORTHOSTATIC, ORTHOSTATIC_DATA, ORTHO_SUPINE, ORTHO_BIPED, UUID) " +
                    "VALUES('" + activity.testDate + "', " +
                    restingHr + ", " +
                    "'" + rrRawData + "', " +
                    activity.avnn + ", " +
                    activity.sdnn + ", " +
                    activity.rmssd + ", " +
                    activity.nn50 + ", " +
                    pnn50 + ", " +
                    activity.orthostatic + ", " +
                    "'" + orthostaticRawData + "', " +
                    activity.orthoSupine + ", " +
                    activity.orthoBiped + ", " +
                    "'" + UUID.randomUUID().toString() + "')");
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.calcularfcreposo_toast_datosGuardados), Toast.LENGTH_SHORT).show();

            // Karvonen zones are reapplied only when custom six-zone mode is off and the Karvonen
            // preference is on, using the stored zone formula (default "-1").
            if (!Prefs.getPreferences().getBoolean("CUSTOMSIXZONES_ENABLE", false)) {
                if (Prefs.getPreferences().getBoolean("UTILIZAR_KARNOVEN", false)) {
                    // parseInt throws NumberFormatException for a non-integer stored value, and
                    // only SQLiteException is caught below.
                    int defaultHrFormula = Integer.parseInt(Prefs.getPreferences().getString("ZONAS_ENTRENAMIENTO_COMO_CALCULAR", "-1"));
                    com.melvotra.utils.Utils2.applyKarvonenPreference(defaultHrFormula, Prefs.getWritableEditor(), activity);
                }
            }
            AdManager.getInstance().requestAdSafely();
        } catch (SQLiteException e) {
            AppLogger.debug(activity.logTag, "No se pudieron guardar los datos HRV " + e.getMessage());
            Toast.makeText(activity.getApplicationContext(), "Oooops! a error occurred whe save data, please contact developer", Toast.LENGTH_LONG).show();
        }
        // Runs after both a successful and a failed insert.
        activity.onDataSaved();
    }
}

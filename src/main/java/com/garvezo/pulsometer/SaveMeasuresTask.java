/*
 * Recalculates an activity's summary measures from its stored heart-rate samples, writes them to
 * REGISTRO_MEDIDAS and dismisses the progress dialog. run first derives the duration and a time
 * offset from the timestamps, whose format depends on the database version, then walks the samples
 * once, accumulating sum, maximum, time in two basic zones and, if personalized, time below,
 * inside and above a custom range. The mean, calories and the activity's zone counts complete a
 * row that is inserted when the activity had none and updated otherwise.
 */
package com.garvezo.pulsometer;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.util.HeartbeatUtils;
import com.garvezo.pulsometer.util.SpanExtractor;
import com.garvezo.pulsometer.util.SpanResult;

class SaveMeasuresTask implements Runnable {
    final ResumenActividad activity;
    final boolean personalized;
    /**
     * Lower bound of the personalized range, inclusive; zoneTo is the exclusive upper bound.
     */
    final int zoneFrom;
    final int zoneTo;
    final ProgressDialog progressDialog;

    SaveMeasuresTask(ResumenActividad resumenActividad, boolean z, int i, int i2, ProgressDialog progressDialog) {
        this.activity = resumenActividad;
        this.personalized = z;
        this.zoneFrom = i;
        this.zoneTo = i2;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        long fcSum = 0;
        long timeOffset = 0;
        long duration;
        // Before database version 1, a first timestamp above 2000 marks absolute timestamps:
        // duration runs from first to last plus 1000, and timeOffset shifts the first sample to
        // 1000. Spans 5000, 6000, 7000 give duration 3000 and offset 4000. Otherwise the last
        // timestamp is the duration.
        if (this.activity.dbVersion < 1) {
            if (this.activity.timeSpans[0].longValue() > 2000) {
                duration = (this.activity.timeSpans[this.activity.timeSpans.length - 1].longValue() - this.activity.timeSpans[0].longValue()) + 1000;
                AppLogger.warning("[RESUMENACTIVIDAD]", "Recalcular medidas: TimeSpans tipo obsoleto");
                timeOffset = this.activity.timeSpans[0].longValue() - 1000;
            } else {
                duration = this.activity.timeSpans[this.activity.timeSpans.length - 1].longValue();
                AppLogger.info("[RESUMENACTIVIDAD]", "Formato de tiempo actualizado (no obsoleto)");
            }
        } else {
            // From version 1 on, the duration comes from the event types, and samples and
            // timestamps are replaced by the segments SpanExtractor builds, so the loop works on
            // those.
            duration = HeartbeatUtils.getActiveDuration(this.activity.timeSpans, this.activity.eventTypes);
            AppLogger.info("[RESUMENACTIVIDAD]", String.format("Tiempo de actividad en versi\u00f3n %d de bbdd: %s", new Object[]{Integer.valueOf(this.activity.dbVersion), Utils2.formatDuration(duration)}));
            SpanResult buildSegments = new SpanExtractor(this.activity.heartRates, this.activity.timeSpans, this.activity.eventTypes).buildSegments();
            this.activity.heartRates = buildSegments.getValues();
            this.activity.timeSpans = buildSegments.getTimes();
        }
        long aerobicTime = 0;
        long fatBurnTime = 0;
        long zp_debajo = 0;
        long zp_adentro = 0;
        long zp_encima = 0;
        Number[] numberArr = this.activity.heartRates;
        int length = numberArr.length;
        // MIN_VALUE is what gets saved as FC_MAX when there are no samples.
        int maxFc = Integer.MIN_VALUE;
        int count = -1;
        for (int i = 0; i < length; i++) {
            Number number = numberArr[i];
            count++;
            // Negative readings count by their absolute value in every total below.
            int abs = number.intValue() < 0 ? number.intValue() * -1 : number.intValue();
            fcSum += (long) abs;
            if (abs > maxFc) {
                maxFc = abs;
            }
            // timestamps are cumulative: each zone gets what is not yet assigned to the others
            if (((float) (abs * 100)) / ((float) this.activity.userMaxHeartRate) >= 70.0f) {
                // aerobicTime plus fatBurnTime equals the previous timestamp minus the offset, so
                // each step adds the gap since the last sample. With offset 4000, spans 5000,
                // 6000, 7000, readings 150, 100, 150 and a maximum of 190: 150 is 78.9 percent,
                // adding 1000 aerobic; 100 is 52.6 percent, adding 6000-1000-4000 = 1000 fat burn;
                // the last adds 7000-2000-4000 = 1000 aerobic, totalling the 3000 duration.
                aerobicTime += this.activity.timeSpans[count].longValue() - fatBurnTime - aerobicTime - timeOffset;
            } else {
                fatBurnTime += this.activity.timeSpans[count].longValue() - fatBurnTime - aerobicTime - timeOffset;
            }
            // The personalized split uses the same cumulative scheme over three bands: below
            // zoneFrom, from zoneFrom up to but excluding zoneTo, and zoneTo or above.
            if (this.personalized && count < this.activity.timeSpans.length) {
                if (abs < this.zoneFrom) {
                    zp_debajo += this.activity.timeSpans[count].longValue() - zp_adentro - zp_encima - zp_debajo - timeOffset;
                } else if (abs >= this.zoneFrom && abs < this.zoneTo) {
                    zp_adentro += this.activity.timeSpans[count].longValue() - zp_debajo - zp_encima - zp_adentro - timeOffset;
                } else {
                    zp_encima += this.activity.timeSpans[count].longValue() - zp_debajo - zp_adentro - zp_encima - timeOffset;
                }
            }
            // Called once per sample with the absolute value; zoneCounts, saved as POR_Z0 to
            // POR_Z5, is read from the activity afterwards.
            this.activity.countHeartRateZone(abs);
        }
        // The truncated mean of the absolute readings goes into restingHeartRate and is saved as
        // FC_MEDIA; with no samples the field keeps its previous value.
        if (this.activity.heartRates.length != 0) {
            this.activity.restingHeartRate = (int) (fcSum / ((long) this.activity.heartRates.length));
        }
        // A negative calorie result is stored as its absolute value.
        long calories = this.activity.calculateCalories(duration);
        if (calories < 0) {
            calories *= -1;
        }
        AppLogger.info("[RESUMENACTIVIDAD]", "Intentando guardar en BDDS: \nID " + this.activity.activityId + "\nmedia " + this.activity.restingHeartRate + "\nFC m\u00e1ximo " + maxFc + "\nZonaBA " + aerobicTime + "\nZonaBQ " + fatBurnTime + "\nCal " + calories + "\n" + "tiempo en milis (valor saltado)\nZonaPersDentro " + zp_adentro + "\nZonaPersEncima " + zp_encima + "\nZonaPersDebajo " + zp_debajo + "\nZ0 " + this.activity.zoneCounts[0] + "\nZ1 " + this.activity.zoneCounts[1] + "\nZ2 " + this.activity.zoneCounts[2] + "\nZ3 " + this.activity.zoneCounts[3] + "\nZ4 " + this.activity.zoneCounts[4] + "\nZ5 " + this.activity.zoneCounts[5]);
        try {
            // The insert writes all sixteen columns, personalized times included (zero when not
            // personalized), but never ZP_DESDE or ZP_HASTA; the update writes those personalized
            // columns and bounds only when personalized.
            if (this.activity.noMeasures) {
                AppLogger.warning("[RESUMENACTIVIDAD]", "El registro de medidas de esta actividad no exist\u00eda.");
                this.activity.database.execSQL("INSERT INTO REGISTRO_MEDIDAS (ID_ACTIVIDAD, FC_MEDIA, FC_MAX, TIEMPO_ZBASICA_A, TIEMPO_ZBASICA_QGRASA, CALORIAS, DURACION, TIEMPO_ENZONA_PERSONALIZADA, TIEMPO_ENCIMA_PERSONALIZADA, TIEMPO_DEBAJO_PERSONALIZADA, POR_Z0, POR_Z1, POR_Z2, POR_Z3, POR_Z4, POR_Z5) VALUES (" + this.activity.activityId + ", " + this.activity.restingHeartRate + ", " + maxFc + ", " + aerobicTime + ", " + fatBurnTime + ", " + calories + ", " + duration + ", " + zp_adentro + ", " + zp_encima + ", " + zp_debajo + ", " + this.activity.zoneCounts[0] + ", " + this.activity.zoneCounts[1] + ", " + this.activity.zoneCounts[2] + ", " + this.activity.zoneCounts[3] + ", " + this.activity.zoneCounts[4] + ", " + this.activity.zoneCounts[5] + ")");
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("FC_MEDIA", Integer.valueOf(this.activity.restingHeartRate));
                contentValues.put("FC_MAX", Integer.valueOf(maxFc));
                contentValues.put("TIEMPO_ZBASICA_A", Long.valueOf(aerobicTime));
                contentValues.put("TIEMPO_ZBASICA_QGRASA", Long.valueOf(fatBurnTime));
                contentValues.put("CALORIAS", Long.valueOf(calories));
                contentValues.put("DURACION", Long.valueOf(duration));
                if (this.personalized) {
                    contentValues.put("TIEMPO_ENZONA_PERSONALIZADA", Long.valueOf(zp_adentro));
                    contentValues.put("TIEMPO_ENCIMA_PERSONALIZADA", Long.valueOf(zp_encima));
                    contentValues.put("TIEMPO_DEBAJO_PERSONALIZADA", Long.valueOf(zp_debajo));
                    contentValues.put("ZP_DESDE", Integer.valueOf(this.zoneFrom));
                    contentValues.put("ZP_HASTA", Integer.valueOf(this.zoneTo));
                }
                contentValues.put("POR_Z0", Long.valueOf(this.activity.zoneCounts[0]));
                contentValues.put("POR_Z1", Long.valueOf(this.activity.zoneCounts[1]));
                contentValues.put("POR_Z2", Long.valueOf(this.activity.zoneCounts[2]));
                contentValues.put("POR_Z3", Long.valueOf(this.activity.zoneCounts[3]));
                contentValues.put("POR_Z4", Long.valueOf(this.activity.zoneCounts[4]));
                contentValues.put("POR_Z5", Long.valueOf(this.activity.zoneCounts[5]));
                this.activity.database.update("REGISTRO_MEDIDAS", contentValues, "ID_ACTIVIDAD=" + this.activity.activityId, null);
            }
        } catch (SQLiteException e) {
            // A database error is only logged, and the dialog below is still dismissed.
            AppLogger.debug("[RESUMENACTIVIDAD]", "Error al guardar registros recalculados en la base de datos: " + e.toString());
        }
        this.progressDialog.dismiss();
    }
}

/*
 * Rebuilds the activity's history list from the REGISTRO_HRV table. It queries rows whose FECHA
 * starts with the given prefix, newest ID first, turns each row into an HrvRecord in
 * activity.records, and finally calls showHistory to display them. Rows that cannot be read are
 * skipped, and their IDs are gathered in activity.failedRecordIds, which is created on first need
 * and not cleared here. It also writes orthoBiped and orthoSupine on the activity as it goes, so
 * after the loop those fields hold the values of the last row without HRV data.
 */
package com.garvezo.pulsometer;

import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

class HistoryLoadTask implements Runnable {
    final CalcularFCreposo activity;
    final String datePrefix;

    HistoryLoadTask(CalcularFCreposo calcularFCreposo, String datePrefix) {
        this.activity = calcularFCreposo;
        this.datePrefix = datePrefix;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The list view loses its adapter before records is emptied, and records is cleared only
        // when the list view exists.
        if (this.activity.historyList != null) {
            this.activity.historyList.setAdapter(null);
            this.activity.records.clear();
        }
        String query = "SELECT * FROM REGISTRO_HRV WHERE FECHA LIKE ? ORDER BY ID DESC";
        AppLogger.info(this.activity.tag, "Query: " + query);
        // The prefix is a bound argument with % appended, so it matches leading text of FECHA; for
        // example, prefix "ab" matches "abc" but not "xab".
        this.activity.cursor = this.activity.database.rawQuery(query, new String[]{this.datePrefix + "%"});
        AppLogger.info(this.activity.tag, "Registros recuperados: " + this.activity.cursor.getCount());
        LinearLayout linearLayout = (LinearLayout) this.activity.findViewById(R.id.layout_fcreposo_historico_nodata);
        // The no-data panel is shown (0 = VISIBLE) for an empty result and hidden (8 = GONE)
        // otherwise; a missing panel is ignored.
        if (this.activity.cursor.getCount() < 1 && linearLayout != null) {
            linearLayout.setVisibility(0);
        } else if (linearLayout != null) {
            linearLayout.setVisibility(8);
        }
        this.activity.cursor.moveToFirst();
        long recordId = -1;
        while (!this.activity.cursor.isAfterLast()) {
            try {
                recordId = this.activity.cursor.getLong(this.activity.cursor.getColumnIndex("ID"));
                String recordDate = CalcularFCreposo.formatRecordDate(this.activity, new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(this.activity.cursor.getString(this.activity.cursor.getColumnIndex("FECHA"))));
                AppLogger.error(this.activity.tag, String.format("Registro ID: %d fecha: %s", Long.valueOf(recordId), recordDate));
                String restingHeartRate = this.activity.cursor.getString(this.activity.cursor.getColumnIndex("FC_REPOSO"));
                double avnn = this.activity.cursor.getDouble(this.activity.cursor.getColumnIndex("AVNN"));
                String uuid = this.activity.cursor.getString(this.activity.cursor.getColumnIndex("UUID"));
                HrvRecord record;
                // A positive AVNN marks an HRV row. AVNN is turned into text by concatenation, so
                // 812.5 becomes "812.5".
                if (avnn > 0.0d) {
                    String sdnn = this.activity.cursor.getString(this.activity.cursor.getColumnIndex("SDNN"));
                    String rmssd = this.activity.cursor.getString(this.activity.cursor.getColumnIndex("RMSSD"));
                    String nn50 = this.activity.cursor.getString(this.activity.cursor.getColumnIndex("NN50"));
                    String pnn50 = this.activity.cursor.getString(this.activity.cursor.getColumnIndex("PNN50"));
                    String rrRawData = this.activity.cursor.getString(this.activity.cursor.getColumnIndex("RR_RAW_DATA"));
                    record = new HrvRecord(recordId, recordDate, restingHeartRate, avnn + "", sdnn, rmssd, nn50, pnn50, rrRawData, uuid);
                } else {
                    AppLogger.info(this.activity.tag, "El registro " + recordId + " no contiene registros HRV");
                    String orthostaticData = this.activity.cursor.getString(this.activity.cursor.getColumnIndex("ORTHOSTATIC_DATA"));
                    int orthostatic = this.activity.cursor.getInt(this.activity.cursor.getColumnIndex("ORTHOSTATIC"));
                    this.activity.orthoBiped = this.activity.cursor.getInt(this.activity.cursor.getColumnIndex("ORTHO_BIPED"));
                    this.activity.orthoSupine = this.activity.cursor.getInt(this.activity.cursor.getColumnIndex("ORTHO_SUPINE"));
                    // An empty ORTHOSTATIC_DATA string picks the constructor without chart data
                    // and without the standing and supine values.
                    record = orthostaticData.equals("") ? new HrvRecord(recordId, recordDate, restingHeartRate, orthostatic, uuid) : new HrvRecord(recordId, recordDate, restingHeartRate, orthostatic, orthostaticData, this.activity.orthoBiped, this.activity.orthoSupine, uuid);
                }
                this.activity.records.add(record);
            } catch (Exception e) {
                AppLogger.debug(this.activity.tag, "Error al leer el registro " + recordId + ": " + e.toString());
                if (this.activity.failedRecordIds == null) {
                    this.activity.failedRecordIds = new ArrayList<>();
                }
                this.activity.failedRecordIds.add(Long.valueOf(recordId));
            }
            // Advancing stays outside the try, so a failed row cannot stop the loop.
            this.activity.cursor.moveToNext();
        }
        this.activity.showHistory();
    }
}

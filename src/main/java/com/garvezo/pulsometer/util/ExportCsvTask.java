/*
 * Writes the viewer's session to a tab-separated file: a header block of session details, then one
 * row per pulse value with times, absolute heart rate and an OK or FAIL flag. When dbVersion is
 * above 0, run swaps the viewer's pulse and time arrays for SpanExtractor's active-span data, and
 * the finally block puts the originals back whatever happens. The progress dialog advances once
 * for the header and once per row, then is dismissed.
 */
package com.garvezo.pulsometer.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Exporta a CSV los datos contenidos en el viewer.
 */
class ExportCsvTask implements Runnable {
    final ActivitySessionViewer viewer;
    final String fileName;
    final ProgressDialog progressDialog;
    /**
     * Counts completed writes, ending at the number of rows plus one for the header.
     */
    int progress;
    /**
     * Copy of the full original timestamps. It is set only when dbVersion is above 0 and feeds the
     * absolute time columns.
     */
    Number[] timestamps;

    ExportCsvTask(ActivitySessionViewer viewer, String fileName, ProgressDialog progressDialog) {
        this.viewer = viewer;
        this.fileName = fileName;
        this.progressDialog = progressDialog;

        progress = 0;
        timestamps = null;

    }

    /**
     * The date pattern is built without a locale, which this lint suppression covers.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void run() {
        OutputStreamWriter outputStream = null;
        // Saved so the finally block can restore the arrays that are replaced below.
        final Number[] originalValues = viewer.pulseValues;
        final Number[] originalTimes = viewer.timeStamps;
        try {
            // En las BBDD modernas se guardan las marcas de tiempo originales y los datos se
            // reducen a los tramos activos
            if (viewer.dbVersion > 0) {
                // Cloned before the swap because row i's absolute time still comes from the i-th
                // original timestamp.
                timestamps = viewer.timeStamps.clone();

                AppLogger.info("[ACT. SE. VIEWER]", "Formateando BBDD moderna para exportación csv");
                SpanResult result = new SpanExtractor(viewer.pulseValues, viewer.timeStamps, viewer.eventTypes)
                        .buildSegments();

                // This replaces the viewer's own arrays while the export runs; they are put back
                // once it ends.
                viewer.pulseValues = result.getValues();
                // From here on, timeStamps holds cumulative active time instead of absolute times.
                viewer.timeStamps = result.getTimes();
            }

            String folder = Prefs.getPreferences().getString("FOLDER_CSV_EXPORTS", "");
            File root = new File(folder);
            AppLogger.info("[ACT. SE. VIEWER]", "Registros spans/registros FC: " + viewer.timeStamps.length + "/"
                    + viewer.pulseValues.length);
            final File file = new File(root, fileName);
            String text = "Pulsometer RR [Jane Roe 2015] heart rate raw data exported\n"
                    + "Get Pulsometer RR --> https://play.google.com/store/apps/details?id=com.garvezo.pulsometer\n";

            text += "CSV version format: 1.4\n";
            text += "DB version: " + viewer.dbVersion + "\n\n";
            text += "Title:\t" + viewer.title + "\n";
            text += "Comments:\t" + viewer.description + "\n";
            text += "Date:\t" + viewer.sessionDate + "\n";
            text += "Duration:\t" + Utils2.formatTime(viewer.duration) + "\n";
            text += "Activities:\t" + viewer.sportsNames + "\n";
            text += "Max HR:\t" + viewer.brMax + "\n";
            text += "Average HR:\t" + viewer.brAverage + "\n";
            text += "Calories:\t" + viewer.calories + "\n";

            // Zone lines are written only when both bounds are set; -1 in either bound skips both
            // lines.
            if (viewer.zoneFrom > -1 && viewer.zoneTo > -1) {
                text += "Personal zone from:\t" + viewer.zoneFrom + "\n";
                text += "Personal zone to:\t" + viewer.zoneTo + "\n";
            }

            // Legacy files whose first time value exceeds 2000 get a note that their time format
            // is deprecated.
            if (viewer.timeStamps[0].longValue() > 2000 && viewer.dbVersion < 1) {
                AppLogger.info("[ACT. SE. VIEWER]", "Exportando datos HR en formato obsoleto");
                text += "Other info:\t**TIME FORMAT DEPRECATED (since version <= 0.2.6ea)**\n";
            }

            // Legacy files get four columns. Newer ones get a date pattern line and an extra
            // elapsed-time column.
            if (viewer.dbVersion < 1) {
                text += "\nTimespan:\tTime formatted:\tHeart rate:\tDetection:\n";
            } else {
                text += "Time format pattern: \"yyyy-MM-dd HH:mm:ss.SSS"
                        + "\"\n\nTimespan:\tTime formatted:\tElapsed time\tHeart rate:\tDetection:\n";
            }

            FileOutputStream stream = new FileOutputStream(file);
            outputStream = new OutputStreamWriter(stream);
            outputStream.write(text);
            // The header counts as one progress step.
            progressDialog.setProgress(++progress);

            String[] timeSpans = new String[viewer.timeStamps.length];
            String[] formattedTimes = null;

            if (viewer.dbVersion > 0) {
                formattedTimes = new String[viewer.timeStamps.length];
            }

            for (int i = 0; i < viewer.timeStamps.length; i++) {
                // Each entry is the last time minus this time, plus 1000 ms, and rows read the
                // entries in reverse. Times 0, 1000 and 2000 give rows of 1, 2 and 3 seconds.
                timeSpans[i] = Utils2.formatDuration(viewer.timeStamps[viewer.timeStamps.length - 1].longValue()
                        - viewer.timeStamps[i].longValue() + 1000);
                if (formattedTimes != null) {
                    formattedTimes[i] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(
                            timestamps[i].longValue()));
                }
            }

            // Rows index timeSpans from the end, so there must be at least as many time entries as
            // pulse values.
            int timeStampCounter = viewer.timeStamps.length - 1;

            for (int i = 0; i < viewer.pulseValues.length; i++) {
                final int val = viewer.pulseValues[i].intValue();

                String event = "OK";

                // A negative value marks a failed detection; the row shows FAIL with the absolute
                // value, so -72 is written as 72.
                if (val < 0)
                    event = "FAIL";

                String row = formattedTimes == null ? (viewer.timeStamps[i].toString()) + "\t"
                        + (timeSpans[timeStampCounter - i]) + "\t" + (val < 0 ? val * -1 : val)
                        + "\t" + event + "\n" : (timestamps[i].toString()) + "\t"
                        + (formattedTimes[i]) + "\t" + (timeSpans[timeStampCounter - i]) + "\t"
                        + (val < 0 ? val * -1 : val) + "\t" + event + "\n";

                outputStream.write(row);
                // Each row is flushed before its progress step is reported.
                outputStream.flush();
                progressDialog.setProgress(++progress);
            }

            outputStream.close();

            // Reports the finished file with a share message and the CSV MIME type.
            Utils2.notifyExportDone(
                    viewer,
                    file,
                    viewer.getString(R.string.toast_sharecsv_detallesactividad),
                    "text/csv", R.drawable.background_toast_sandia);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure, a short toast is shown and no completion notice is sent.
            viewer.showToast(R.string.toast_fcreposo_nosepudocompletar, Toast.LENGTH_SHORT);
        } finally {
            // Restored on every path, so the viewer keeps its full arrays after the export.
            viewer.pulseValues = originalValues;
            viewer.timeStamps = originalTimes;
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Reached after success or after a caught IOException.
        progressDialog.dismiss();
    }
}

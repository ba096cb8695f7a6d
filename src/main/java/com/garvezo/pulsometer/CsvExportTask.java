/*
 * Writes the current activity's heart-rate series to a tab-separated CSV file in the export folder
 * stored in preferences, and advances a progress dialog as it goes. For database versions above 0
 * it swaps the activity's heartRates and timeSpans for the segmented series from SpanExtractor
 * while writing. The finally block puts the original arrays back, whether the export succeeds or
 * not. On success the file is announced through Utils2.notifyExportDone; on an IOException a toast
 * is shown; the dialog is dismissed in both cases.
 */
package com.garvezo.pulsometer;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.util.Prefs;
import com.garvezo.pulsometer.util.SpanExtractor;
import com.garvezo.pulsometer.util.SpanResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Exports the heart rate records of the activity to a CSV file
 *
 */
class CsvExportTask implements Runnable {
	
	final DetallesActividad activity;
	final String fileName;
	final ProgressDialog progressDialog;
	
	//runtime
	int progress;
	/**
	 * Supplies the raw timestamp and its date for each row of a modern export; it stays null for
	 * older databases.
	 */
	Number[] originalSpans;
	
	CsvExportTask(DetallesActividad activity,
			String fileName,
			ProgressDialog progressDialog) {
		this.activity = activity;
		this.fileName = fileName;
		this.progressDialog = progressDialog;
		
		//runtime
		progress = 0;
		originalSpans = null;
		
	}
	
	@Override
	public void run() {
		OutputStreamWriter myOutWriter = null;
		// These references are kept so the finally block can restore them after the segmented
		// arrays have replaced them.
		final Number[] originalRates = activity.heartRates;
		final Number[] originalTimes = activity.timeSpans;
		try {

			// adaptar los spans algoritmo nuevo a texto plano+espacios

			if (activity.dbVersion > 0) {
				// Cloned before the activity's arrays are replaced by the segmented series while the
				// export runs (they are put back once it ends), so the raw times stay available.
				originalSpans = activity.timeSpans.clone();

				AppLogger.info("[DETALLES ACTIVIDAD]",
						"Formateando BBDD moderna para exportación csv");

				SpanExtractor extractor = new SpanExtractor(
						activity.heartRates,
						activity.timeSpans, activity.eventPointTypes);
				SpanResult resu = extractor.buildSegments();
				activity.heartRates = resu.getValues();
				activity.timeSpans = resu.getTimes();
			}

			File outFolder = new File(Prefs.getString("FOLDER_CSV_EXPORTS", ""));
			AppLogger.info(
					"[DETALLES ACTIVIDAD]",
					"Registros spans/registros FC: "
							+ activity.timeSpans.length + "/"
							+ activity.heartRates.length);

			File outFile = new File(outFolder, fileName);

			String[] formated = new String[activity.timeSpans.length];

			String cabecera = "Pulsometer RR [John Doe 2015] heart rate raw data exported\n"
					+ "Get Pulsometer RR --> https://play.google.com/store/apps/details?id=com.garvezo.pulsometer\n"
					+ "CSV version format: 1.4\n";
			cabecera += "DB version: " + activity.dbVersion + "\n\n";
			cabecera += "Title:\t" + activity.title + "\n";
			cabecera += "Comments:\t" + activity.description + "\n";
			cabecera += "Date:\t" + activity.date + "\n";
			cabecera += "Duration:\t" + Utils2.formatTime(activity.duration)
					+ "\n";
			cabecera += "Activities:\t" + activity.activitiesText + "\n";
			cabecera += "Max HR:\t" + activity.maxFc + "\n";
			cabecera += "Average HR:\t" + activity.avgFc + "\n";
			cabecera += "Calories:\t" + activity.calories + "\n";

			if (activity.personalZoneFrom > -1 && activity.personalZoneTo > -1) {
				cabecera += "Personal zone from:\t" + activity.personalZoneFrom
						+ "\n";
				cabecera += "Personal zone to:\t" + activity.personalZoneTo
						+ "\n";
			}

			String[] originalFormatedTitulos = null;

			// In a pre-version-1 database, a first timestamp above 2000 marks the older absolute
			// time format, which gets a warning line in the header.
			if (activity.timeSpans[0].longValue() > 2000 && activity.dbVersion < 1) {
				AppLogger.info("[DETALLES ACTIVIDAD]",
						"Exportando datos HR en formato obsoleto");

				cabecera += "Other info:\t**TIME FORMAT DEPRECATED (since version <= 0.2.6ea)**\n";
			}

			// Older databases get four columns; newer ones add an elapsed-time column and a line
			// giving the date pattern.
			if (activity.dbVersion < 1) {
				cabecera += "\nTimespan:\tTime formatted:\tHeart rate:\tDetection:\n";
			} else {
				cabecera += "Time format pattern: \"yyyy-MM-dd HH:mm:ss.SSS\"\n";
				cabecera += "\nTimespan:\tTime formatted:\tElapsed time\tHeart rate:\tDetection:\n";
			}

			FileOutputStream fOut = new FileOutputStream(outFile);
			myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.write(cabecera);

			// Progress advances one step for the header, then one step per written row.
			progressDialog.setProgress(++progress);

			if (activity.dbVersion > 0) {
				originalFormatedTitulos = new String[activity.timeSpans.length];
			}

			for (int i = 0; i < activity.timeSpans.length; i++) {

				// Each entry is the time from this sample to the last one plus 1000 ms. For
				// example, spans 1000, 2000 and 3000 give 3000, 2000 and 1000 ms.
				formated[i] = Utils2
						.formatDuration(activity.timeSpans[activity.timeSpans.length - 1].longValue()
								- activity.timeSpans[i].longValue() + 1000);

				if (originalFormatedTitulos != null) { // si es un formateo
														// intermedio, ampliar
														// con fecha legible
					originalFormatedTitulos[i] = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss.SSS")
							.format(new Date(originalSpans[i].longValue()));
				}

			}

			// Rows read formated from the end backwards, so row i shows entry length-1-i. With the
			// spans above, rows 0, 1 and 2 show 1000, 2000 and 3000 ms.
			int posicionFC = activity.timeSpans.length - 1;
			for (int i = 0; i < activity.heartRates.length; i++) {

				// exportar registro:
				String outPut;

				String status = "OK";

				int fc_final = activity.heartRates[i].intValue();

				// A negative rate is a failed detection: the row is labelled FAIL and written with
				// the absolute value, so -72 is written as 72 FAIL.
				if (fc_final < 0) {
					status = "FAIL";
				}

				// corregir por fallos de deteccion, poner siempre BPM>0
				if (fc_final < 0) {
					fc_final = fc_final * -1;
				}

				// Older databases write the span itself. Newer ones write the raw timestamp and
				// its date from originalSpans, then the elapsed value.
				if (originalFormatedTitulos == null) {
					outPut = activity.timeSpans[i].toString() + "\t" + formated[posicionFC]
							+ "\t" + fc_final + "\t" + status + "\n";
				} else {
					outPut = originalSpans[i].toString() + "\t"
							+ originalFormatedTitulos[i] + "\t"
							+ formated[posicionFC] + "\t" + fc_final + "\t"
							+ status + "\n";
				}
				posicionFC--;

				myOutWriter.write(outPut);
				// Flushing every row keeps the progress dialog in step with what is already on
				// disk.
				myOutWriter.flush();
				progressDialog.setProgress(++progress);
			}

			myOutWriter.close();

			Utils2.notifyExportDone(
					activity,
					outFile,
					activity.getString(R.string.toast_sharecsv_detallesactividad),
					"text/csv", R.drawable.background_toast_sandia);

		} catch (IOException e) {
			e.printStackTrace();
			activity.showToast(R.string.toast_fcreposo_nosepudocompletar, Toast.LENGTH_SHORT);
		} finally {
			// Restoring the arrays here, even after an error, keeps the segmented series from
			// outliving the export.
			activity.heartRates = originalRates;
			activity.timeSpans = originalTimes;
			if (myOutWriter != null) {
				try {
					myOutWriter.close();
				} catch (IOException ignored) {
				}
			}
		}

		progressDialog.dismiss();
	}
	
}

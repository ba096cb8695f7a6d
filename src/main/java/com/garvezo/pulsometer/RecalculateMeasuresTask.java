/*
 * Recomputes an activity's summary measures from its heart-rate series, using the user's profile
 * read from preferences. It writes them to REGISTRO_MEDIDAS and bumps the activity's VERSION for
 * Drive sync. Totals build up in fields of the owning ZoneRecalcClickListener: average and peak
 * rate, time at or above versus below 70% of maxHr, optional personal-zone times, per-zone times
 * via addToZone, and calories. After a successful save it posts LaunchDetailsRunnable to the UI
 * thread. On an SQLiteException it logs the error and closes both dialogs without reopening the
 * screen.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.service.GoogleDriveSyncService;
import com.garvezo.pulsometer.util.HeartbeatUtils;
import com.garvezo.pulsometer.util.Prefs;
import com.garvezo.pulsometer.util.SpanExtractor;
import com.garvezo.pulsometer.util.SpanResult;

/**
 * Recalculates the measures of an activity and stores them in the database.
 * 
 */
class RecalculateMeasuresTask implements Runnable {

	final ZoneRecalcClickListener owner;
	final int maxHr;
	final boolean personalZones;
	final int zoneFrom;
	final int zoneTo;
	final ProgressDialog progressDialog;
	final AlertDialog alertDialog;

	RecalculateMeasuresTask(ZoneRecalcClickListener owner, int maxHr,
			boolean personalZones, int zoneFrom, int zoneTo,
			ProgressDialog progressDialog, AlertDialog alertDialog) {

		this.owner = owner;
		this.maxHr = maxHr;
		this.personalZones = personalZones;
		this.zoneFrom = zoneFrom;
		this.zoneTo = zoneTo;
		this.progressDialog = progressDialog;
		this.alertDialog = alertDialog;

	}
	
	@Override
	public void run() {

		// The profile is copied into the owner before computeZoneLimits and, later,
		// calculateCalories run; the second argument of each call is the fallback value.
		owner.formulaType = Prefs.getInt("SEXO", -1);
		owner.age = Prefs.getInt("EDAD", 14);
		owner.weightKg = Prefs.getInt("PESO", 50);
		owner.vo2Max = Prefs.getFloat("V02MAX", 50.2f);
		
		owner.computeZoneLimits();

		// This offset is subtracted from every timestamp in the sums below; it is nonzero only for
		// the older absolute time format.
		long startmillis = 0;

		if (owner.activity.dbVersion  <  1) { // version antigua de bbdd

			if (owner.activity.timeSpans.length == 0) {
				owner.sampleMillis = 0;
			} else if (owner.activity.timeSpans[0].longValue() > 2000) { // formato de tiempo obsoleto
				// For absolute times the duration is last minus first plus 1000 ms, and
				// startmillis puts the first sample at 1000. For example, spans 10000, 11000 and
				// 12000 give 3000 ms with an offset of 9000.
				owner.sampleMillis = owner.activity.timeSpans[owner.activity.timeSpans.length - 1].longValue()
						- owner.activity.timeSpans[0].longValue() + 1000;
				AppLogger.warning("[DETALLES ACTIVIDAD]",
						"Recalcular medidas: TimeSpans tipo obsoleto");
				startmillis = owner.activity.timeSpans[0].longValue() - 1000;
			} else {
				// These times are already relative to the start, so the last span is the whole
				// duration.
				owner.sampleMillis = owner.activity.timeSpans[owner.activity.timeSpans.length - 1].longValue();
				AppLogger.info("[DETALLES ACTIVIDAD]",
						"Formato de tiempo actualizado (no obsoleto)");

			}

		} else { // modern db version: build segments and use proper active
					// duration
			owner.sampleMillis = HeartbeatUtils.getActiveDuration(
					owner.activity.timeSpans, owner.activity.eventPointTypes);
			AppLogger.info("[DETALLES ACTIVIDAD]", "Tiempo de actividad en versión "
					+ owner.activity.dbVersion + " de bbdd: "
					+ Utils2.formatDuration(owner.sampleMillis));

			// The segmented series replaces the activity's arrays and is not restored in this
			// method; every sum below runs over it.
			SpanExtractor extractor = new SpanExtractor(
					owner.activity.heartRates, owner.activity.timeSpans,
					owner.activity.eventPointTypes);
			SpanResult resu = extractor.buildSegments();
			owner.activity.heartRates = resu.getValues();
			owner.activity.timeSpans = resu.getTimes();
		}

		// variables locales para sumatorias
		long acc = 0;
		// It starts at -1 and is increased first thing in each pass, so it equals the index of the
		// current sample in timeSpans.
		int contadorIterador = -1;

		for (Number value : owner.activity.heartRates) {

			contadorIterador++;

			int f = value.intValue();

			// valores negativos son fallos de deteccion: usar el valor absoluto
			int invert = 1;
			// A negative rate is a failed detection, and its absolute value counts in every sum,
			// so -140 counts as 140.
			if (f < 0) {
				invert = -1;
			}
			f = f * invert;

			acc += f;
			
			// currentZone keeps the highest rate seen; it is logged and stored as the maximum.
			if (f > owner.currentZone) {
				owner.currentZone = f;
			}

			// Each sample's gap goes to spareCounter when the rate is at least 70% of maxHr, and
			// to spareIndex otherwise. The gap is the sample time minus startmillis minus what
			// both counters already hold. For example, with the counters summing to 5000, a sample
			// at 6000 and rate 150 against maxHr 200 (75%) adds 1000 to spareCounter.
			if (((float)(100*f))/maxHr >= 70f) {// si el valor supera el  70%
				// de la FC maxima teorica
				owner.spareCounter += (int)( (owner.activity.timeSpans[contadorIterador].longValue() - owner.spareIndex - owner.spareCounter) - startmillis);// tiempo en milis des de la anterior medicion
			} else {
				owner.spareIndex += (int)( (owner.activity.timeSpans[contadorIterador].longValue() - owner.spareIndex - owner.spareCounter) - startmillis);
			}

			// The same gap scheme over three counters: elapsedMillis below zoneFrom, startMillis
			// from zoneFrom up to but not including zoneTo, and pauseMillis at or above zoneTo.
			if (personalZones && contadorIterador < owner.activity.timeSpans.length) {
				if (f < zoneFrom) {
					owner.elapsedMillis += ( (owner.activity.timeSpans[contadorIterador].longValue() - owner.startMillis - owner.pauseMillis - owner.elapsedMillis) - startmillis);
				} else if (f >= zoneFrom && f < zoneTo) {
					owner.startMillis += ( (owner.activity.timeSpans[contadorIterador].longValue() - owner.elapsedMillis - owner.pauseMillis - owner.startMillis) - startmillis);
				} else { // f >= zoneTo
					owner.pauseMillis += ( (owner.activity.timeSpans[contadorIterador].longValue() - owner.elapsedMillis - owner.startMillis - owner.pauseMillis) - startmillis);
				}
			}
			
			owner.addToZone(f);
			
		}

		// The mean uses integer division and is skipped for an empty series; 150 and 151 average
		// to 150.
		if (owner.activity.heartRates.length != 0) {
			owner.heartRate = (int) (acc / owner.activity.heartRates.length);
		}
		
		long calorias = owner.calculateCalories(owner.sampleMillis);

		if (calorias < 0) {
			calorias *= -1;
		}

		AppLogger.info("[DETALLES ACTIVIDAD]", "Intentando guardar en BDDS: "+
				"\nID "+owner.activity.activityId+
				"\nmedia "+owner.heartRate+
				"\nFC máximo "+owner.currentZone+
				"\nZonaBA "+owner.spareCounter+
				"\nZonaBQ "+owner.spareIndex+
				"\nCal "+calorias+
				"\ntiempo en milis (valor saltado)"+
				"\nZonaPersDentro "+owner.startMillis+
				"\nZonaPersEncima "+owner.pauseMillis+
				"\nZonaPersDebajo "+owner.elapsedMillis+
				"\nZ0 "+owner.zoneTimes[0]+
				"\nZ1 "+owner.zoneTimes[1]+
				"\nZ2 "+owner.zoneTimes[2]+
				"\nZ3 "+owner.zoneTimes[3]+
				"\nZ4 "+owner.zoneTimes[4]+
				"\nZ5 "+owner.zoneTimes[5]);
		
		try {

			// With no measures row yet, one is inserted with every column; otherwise the existing
			// row for this activity id is updated.
			if (owner.activity.noMeasures) { // guardar por primera vez
				AppLogger.warning("[DETALLES ACTIVIDAD]",
						"El registro de medidas de esta actividad no existía.");
				owner.activity.database
						.execSQL("INSERT INTO REGISTRO_MEDIDAS (ID_ACTIVIDAD, FC_MEDIA, FC_MAX, TIEMPO_ZBASICA_A, TIEMPO_ZBASICA_QGRASA, CALORIAS, DURACION, TIEMPO_ENZONA_PERSONALIZADA, TIEMPO_ENCIMA_PERSONALIZADA, TIEMPO_DEBAJO_PERSONALIZADA, POR_Z0, POR_Z1, POR_Z2, POR_Z3, POR_Z4, POR_Z5) VALUES ("
								+ owner.activity.activityId
								+ ", "
								+ owner.heartRate
								+ ", "
								+ owner.currentZone
								+ ", "
								+ owner.spareCounter
								+ ", "
								+ owner.spareIndex
								+ ", "
								+ calorias
								+ ", "
								+ owner.sampleMillis
								+ ", "
								+ owner.startMillis
								+ ", "
								+ owner.pauseMillis
								+ ", "
								+ owner.elapsedMillis
								+ ", "
								+ owner.zoneTimes[0]
								+ ", "
								+ owner.zoneTimes[1]
								+ ", "
								+ owner.zoneTimes[2]
								+ ", "
								+ owner.zoneTimes[3]
								+ ", "
								+ owner.zoneTimes[4] + ", "
								+ owner.zoneTimes[5] + ")");

			} else {// existen datos para esta actividad, no guardar por
					// primera vez

				ContentValues cv = new ContentValues();
				cv.put("FC_MEDIA", owner.heartRate);
				cv.put("FC_MAX", (int) owner.currentZone);
				cv.put("TIEMPO_ZBASICA_A", (int) owner.spareCounter);
				cv.put("TIEMPO_ZBASICA_QGRASA", (int) owner.spareIndex);
				cv.put("CALORIAS", calorias);
				cv.put("DURACION", owner.sampleMillis);
				
				// Personal-zone columns, including the zone limits, are overwritten only when
				// personal zones are enabled.
				if (personalZones) {
					cv.put("TIEMPO_ENZONA_PERSONALIZADA", owner.startMillis);
					cv.put("TIEMPO_ENCIMA_PERSONALIZADA", owner.pauseMillis);
					cv.put("TIEMPO_DEBAJO_PERSONALIZADA", owner.elapsedMillis);
					cv.put("ZP_DESDE", zoneFrom);
					cv.put("ZP_HASTA", zoneTo);
				}
				
				cv.put("POR_Z0", owner.zoneTimes[0]);
				cv.put("POR_Z1", owner.zoneTimes[1]);
				cv.put("POR_Z2", owner.zoneTimes[2]);
				cv.put("POR_Z3", owner.zoneTimes[3]);
				cv.put("POR_Z4", owner.zoneTimes[4]);
				cv.put("POR_Z5", owner.zoneTimes[5]);

				owner.activity.database.update("REGISTRO_MEDIDAS", cv,
						"ID_ACTIVIDAD=" + owner.activity.activityId, null);
			}

			// notificar cambios para sincro drive
			
			owner.activity.database
					.execSQL("UPDATE ACTIVIDADES SET VERSION=VERSION +1 WHERE ID="
							+ owner.activity.activityId);

			// The dialogs are closed by LaunchDetailsRunnable after success, or in the catch block
			// after a failure.
			owner.activity.runOnUiThread(new LaunchDetailsRunnable(
					this));
			GoogleDriveSyncService.startIfEnabled();

		} catch (SQLiteException e) {
			AppLogger.debug("[DETALLES ACTIVIDAD]",
					"Error al guardar registros recalculados en la base de datos: "
							+ e.toString());

			progressDialog.dismiss();
			alertDialog.dismiss();
		}

	}

}

/*
 * Handles save in the summary's edit mode. It sets the ACTUALIZAR_LISTA_HISTORICO preference,
 * reads the edited title, comments and rating, writes them to ACTIVIDADES with a VERSION bump, and
 * starts Drive sync. It then stores the checked activity types as a comma-separated list of
 * indexes. Finally it updates the action bar title, refills the summary and leaves edit mode.
 */
package com.garvezo.pulsometer;

import android.view.View;
import android.widget.EditText;

import com.garvezo.pulsometer.service.GoogleDriveSyncService;
import com.garvezo.pulsometer.util.Prefs;

/**
 * Save activity data to database
 *
 */
class SaveActivityClickListener implements View.OnClickListener {

	final BindSaveButtonRunnable parent;
	
	SaveActivityClickListener(BindSaveButtonRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(View v) {

		Prefs.putBoolean("ACTUALIZAR_LISTA_HISTORICO", true);

		// Titles are stored upper-cased.
		parent.activity.title = ((EditText) parent.activity.findViewById(R.id.edt_resumenActividadTitulo)).getText()
				.toString().toUpperCase();
		AppLogger.info("[DETALLES ACTIVIDAD]",
				"Actualizando titulo a: " + parent.activity.title);

		parent.activity.description = ((EditText) parent.activity.findViewById(R.id.edt_resumenActividadComentarios)).getText()
				.toString();
		AppLogger.info("[DETALLES ACTIVIDAD]",
				"Actualizando comentarios: "
						+ parent.activity.description);

		parent.activity.rating = parent.activity.summaryFragment.getRating();
		AppLogger.info("[DETALLES ACTIVIDAD]",
				"Actualizando puntuación: " + parent.activity.rating);

		// Single quotes in the title and comments are doubled so that they stay inside the SQL
		// string literals; the rating and id go in as numbers.
		parent.activity.database
				.execSQL("UPDATE ACTIVIDADES SET "
						+ "TITLE = '" + parent.activity.title.replace("'", "''")
						+ "', DESCRIPCION='" + parent.activity.description.replace("'", "''")
						+ "', PUNTUACION=" + parent.activity.rating
						+ ", VERSION=VERSION + 1 " // modifica la version (drive sync)
						+ "WHERE ID=" + parent.activity.activityId);

		// notificar cambios para sincro drive
		GoogleDriveSyncService.startIfEnabled();

		// ACTUALIZAR ACTIVIDADES REALIZADAS
		boolean[] selected = parent.activity.summaryFragment
				.getSelectedActivities();
		// The indexes of checked entries are joined with commas, so [true, false, true] gives
		// "0,2". A null array or no checks stores an empty list.
		String seleccionCSV = "";
		if (selected != null) {
			for (int i = 0; i < selected.length; i++) {
				if (selected[i]) {
					if (seleccionCSV.equals("")) {
						seleccionCSV += i;
					} else {
						seleccionCSV += "," + i;
					}
				}
			}
		}

		AppLogger.info("[DETALLES ACTIVIDAD]",
				"Actualizando actividades realizadas: " + seleccionCSV);
		parent.activity.database
				.execSQL("UPDATE ACTIVIDADES SET ACTIVIDADES_REALIZADAS='"
						+ seleccionCSV + "' WHERE ID="
						+ parent.activity.activityId);

		// An empty title shows the placeholder string instead.
		parent.activity.actionBar.setTitle(parent.activity.title
				.equals("") ? parent.activity.getString(R.string.detallesactividad_noTitle)
				: parent.activity.title);

		// mostar datos introducidos tras guardado
		parent.activity.summaryFragment.populate(parent.activity.description,
				null, parent.activity.rating,
				parent.activity.context);

		parent.activity.setEditMode(false);

	}

}

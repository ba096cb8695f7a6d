/*
 * Posted to the UI thread by RecalculateMeasuresTask after the results are saved. It closes the
 * task's progress and alert dialogs, then restarts DetallesActividad in a fresh task for the same
 * activity id. The new screen is asked to open on tab 1, with no transition animation.
 */
package com.garvezo.pulsometer;

import android.content.Intent;
import android.support.v4.content.IntentCompat;

/**
 * Launch details after saving recalculated data
 *
 */
class LaunchDetailsRunnable implements Runnable {
	
	final RecalculateMeasuresTask task;
	
	LaunchDetailsRunnable(RecalculateMeasuresTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		showDetails();
	}
	
	private void showDetails() {
		
		task.progressDialog.dismiss();
		task.alertDialog.dismiss();

		Intent detailsIntent = IntentCompat.makeRestartActivityTask(new Intent(task.owner.activity.context, DetallesActividad.class)
				.getComponent());

		detailsIntent.putExtra("ID_ACTIVIDAD", task.owner.activity.activityId);

		detailsIntent.putExtra("MOSTRAR_TAB", 1);

		// recrear la actividad de detalles en una tarea nueva, sin animacion
		detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		detailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		task.owner.activity.startActivity(detailsIntent);
	}
	
}

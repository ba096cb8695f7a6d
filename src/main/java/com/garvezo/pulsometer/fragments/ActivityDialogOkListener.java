/*
 * Handles OK in the activity dialog by counting the ticked entries of the working copy and joining
 * their labels. With no ticks it shows a toast and keeps the dialog open; otherwise it commits the
 * copy and the text to the fragment and dismisses the dialog.
 */
package com.garvezo.pulsometer.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.R;

class ActivityDialogOkListener implements View.OnClickListener {
    final ActivityChoiceClickListener parent;

    final AlertDialog dialog;

    ActivityDialogOkListener(ActivityChoiceClickListener activityChoiceClickListenerArg, AlertDialog dialogArg) {
        parent = activityChoiceClickListenerArg;
        dialog = dialogArg;
    }

    @Override
    public void onClick(View v) {
        String[] items = parent.parent.getResources().getStringArray(R.array.deportes);
        AppLogger.info("[FragmentResumenActividadPostInfo]", "Número de actividades disponibles: " + items.length);
        String selectedActivitesOutput = "";
        // Example: ticks {true, false, true} over labels A, B, C give a count of 2 and the text
        // "A, C". The first label is added bare and later ones after a comma and space.
        for (int i = 0; i < parent.selected.length; i++) {
            if (parent.selected[i]) {
                parent.selectedCount++;
                if (selectedActivitesOutput.equals("")) {
                    selectedActivitesOutput += items[i];
                } else {
                    selectedActivitesOutput += "," + " " + items[i];
                }
            }
        }
        AppLogger.info("[FragmentResumenActividadPostInfo]", "Número de actividades que fueron seleccionadas: " + parent.selectedCount);
        // The count starts at zero only because ActivityChoiceClickListener resets it when it
        // opens the dialog; with no ticks it stays zero here.
        if (parent.selectedCount == 0) {
            Toast.makeText(v.getContext(), v.getContext().getString(R.string.toast_detallesactividad_selectmasactividad), Toast.LENGTH_LONG).show();
        } else {
            // The working array itself becomes the fragment's selection, so the next dialog starts
            // from a fresh clone of it.
            parent.parent.selectedActivities = parent.selected;
            parent.parent.activitiesView.setText(selectedActivitesOutput);
            dialog.dismiss();
        }
    }
}

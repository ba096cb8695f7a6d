/*
 * Turns the selection in a two-item choice dialog into an export type and opens the activity's
 * save-file dialog with its export data.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
    final CalcularFCreposo activity;

    ChoiceClickListener(CalcularFCreposo creposo) {
        activity = creposo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int choice) {
        // Index 1 picks type 5, and any other index picks type 4.
        int typeToUse = choice == 1 ? 5 : 4;
        activity.showSaveFileDialog(typeToUse, -1L, activity.exportData);
    }
}

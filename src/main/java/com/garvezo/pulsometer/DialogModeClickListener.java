/*
 * Click handler for a dialog view that opens a file picker with a code chosen from the stored
 * mode, then closes the dialog.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.view.View;

class DialogModeClickListener implements View.OnClickListener {
    final CalcularFCreposo activity;

    final int mode;
    final AlertDialog dialog;

    DialogModeClickListener(CalcularFCreposo creposo, int mMode, AlertDialog alertDialog) {
        activity = creposo;

        mode = mMode;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        // Mode 5 uses picker code 7, and every other mode uses 6.
        com.melvotra.utils.Utils2.startFilePicker(activity, mode == 5 ? 7 : 6);
        dialog.dismiss();
    }
}

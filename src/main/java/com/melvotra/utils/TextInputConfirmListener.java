/*
 * Button click handler that copies the EditText's current text into the shared one-element result
 * array, sets both shared flags to false, then dismisses the dialog. One-element arrays are used
 * so that the creator, which holds the same arrays, sees the values written here.
 */
package com.melvotra.utils;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class TextInputConfirmListener implements View.OnClickListener {
    final String[] result;
    final EditText input;
    final boolean[] firstFlag;
    final boolean[] secondFlag;
    final AlertDialog dialog;

    TextInputConfirmListener(String[] result, EditText input, boolean[] firstFlag, boolean[] secondFlag, AlertDialog dialog) {
        this.result = result;
        this.input = input;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        result[0] = input.getText().toString();
        firstFlag[0] = false;
        secondFlag[0] = false;
        dialog.dismiss();
    }
}

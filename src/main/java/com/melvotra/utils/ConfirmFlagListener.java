/*
 * Button click handler that records the outcome in two shared one-element flag arrays, setting the
 * first to true and the second to false, then dismisses the dialog. Whoever holds the same arrays
 * sees the change.
 */
package com.melvotra.utils;

import android.app.AlertDialog;
import android.view.View;

final class ConfirmFlagListener implements View.OnClickListener {
    final boolean[] firstFlag;
    final boolean[] secondFlag;
    final AlertDialog dialog;

    ConfirmFlagListener(boolean[] firstFlag, boolean[] secondFlag, AlertDialog dialog) {
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        firstFlag[0] = true;
        secondFlag[0] = false;
        dialog.dismiss();
    }
}

/*
 * Checked-change handler that mirrors the button's state onto one EditText: checking enables the
 * field for input, unchecking disables it.
 */
package com.garvezo.pulsometer;

import android.widget.CompoundButton;
import android.widget.EditText;

class EditTextEnableListener implements CompoundButton.OnCheckedChangeListener {
    final DetallesActividad activity;
    final EditText editText;

    EditTextEnableListener(DetallesActividad actividad, EditText text) {
        activity = actividad;
        editText = text;
    }

    public void onCheckedChanged(CompoundButton button, boolean checked) {
        editText.setEnabled(checked);
    }
}

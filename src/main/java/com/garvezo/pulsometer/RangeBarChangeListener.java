/*
 * Copies range bar thumb moves into the two numeric inputs and decides whether saving is allowed.
 * The text watcher is detached during the update so the programmatic setText calls do not feed
 * back into RangeTextWatcher, and it is reattached at the end.
 */
package com.garvezo.pulsometer;

import com.edmodo.rangebar.RangeBar;

import com.garvezo.pulsometer.util.Prefs;

class RangeBarChangeListener implements RangeBar.OnRangeBarChangeListener {
    final DetallesActividad activity;

    RangeBarChangeListener(DetallesActividad actividad) {
        activity = actividad;
    }

    public void onIndexChangeListener(RangeBar rangeBar, int leftIndex, int rightIndex) {
        activity.leftValueInput.removeTextChangedListener(activity.rangeTextWatcher);
        activity.rightValueInput.removeTextChangedListener(activity.rangeTextWatcher);
        activity.leftValueInput.setText("" + leftIndex);
        activity.rightValueInput.setText("" + rightIndex);
        int rightValue;
        // An input that holds empty text after setText falls back to the bar's own index.
        if (!activity.rightValueInput.getText().toString().equals("")) {
            rightValue = Integer.parseInt(activity.rightValueInput.getText().toString());
        } else rightValue = rangeBar.getRightIndex();
        int leftValue;
        if (!activity.leftValueInput.getText().toString().equals("")) {
            leftValue = Integer.parseInt(activity.leftValueInput.getText().toString());
        } else leftValue = rangeBar.getLeftIndex();
        // Reversed values are swapped in the inputs without touching the save state; equal values
        // disable saving; otherwise saving is enabled only if right is at most FC_MAXIMO_USUARIO
        // (170 when unset) and left is at least 0, so 60–150 enables and 60–180 disables.
        if (rightValue < leftValue) {
            activity.leftValueInput.setText("" + rightValue);
            activity.rightValueInput.setText("" + leftValue);
        } else if (rightValue == leftValue) {
            activity.setSaveEnabled(false);
        } else if (rightValue <= Prefs.getPreferences().getInt("FC_MAXIMO_USUARIO", 170) &&
                leftValue >= 0) {
            activity.setSaveEnabled(true);
        } else activity.setSaveEnabled(false);
        activity.leftValueInput.addTextChangedListener(activity.rangeTextWatcher);
        activity.rightValueInput.addTextChangedListener(activity.rangeTextWatcher);
    }
}

/*
 * Keeps the range bar in step with typed values: each edit parses both inputs, moves the thumbs
 * and restarts a one-second timer whose RangeUpdateRunnable later reorders a reversed pair.
 * rightValue and leftValue hold the last parsed pair and are read by that delayed swap. The
 * handler is created lazily on the first valid edit.
 */
package com.garvezo.pulsometer;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

class RangeTextWatcher implements TextWatcher {

    final DetallesActividad activity;
    public int rightValue;
    public int leftValue;
    public Handler handler;
    public Runnable pendingUpdate;

    RangeTextWatcher(DetallesActividad actividad) {
        activity = actividad;
        rightValue = 0;
        leftValue = 0;
        pendingUpdate = new RangeUpdateRunnable(this);
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The bar listener is detached while the thumbs move so RangeBarChangeListener does not
        // rewrite the inputs mid-edit; it is reattached after the try, even when parsing fails.
        activity.rangeBar.setOnRangeBarChangeListener(null);
        try {
            if (!activity.rightValueInput.getText().toString().equals("") && !activity.leftValueInput.getText().toString().equals("")) {
                rightValue = Integer.parseInt(activity.rightValueInput.getText().toString());
                leftValue = Integer.parseInt(activity.leftValueInput.getText().toString());
                applyRange();
            } else {
                // If either input is empty, the pair resets to 0 and any pending swap is
                // cancelled.
                activity.setSaveEnabled(false);
                rightValue = 0;
                leftValue = 0;
                if (handler != null) {
                    handler.removeCallbacks(pendingUpdate);
                }
            }
            // Any differing pair enables saving, including left > right, which the delayed swap
            // reorders later; an equal pair disables it.
            activity.setSaveEnabled(rightValue != leftValue);
        } catch (NumberFormatException exception) {
            // Non-numeric text, or a number outside the int range, lands here and disables saving.
            activity.setSaveEnabled(false);
        }
        activity.rangeBar.setOnRangeBarChangeListener(activity.rangeBarListener);
    }

    private void applyRange() {
        activity.rangeBar.setThumbIndices(leftValue, rightValue);
        if (handler == null) {
            handler = new Handler();
        }
        // Removing the callback before posting means repeated keystrokes restart the delay, so the
        // swap runs once, 1000 ms after the last valid edit.
        handler.removeCallbacks(pendingUpdate);
        handler.postDelayed(pendingUpdate, 1000L);
    }

    public void afterTextChanged(Editable editable) {
    }
}

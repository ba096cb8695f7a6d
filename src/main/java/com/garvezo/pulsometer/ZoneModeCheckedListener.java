/*
 * Switches the range bar and both inputs between a percent scale and a beats-per-minute scale
 * while keeping the selected range. Both listeners are detached for the whole switch and
 * reattached at the end, so neither RangeTextWatcher nor RangeBarChangeListener reacts to the
 * programmatic changes. percentMode chooses the conversion: false uses a plain proportion of
 * userMaxFc, and true uses Utils2.toPercent and fromPercent with minFcLimit.
 */
package com.garvezo.pulsometer;

import android.text.InputFilter;
import android.widget.CompoundButton;

import com.melvotra.utils.IntRangeInputFilter;
import com.melvotra.utils.Utils2;

class ZoneModeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final DetallesActividad activity;
    final boolean percentMode;

    ZoneModeCheckedListener(DetallesActividad actividad, boolean z) {
        activity = actividad;
        percentMode = z;
    }

    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.leftValueInput.removeTextChangedListener(activity.rangeTextWatcher);
        activity.rightValueInput.removeTextChangedListener(activity.rangeTextWatcher);
        activity.rangeBar.setOnRangeBarChangeListener(null);
        // Indices are read before setTickCount so the conversion starts from positions on the old
        // scale.
        int leftIndex = activity.rangeBar.getLeftIndex();
        int rightIndex = activity.rangeBar.getRightIndex();
        if (checked) {
            // 101 ticks give indices 0 to 100, one per percent.
            activity.rangeBar.setTickCount(101);
            int leftPercent, rightPercent;
            if (!percentMode) {
                // For example, userMaxFc 190 and index 95 give round(9500 / 190) = 50%.
                leftPercent = Math.round(leftIndex * 100.0F / (float) activity.userMaxFc);
                rightPercent = Math.round(rightIndex * 100.0F / (float) activity.userMaxFc);
            } else {
                leftPercent = Utils2.toPercent(leftIndex, activity.userMaxFc, activity.minFcLimit);
                rightPercent = Utils2.toPercent(rightIndex, activity.userMaxFc, activity.minFcLimit);
            }
            activity.leftValueInput.setText(String.valueOf(leftPercent));
            activity.rightValueInput.setText(String.valueOf(rightPercent));
            // The thumbs are clamped to the 0–100 scale, while the inputs keep the unclamped
            // numbers.
            activity.rangeBar.setThumbIndices(leftPercent < 0 ? 0 : leftPercent, rightPercent > 100 ? 100 : rightPercent);
            activity.rangeFilter = new IntRangeInputFilter("0", "100");
            activity.leftValueInput.setFilters(new InputFilter[]{activity.rangeFilter});
            activity.rightValueInput.setFilters(new InputFilter[]{activity.rangeFilter});
            activity.leftValueText.setText("0%");
            activity.rightValueText.setText("100%");
        } else {
            // userMaxFc + 1 ticks make each index equal to a bpm value from 0 to userMaxFc.
            activity.rangeBar.setTickCount(activity.userMaxFc + 1);
            int leftValue, rightValue;
            if (percentMode) {
                leftValue = Utils2.fromPercent(leftIndex, activity.userMaxFc, activity.minFcLimit);
                rightValue = Utils2.fromPercent(rightIndex, activity.userMaxFc, activity.minFcLimit);
            } else {
                // For example, 50% of 190 gives round(1.9 × 50) = 95 bpm.
                leftValue = Math.round(leftIndex * ((float) activity.userMaxFc / 100.0F));
                rightValue = Math.round(((float) activity.userMaxFc / 100.0F) * rightIndex);
            }
            activity.rangeBar.setThumbIndices(leftValue < 0 ? 0 : leftValue,
                    rightValue > activity.userMaxFc + 1 ? activity.userMaxFc + 1 : rightValue);
            // Typed values are limited to 0..userMaxFc; in this branch the filter is set before
            // the text.
            activity.rangeFilter = new IntRangeInputFilter("0", "" + activity.userMaxFc);
            activity.leftValueInput.setFilters(new InputFilter[]{activity.rangeFilter});
            activity.rightValueInput.setFilters(new InputFilter[]{activity.rangeFilter});
            activity.leftValueInput.setText(String.format("%d", Integer.valueOf(leftValue)));
            activity.rightValueInput.setText(String.format("%d", Integer.valueOf(rightValue)));
            // The edge labels show 0 and userMaxFc, each followed by the heart-rate unit string.
            activity.leftValueText.setText(String.format("0%s", activity.getString(R.string.main_fragment_medidores1_fc)));
            activity.rightValueText.setText(String.format("%d%s", Integer.valueOf(activity.userMaxFc), activity.getString(R.string.main_fragment_medidores1_fc)));
        }
        activity.leftValueInput.addTextChangedListener(activity.rangeTextWatcher);
        activity.rightValueInput.addTextChangedListener(activity.rangeTextWatcher);
        activity.rangeBar.setOnRangeBarChangeListener(activity.rangeBarListener);
    }
}

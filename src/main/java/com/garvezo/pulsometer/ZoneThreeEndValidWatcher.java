/*
 * Text watcher that checks zone 3's end on every change. It parses zone3End and zone3Start, then
 * puts an error on zone3End if the end is not above the start, or if it is at or above maxFc. A
 * valid end is copied into zone4Start, so zone 4 begins where zone 3 ends.
 */
package com.garvezo.pulsometer;

import android.text.Editable;
import android.text.TextWatcher;

class ZoneThreeEndValidWatcher implements TextWatcher
{
    private final CustomFiveZonesActivity activity;

    ZoneThreeEndValidWatcher(CustomFiveZonesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Empty or non-numeric text in either field makes parseInt throw; the change is then
        // ignored and no error is shown.
        try
        {
            int endValue = Integer.parseInt(this.activity.zone3End.getText().toString());
            int startValue = Integer.parseInt(this.activity.zone3Start.getText().toString());

            // The range check comes first. With start 140 and maxFc 190: an end of 130 gets the
            // range error, 200 gets the below-max error, and 160 sets zone4Start to 160.
            if (endValue <= startValue)
            {
                this.activity.setFieldError(
                        this.activity.zone3End,
                        this.activity.getString(
                            R.string.tx_customzones_error_rangenotvalid));
            }
            else if (endValue >= this.activity.maxFc)
            {
                this.activity.setFieldError(
                        this.activity.zone3End,
                        this.activity.getString(
                            R.string.tx_customzones_error_menorFCmax));
            }
            else
            {
                this.activity.zone4Start.setText("" + endValue);
            }
        }
        catch (Exception ignored)
        {}
    }
}

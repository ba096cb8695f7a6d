/*
 * On a text change it parses zone3Start and zone3End. When the start is at or above the end, it
 * rewrites the end as start plus one, e.g. start 150 with end 140 sets the end to 151. Unparsable
 * text in either field is ignored.
 */
package com.garvezo.pulsometer;

import android.text.Editable;
import android.text.TextWatcher;

class ZoneThreeStartBumpWatcher implements TextWatcher
{
    private final CustomFiveZonesActivity activity;

    ZoneThreeStartBumpWatcher(CustomFiveZonesActivity activity)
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
        try
        {
            int startValue = Integer.parseInt(this.activity.zone3Start.getText().toString());
            int endValue = Integer.parseInt(this.activity.zone3End.getText().toString());

            if (startValue >= endValue)
            {
                // A start of Integer.MAX_VALUE would wrap to Integer.MIN_VALUE here.
                this.activity.zone3End.setText("" + (startValue + 1));
            }
        }
        catch (Exception ignored)
        {}
    }
}

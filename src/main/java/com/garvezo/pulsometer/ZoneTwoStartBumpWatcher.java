/*
 * On a text change it parses zone2Start and zone2End. When the start is at or above the end, it
 * rewrites the end as start plus one, e.g. start 135 with end 130 sets the end to 136. Unparsable
 * text in either field is ignored.
 */
package com.garvezo.pulsometer;

import android.text.Editable;
import android.text.TextWatcher;

class ZoneTwoStartBumpWatcher implements TextWatcher
{
    private final CustomFiveZonesActivity activity;

    ZoneTwoStartBumpWatcher(CustomFiveZonesActivity activity)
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
            int startValue = Integer.parseInt(this.activity.zone2Start.getText().toString());
            int endValue = Integer.parseInt(this.activity.zone2End.getText().toString());

            if (startValue >= endValue)
            {
                this.activity.zone2End.setText("" + (startValue + 1));
            }
        }
        catch (Exception ignored)
        {}
    }
}

package com.garvezo.pulsometerforwear;

import android.view.View;

/**
 * Host of the cards' buttons (WearMessenger, ScreenController): the card passes the button id.
 */
public interface SensorController {
    void onButtonClick(int viewId);

    void onLongClickListener(View view);
}

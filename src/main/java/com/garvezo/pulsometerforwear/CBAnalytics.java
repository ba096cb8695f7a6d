package com.garvezo.pulsometerforwear;

import android.content.Context;

/**
 * Callback object handed to FullAnalytics at start-up; nothing is reported.
 */
class CBAnalytics {
    final Context context;

    CBAnalytics(Context context) {
        this.context = context;
    }
}

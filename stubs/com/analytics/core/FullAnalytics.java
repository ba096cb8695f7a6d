// Stand-in for com.analytics.core.FullAnalytics (an unidentified analytics library, not served): keeps the
// application context and the callback object it is started with; nothing is sent anywhere.
package com.analytics.core;

import android.content.Context;

public class FullAnalytics {
    private static Context context;
    private static Object callback;

    public static synchronized void instanciar(Context context, Object callback) {
        FullAnalytics.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        FullAnalytics.callback = callback;
    }
}

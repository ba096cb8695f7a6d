// Stand-in for the unidentified log library the app calls as com.c.a (names kept as called): the static facade.
// a(c) sets the file logger, a(boolean) turns logging on; d/b/c/a(tag, msg) log at debug/info/warn/error, to
// logcat and to the file logger.
package com.c.a;

import android.util.Log;

public class a {
    private static c logger;
    private static boolean enabled = false;

    public static synchronized void a(c fileLogger) {
        logger = fileLogger;
    }

    public static synchronized void a(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, "D", tag, msg);
    }

    public static void b(String tag, String msg) {
        log(Log.INFO, "I", tag, msg);
    }

    public static void c(String tag, String msg) {
        log(Log.WARN, "W", tag, msg);
    }

    public static void a(String tag, String msg) {
        log(Log.ERROR, "E", tag, msg);
    }

    private static synchronized void log(int priority, String level, String tag, String msg) {
        if (!enabled) return;
        Log.println(priority, tag, String.valueOf(msg));
        if (logger != null) logger.write(level, tag, msg);
    }
}

/*
 * The four level methods differ only in the logcat call and the letter passed to write, which
 * appends a "yyyy-MM-dd HH:mm:ss LEVEL tag msg" line to the file chosen by setDirectory.
 * setDirectory and write share the class lock, so appends from several threads never interleave
 * with each other or with a change of file.
 */
package com.garvezo.pulsometerforwear.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log of the watch app: each line goes to logcat and, once setDirectory has run, to log.txt in
 * that directory.
 */
public class Logger {
    private static File logFile;

    public static synchronized void setDirectory(File dir) {
        logFile = new File(dir, "log.txt");
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        write("I", tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
        write("W", tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (logFile == null)
            return;
        try {
            // Opened in append mode and closed after each line, so the file keeps growing across
            // runs and each line is flushed before write returns.
            FileWriter writer = new FileWriter(logFile, true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " " + level + " " + tag + " " + msg + "\n");
            writer.close();
        } catch (IOException e) {
            // A failed append is reported to logcat only, so a file error never reaches the
            // caller.
            Log.e("[Logger]", e.toString());
        }
    }
}

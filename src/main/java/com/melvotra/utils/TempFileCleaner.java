/*
 * Deletes the files directly inside the app's files/temp directory and ignores failures.
 * Subdirectories that still hold files stay, because File.delete fails on a non-empty directory.
 */
package com.melvotra.utils;

import android.app.Activity;

import java.io.File;

public class TempFileCleaner {

    /**
     * Quita los archivos existentes dentro del directorio temporal
     */
    public static void clearTempFiles(Activity activity) {
        File tempDir = new File(activity.getFilesDir().getAbsolutePath() + "/temp");
        if (tempDir.exists()) {
            for (File f : tempDir.listFiles()) {
                try {
                    f.delete();
                } catch (Exception e) {
                    // ignorar
                }
            }
        }
    }
}

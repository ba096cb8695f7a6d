package com.garvezo.pulsometerforwear.util;

import com.garvezo.pulsometerforwear.services.ActivitySyncService;
import com.garvezo.pulsometerforwear.utils.Logger;

import java.io.File;

public class ServiceCleanup {

    /**
     * Deletes the export files the sync service left in the temp directory.
     */
    public static void cleanup(ActivitySyncService service) {
        File[] files = ActivityExporter.getTempDirectory(service).listFiles();
        if (files == null)
            return;
        for (File file : files)
            Logger.debug("[ACTV_SINCRO_SERVICE]", "Borrando " + file.getName() + ": " + file.delete());
    }
}

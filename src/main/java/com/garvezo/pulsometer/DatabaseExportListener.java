/*
 * Copies the app's SQLite database file from the device data directory to the root of external
 * storage as PULSOMETER.sqlite, then reports the result with a toast. The copy runs synchronously
 * inside the click handler. The toast context is reached through the chain
 * owner.owner.owner.activity, so each link in that chain must be set when the click happens.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

class DatabaseExportListener implements DialogInterface.OnClickListener {
    final SaveDatabaseClickListener owner;

    DatabaseExportListener(SaveDatabaseClickListener listener) {
        owner = listener;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        exportDatabase();
    }

    private void exportDatabase() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            // The success toast is shown only when the database file was copied.
            boolean exported = false;
            // If external storage is not writable, nothing is copied and the failure toast is
            // shown.
            if (sd.canWrite()) {
                // This path is resolved against Environment.getDataDirectory(), and java.io.File
                // collapses the doubled separators.
                String currentDBPath = "//data//com.garvezo.pulsometer//databases//PULSOMETER";
                String backupDBPath = "PULSOMETER.sqlite";
                File currentDB = new File(data, currentDBPath);
                // A backup that already exists is overwritten, because FileOutputStream truncates
                // it.
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = null;
                    FileChannel dst = null;
                    try {
                        src = new FileInputStream(currentDB).getChannel();
                        dst = new FileOutputStream(backupDB).getChannel();
                        // Copies src.size() bytes from the start of the source into the start of
                        // the backup.
                        dst.transferFrom(src, 0, src.size());
                        exported = true;
                    } finally {
                        // The nested finally makes sure dst is still closed when closing src
                        // throws.
                        try {
                            if (src != null) src.close();
                        } finally {
                            if (dst != null) dst.close();
                        }
                    }
                }
            }
            if (exported) {
                Toast.makeText(owner.owner.owner.activity, "Databases exported succesfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(owner.owner.owner.activity, "Database export failed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(owner.owner.owner.activity, "Database export failed", Toast.LENGTH_SHORT).show();
            AppLogger.debug("[ABOUT]", "Error al respaldar bbdd: " + e.toString());
            e.printStackTrace();
        }
    }
}

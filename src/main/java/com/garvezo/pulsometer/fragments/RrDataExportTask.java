/*
 * Writes the fragment's RR intervals to a file in storageDir, advancing the progress dialog by one
 * per value, then offers the file for sharing from the host activity. An IOException is printed
 * and reported with a toast posted to the UI thread. The progress dialog is dismissed on each path
 * out of run.
 */
package com.garvezo.pulsometer.fragments;

import android.app.ProgressDialog;

import com.melvotra.utils.Utils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.InvalidParameterException;

class RrDataExportTask implements Runnable {
    final ActivitySummaryFragment parent;
    final int exportType;
    final File storageDir;
    final ProgressDialog progressDialog;
    /**
     * Collects every exported value, one per line, alongside the file.
     */
    public String log;

    RrDataExportTask(ActivitySummaryFragment activitySummaryFragmentArg, int exportTypeArg, File pathArg, ProgressDialog progressDialogArg) {
        parent = activitySummaryFragmentArg;
        exportType = exportTypeArg;
        storageDir = pathArg;
        progressDialog = progressDialogArg;
        log = "";
    }

    @Override
    public void run() {
        try {
            File rrRawDataFile;
            // exportType 5 writes plain text, 4 writes IBI (elapsed time, interval) pairs
            String extension = (exportType == 5 ? "txt" : "ibi");
            // The name is fixed, so each export of the same type overwrites the previous file.
            rrRawDataFile = new File(storageDir, "Pulsometer_RRrawData." + extension);

            FileOutputStream outputStream = new FileOutputStream(rrRawDataFile);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            try {
                float timeAccumulate = 0;
                for (int rrValue : parent.poincareRrList) {
                    log = log + rrValue + "\n";
                    if (exportType == 5) {
                        outputStreamWriter.write(rrValue + "\n");
                    } else if (exportType == 4) {
                        // Example: intervals of 800 and 1000 ms give the lines "0.0,0.8" and
                        // "0.8,1.0". Each line pairs the seconds elapsed before the interval with
                        // the interval itself in seconds.
                        float timeCurrent = rrValue;
                        timeCurrent = timeCurrent / 1000;
                        outputStreamWriter.write(timeAccumulate + "," + timeCurrent + "\n");
                        timeAccumulate = timeAccumulate + timeCurrent;
                    } else {
                        // Any other type stops at the first value; the finally block still closes
                        // the writer.
                        new Throwable(new InvalidParameterException("Tipo de archivo no admitido"));
                        progressDialog.dismiss();
                        return;
                    }
                    outputStreamWriter.flush();
                    progressDialog.incrementProgressBy(1);
                }
            } finally {
                outputStreamWriter.close();
            }
            String mimeType = (exportType == 5) ? "text/plain" : "text/ibi";
            // Sharing happens only after the writer is closed, so the attached file is complete.
            Utils2.shareFileAttachment(parent.hostActivity, rrRawDataFile, mimeType, "\nShare rrRawData");
        } catch (IOException ioException) {
            ioException.printStackTrace();
            parent.hostActivity.runOnUiThread(new ExportErrorToast(this));
        }
        progressDialog.dismiss();
    }
}

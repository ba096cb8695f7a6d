/*
 * Writes a test's RR intervals to a file under the app's private files/temp directory and hands
 * the file to a share action. The constructor takes the RR strings, the file type (5 for plain
 * text, 4 for IBI), a progress dialog and the test date. run joins the strings, builds the file
 * body for that type, writes it, and shares it with the date in the subject. The progress dialog
 * is dismissed after a share, after an I/O failure and for an unsupported type, and an I/O failure
 * also posts ExportFailureToast to the UI thread.
 */
package com.garvezo.pulsometer.util;

import android.app.ProgressDialog;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.InvalidParameterException;
import java.util.List;

class RawDataExportTask implements Runnable {
    final TestSessionViewer sessionViewer;
    final List rrList;
    final int fileType;
    final ProgressDialog progressDialog;
    final String testDate;
    /**
     * Holds the newline-joined RR values, which run builds up.
     */
    public String content;

    RawDataExportTask(TestSessionViewer viewer, List list, int type, ProgressDialog dialog, String date) {
        this.sessionViewer = viewer;
        this.rrList = list;
        this.fileType = type;
        this.progressDialog = dialog;
        this.testDate = date;
        this.content = "";
    }

    @Override
    public void run() {
        String dataBlock = "";
        try {
            for (String item : (List<String>) rrList) {
                content += item + "\n";
            }
            // split drops the trailing empty string left by the last newline, so each element is
            // one RR value.
            String[] values = content.split("\n");
            File tempDir = new File(sessionViewer.getFilesDir().getAbsolutePath() + "/temp");
            if (!tempDir.exists()) {
                tempDir.mkdir();
            }

            File outputFile;
            String mimeType = "text/ibi";
            if (fileType == 5) {
                dataBlock = content;
                outputFile = new File(tempDir, "Pulsometer_RR_rawData.txt");
            } else if (fileType == 4) {
                // Each line: elapsed time in seconds, RR interval in seconds
                float elapsed = 0f;
                // The RR values are in milliseconds: "800" and "750" give the lines "0.0,0.8" and
                // "0.8,0.75", where the first column sums the earlier intervals.
                for (String entry : values) {
                    float valueMs = Float.parseFloat(entry) / 1000f;
                    dataBlock += elapsed + "," + valueMs + "\n";
                    elapsed += valueMs;
                }
                outputFile = new File(tempDir, "Pulsometer_RR_rawData.ibi");
            } else {
                AppLogger.debug("[TEST_VIEWER]", "Tipo de archivo no admitido " + fileType);
                new Throwable(new InvalidParameterException("Tipo de archivo no admitido"));
                progressDialog.dismiss();
                return;
            }

            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream);
            try {
                writer.write(dataBlock);
                writer.flush();
            } finally {
                writer.close();
            }

            // The MIME type stays "text/ibi" for type 4 and becomes "text/plain" for type 5.
            if (fileType == 5) {
                mimeType = "text/plain";
            }

            String subject = "\nDate of HRV test: " + testDate;
            Utils2.shareFileAttachment(sessionViewer, outputFile, mimeType, subject);
        } catch (IOException exception) {
            exception.printStackTrace();
            sessionViewer.runOnUiThread(new ExportFailureToast(this));
        }

        progressDialog.dismiss();
    }
}

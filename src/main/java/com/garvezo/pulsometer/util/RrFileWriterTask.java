/*
 * Writes the RR intervals to a file the user named in a chosen directory, then announces the
 * finished export through Utils2.notifyExportDone with a share prompt. SaveFileClickListener
 * starts it on its own thread and passes in the RR strings, the file type (5 for plain text, 4 for
 * IBI), the target path and name, and the progress dialog to close at the end. An I/O failure
 * posts ShareFailureToast to the UI thread through the parent listener's viewer.
 */
package com.garvezo.pulsometer.util;

import android.app.ProgressDialog;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.InvalidParameterException;
import java.util.List;

class RrFileWriterTask implements Runnable {
    final SaveFileClickListener parentTask;
    final List rrList;
    final int fileType;
    final String directory;
    final String fileName;
    final ProgressDialog progressDialog;
    /**
     * Holds the newline-joined RR values, which run fills in.
     */
    public String content;

    RrFileWriterTask(SaveFileClickListener saveFileClickListener, List list, int type, String path, String name, ProgressDialog dialog) {
        this.parentTask = saveFileClickListener;
        this.rrList = list;
        this.fileType = type;
        this.directory = path;
        this.fileName = name;
        this.progressDialog = dialog;
        this.content = "";
    }

    @Override
    public void run() {
        String dataBlock = "";
        try {
            for (String item : (List<String>) rrList) {
                content += item + "\n";
            }
            // split drops the trailing empty string after the last newline, which leaves one RR
            // value per element.
            String[] values = content.split("\n");
            File outputFile;
            String subject;
            String mimeType;

            if (fileType == 5) {
                dataBlock = content;
                outputFile = new File(directory, fileName);
                subject = "OK, share TXT file?";
                mimeType = "text/plain";
            } else if (fileType == 4) {
                // Each line: elapsed time in seconds, RR interval in seconds
                float elapsed = 0f;
                // With "1000" and "900" ms this writes "0.0,1.0" and then "1.0,0.9"; the first
                // column is the running sum of the earlier intervals, in seconds.
                for (String entry : values) {
                    float valueMs = Float.parseFloat(entry) / 1000f;
                    dataBlock += elapsed + "," + valueMs + "\n";
                    elapsed += valueMs;
                }
                outputFile = new File(directory, fileName);
                // An existing IBI file is deleted before writing. FileOutputStream would also
                // replace it, and the text branch relies on that.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                subject = "Ok, share IBI file?";
                mimeType = "text/ibi";
            } else {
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

            Utils2.notifyExportDone(parentTask.viewer, outputFile, subject, mimeType,
                    R.drawable.background_toast_manzana);
        } catch (IOException exception) {
            exception.printStackTrace();
            parentTask.viewer.runOnUiThread(new ShareFailureToast(this));
        }

        progressDialog.dismiss();
    }
}

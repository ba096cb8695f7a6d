/*
 * Writes the fragment's poincareRrList to directory/fileName, one line per value, advancing the
 * progress dialog once per value and dismissing it at the end. Type 5 writes each integer as it
 * is; type 4 writes a running start time and the value, both divided by 1000. On success
 * Utils2.notifyExportDone gets a message and MIME type chosen by the type. On an IOException the
 * stream is closed and an error toast is posted to the UI thread.
 */
package com.garvezo.pulsometer.fragments;

import android.app.ProgressDialog;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.InvalidParameterException;
import java.util.Iterator;

class ExportFileTask implements Runnable {
    /**
     * Collects every value handled by the loop, one per line.
     */
    public String content;

    final ActivitySummaryFragment detailsFragment;
    final String directory;
    final String fileName;
    final int fileType;
    final ProgressDialog progressDialog;

    ExportFileTask(ActivitySummaryFragment detailsFragment, String directory, String fileName, int fileType, ProgressDialog progressDialog) {
        this.detailsFragment = detailsFragment;
        this.directory = directory;
        this.fileName = fileName;
        this.fileType = fileType;
        this.progressDialog = progressDialog;
        content ="";
    }

    @Override
    public void run() {
        File file;
        FileOutputStream fos = null;
        try {
            file = new File(this.directory, this.fileName);
            fos = new FileOutputStream(file);
            OutputStreamWriter out = new OutputStreamWriter(fos);

            Iterator<Integer> poincareRRsIterator = this.detailsFragment.poincareRrList.iterator();
            float pos = 0;
            while (poincareRRsIterator.hasNext()) {
                int rr = poincareRRsIterator.next();
                content += rr+"\n";
                if (this.fileType == 5) {
                    out.write(rr + "\n");
                } else if (this.fileType == 4) {
                    String result = pos + "," + (rr / 1000f) + "\n";
                    pos += (rr / 1000f);
                    out.write(result);

                } else {
                    new Throwable(new InvalidParameterException("Tipo de archivo no admitido"));
                    progressDialog.dismiss();
                    return;
                }
                out.flush();
                progressDialog.incrementProgressBy(1);
            }
            out.close();
            String message = "Ok, share IBI file?";
            String mime ="text/ibi";
            if (this.fileType == 5){
                message = "OK, share TXT file?";
                mime = "text/plain";
            }
            Utils2.notifyExportDone(detailsFragment.hostActivity, file, message, mime, R.drawable.background_toast_manzana);
        } catch (IOException e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            detailsFragment.hostActivity.runOnUiThread(new ExportErrorToastTask(this));
        }
        progressDialog.dismiss();


    }
}

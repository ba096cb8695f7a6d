/*
 * Builds an export file from a list of RR lines, writes it to the given directory, offers to share
 * it and closes the progress dialog. Type 5 writes the lines unchanged. Type 4 turns each
 * millisecond value into a pair of cumulative time and interval, in seconds. Any other type only
 * closes the dialog. An IOException posts WriteFailureToastRunnable to the UI thread before the
 * dialog is dismissed.
 */
package com.garvezo.pulsometer;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.InvalidParameterException;
import java.util.List;

class WriteFileRunnable implements Runnable {
    final CalcularFCreposo activity;

    /**
     * Raw list that run casts to List<String>; an element that is not a String raises
     * ClassCastException during iteration.
     */
    final List lines;
    final int fileType;
    final String directory;
    final String fileName;
    final ProgressDialog progressDialog;

    /**
     * Keeps growing if run is called again on the same instance, because it is appended to and
     * never reset.
     */
    public String content;

    WriteFileRunnable(
            CalcularFCreposo creposo,
            List list,
            int type,
            String dir,
            String name,
            ProgressDialog progress
    ) {
        activity = creposo;

        lines = list;
        fileType = type;
        directory = dir;
        fileName = name;
        progressDialog = progress;

        content = "";
    }

    @Override
    public void run() {
        try {
            for (String str : (List<String>) lines) {
                content = content + str + "\n";
            }
            // split drops trailing empty strings, so the final newline adds no extra line.
            String[] linea = content.split("\n");
            String aux;
            File archivo;
            float acumulado = 0;
            // se creará un archivo .txt o .ibi según el parametro type
            if (fileType == 5) {
                aux = content;
                archivo = new File(directory, fileName);
            } else if (fileType == 4) {
                aux = "";

                // cada linea: tiempo acumulado en segundos, intervalo en segundos
                for (String strLinea : linea) {
                    float intervalo = Float.parseFloat(strLinea) / 1000;
                    aux += acumulado + ",";
                    aux += intervalo + "\n";
                    acumulado += intervalo;
                }
                archivo = new File(directory, fileName);
                // Only type 4 deletes an existing file first; type 5 relies on FileOutputStream
                // truncating it.
                if (archivo.exists()) {
                    archivo.delete();
                }
            } else {
                new Throwable(new InvalidParameterException("Tipo de archivo no admitido"));
                progressDialog.dismiss();
                return;
            }
            // OutputStreamWriter without a charset uses the platform default encoding.
            FileOutputStream fos = new FileOutputStream(archivo);
            OutputStreamWriter fileWriter = new OutputStreamWriter(fos);
            try {
                fileWriter.write(aux);
                fileWriter.flush();
                fileWriter.close();
            } finally {
                fos.close();
            }
            // Type 5 is offered as text/plain and type 4 as text/ibi.
            String titulo = fileType == 5 ? "OK, share TXT file?" : "Ok, share IBI file?";
            String tipo = fileType == 5 ? "text/plain" : "text/ibi";

            com.melvotra.utils.Utils2.notifyExportDone(
                    activity,
                    archivo,
                    titulo,
                    tipo,
                    R.drawable.background_toast_manzana
            );
        } catch (IOException e) {
            e.printStackTrace();
            activity.runOnUiThread(new WriteFailureToastRunnable(this));
        }
        // Reached after success or an IOException, but not when a parse error or another unchecked
        // exception escapes.
        progressDialog.dismiss();
    }
}

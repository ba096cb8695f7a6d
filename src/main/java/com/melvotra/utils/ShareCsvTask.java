package com.melvotra.utils;

import android.app.Activity;

import java.io.File;

final class ShareCsvTask implements Runnable {

    final Activity activity;
    final File file;
    final String mimeType;
    final String message;
    final int color;


    ShareCsvTask(Activity activity, File file, String mimeType, String message, int color) {
        this.activity = activity;
        this.file = file;
        this.mimeType = mimeType;
        this.message = message;
        this.color = color;
    }

    /**
     * Passes message, 2750, color and a ShareCallback wrapping this task to the builder; the
     * callback shares file with mimeType.
     */
    @Override
    public void run() {
        // Mostrar aviso con la acción para compartir el archivo
        com.github.a.a.a.a shareAction =
                new com.github.a.a.a.a("CSV",
                        new ShareCallback(this));

        com.github.a.a.i sbuilder =
                new com.github.a.a.i(activity, com.github.a.a.s.BUTTON);
        sbuilder.a(message);
        sbuilder.a(2750);
        sbuilder.b(color);
        sbuilder.a(com.github.a.a.o.g, "SHARE");
        sbuilder.a(shareAction);
        // Mostrarlo
        sbuilder.a();
    }}

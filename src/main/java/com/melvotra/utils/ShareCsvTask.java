/*
 * Shows a button toast on the given activity with the message and background colour. Its share
 * button calls ShareCallback, which shares the file. It creates views, so it must run on the UI
 * thread.
 */
package com.melvotra.utils;

import android.app.Activity;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.OnClickWrapper;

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

    @Override
    public void run() {
        // Mostrar aviso con la acción para compartir el archivo
        OnClickWrapper shareAction =
                new OnClickWrapper("CSV",
                        new ShareCallback(this));

        SuperActivityToast sbuilder =
                new SuperActivityToast(activity, SuperToast.Type.BUTTON);
        sbuilder.setText(message);
        // The duration is in milliseconds, so the toast and its share button stay up for about
        // 2.75 seconds.
        sbuilder.setDuration(2750);
        sbuilder.setBackground(color);
        sbuilder.setButtonIcon(SuperToast.Icon.Dark.SHARE, "SHARE");
        sbuilder.setOnClickWrapper(shareAction);
        // Mostrarlo
        sbuilder.show();
    }}

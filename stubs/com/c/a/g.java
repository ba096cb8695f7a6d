// Stand-in for the unidentified log library the app calls as com.c.a (names kept as called): mails the logs.
// new g(context, to, subject, chooserTitle, body).a(logger, out) copies the logger's file to out and starts an
// ACTION_SEND chooser with the addresses, subject, body and out attached.
package com.c.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class g {
    private final Context context;
    private final String[] to;
    private final String subject;
    private final String chooserTitle;
    private final String body;

    public g(Context context, String[] to, String subject, String chooserTitle, String body) {
        this.context = context;
        this.to = to;
        this.subject = subject;
        this.chooserTitle = chooserTitle;
        this.body = body;
    }

    /** Returns false when the log could not be copied; no mail is offered then. */
    public boolean a(c logger, File out) {
        try {
            synchronized (logger) {
                Files.copy(logger.getFile().toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_EMAIL, to);
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, body);
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(out));
        Intent chooser = Intent.createChooser(send, chooserTitle);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        return true;
    }
}

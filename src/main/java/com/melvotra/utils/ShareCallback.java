/*
 * Share-button handler for the toast. It passes the ShareCsvTask's activity, file and MIME type to
 * Utils2.shareFile.
 */
package com.melvotra.utils;

import android.os.Parcelable;
import android.view.View;

import com.github.johnpersano.supertoasts.SuperToast;

class ShareCallback implements SuperToast.OnClickListener {

    final ShareCsvTask task;

    ShareCallback(ShareCsvTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view, Parcelable pos) {
        Utils2.shareFile(task.activity, task.file, task.mimeType);
    }
}

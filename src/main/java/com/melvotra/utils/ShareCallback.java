package com.melvotra.utils;

import android.os.Parcelable;
import android.view.View;

class ShareCallback implements com.github.a.a.q {

    final ShareCsvTask task;

    ShareCallback(ShareCsvTask freezableShareCsvTask) {
        this.task = freezableShareCsvTask;
    }

    /**
     * Shares the task's file with its MIME type; view and pos are not used.
     */
    @Override
    public void a(View view, Parcelable pos) {
        Utils2.shareFile(task.activity, task.file, task.mimeType);
    }
}

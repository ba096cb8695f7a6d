/*
 * Runnable, posted by DatabaseImportTask through runOnUiThread, that appends a message to its log
 * view on a new line with a "++" prefix.
 */
package com.melvotra.utils;

class AppendLogTask implements Runnable {
    final DatabaseImportTask owner;
    final String message;

    AppendLogTask(DatabaseImportTask owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.logView.append("\n++" + message);
    }
}

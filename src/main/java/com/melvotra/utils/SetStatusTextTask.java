/*
 * Runnable that replaces the import status text, for example with an activity title or the final
 * "Finish!".
 */
package com.melvotra.utils;

class SetStatusTextTask implements Runnable {
    final DatabaseImportTask owner;
    final String text;

    SetStatusTextTask(DatabaseImportTask owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        owner.statusView.setText(text);
    }
}

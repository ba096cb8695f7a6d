/*
 * Runnable that shows the "n/total" heart-rate counter text built by DatabaseImportTask.stepTest.
 */
package com.melvotra.utils;

class SetTestTextTask implements Runnable {
    final DatabaseImportTask owner;
    final String text;

    SetTestTextTask(DatabaseImportTask owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        owner.testView.setText(text);
    }
}

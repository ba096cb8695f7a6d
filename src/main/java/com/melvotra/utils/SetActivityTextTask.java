/*
 * Runnable posted through setActivityText that shows an already formatted "n/total" string in the
 * activity counter view.
 */
package com.melvotra.utils;

class SetActivityTextTask implements Runnable {
    final DatabaseImportTask owner;
    final String text;

    SetActivityTextTask(DatabaseImportTask owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        owner.activityView.setText(text);
    }
}

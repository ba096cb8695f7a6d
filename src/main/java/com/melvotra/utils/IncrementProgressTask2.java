/*
 * Runnable, posted by DatabaseImportTask.incrementActivityBar, that advances the shared activity
 * bar by the captured step.
 */
package com.melvotra.utils;

class IncrementProgressTask2 implements Runnable {
    final DatabaseImportTask owner;
    final int diff;

    IncrementProgressTask2(DatabaseImportTask owner, int diff) {
        this.owner = owner;
        this.diff = diff;
    }

    @Override
    public void run() {
        owner.activityBar.incrementProgressBy(diff);
    }
}

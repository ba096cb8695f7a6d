/*
 * Runnable, posted by DatabaseImportTask.incrementTestBar, that advances the heart-rate bar by the
 * captured step.
 */
package com.melvotra.utils;

class IncrementTestProgressTask implements Runnable {
    final DatabaseImportTask owner;
    final int diff;

    IncrementTestProgressTask(DatabaseImportTask owner, int diff) {
        this.owner = owner;
        this.diff = diff;
    }

    @Override
    public void run() {
        owner.testBar.incrementProgressBy(diff);
    }
}

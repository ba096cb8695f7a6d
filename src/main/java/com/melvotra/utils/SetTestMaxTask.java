/*
 * Runnable that sets the test bar's maximum to the heart-rate row count of the activity being
 * inserted.
 */
package com.melvotra.utils;

class SetTestMaxTask implements Runnable {
    final DatabaseImportTask owner;
    final int max;

    SetTestMaxTask(DatabaseImportTask owner, int max) {
        this.owner = owner;
        this.max = max;
    }

    @Override
    public void run() {
        owner.testBar.setMax(max);
    }
}

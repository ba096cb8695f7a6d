/*
 * Runnable that advances the progressDialog of an ExportActivityTask by one step each time it
 * runs.
 */
package com.melvotra.utils;

class IncrementProgressTask implements Runnable {
    final ExportActivityTask owner;

    IncrementProgressTask(ExportActivityTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.progressDialog.incrementProgressBy(1);
    }
}

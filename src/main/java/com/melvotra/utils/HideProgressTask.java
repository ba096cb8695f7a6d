/*
 * Runnable that hides the progressDialog held by an ExportActivityTask.
 */
package com.melvotra.utils;

class HideProgressTask implements Runnable {
    final ExportActivityTask owner;

    HideProgressTask(ExportActivityTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.progressDialog.hide();
    }
}

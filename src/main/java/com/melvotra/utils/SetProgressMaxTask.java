/*
 * Runnable that sets the activity bar's maximum; startActivityProgress posts it once for each
 * import phase.
 */
package com.melvotra.utils;

class SetProgressMaxTask implements Runnable {
    final DatabaseImportTask owner;
    final int max;

    SetProgressMaxTask(DatabaseImportTask owner, int max) {
        this.owner = owner;
        this.max = max;
    }

    @Override
    public void run() {
        owner.activityBar.setMax(max);
    }
}

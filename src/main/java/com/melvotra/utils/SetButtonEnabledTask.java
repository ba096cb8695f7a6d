/*
 * Runnable that enables or disables the import start button; DatabaseImportTask posts it with true
 * when the import ends.
 */
package com.melvotra.utils;

class SetButtonEnabledTask implements Runnable {
    final DatabaseImportTask owner;
    final boolean enabled;

    SetButtonEnabledTask(DatabaseImportTask owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        owner.startButton.setEnabled(enabled);
    }
}

/*
 * Runnable that calls Utils2.sendLogsByEmail with AboutActivity.currentActivity, read when run
 * executes, not when the runnable is built.
 */
package com.garvezo.pulsometer;

import com.melvotra.utils.Utils2;

class AboutRunnableOne implements Runnable {

    //OWNER REFERENCE
    final PermissionClickListener host;

    //MAIN CONSTRUCTOR
    AboutRunnableOne(PermissionClickListener mhost)
    {
        host = mhost;
    }

    @Override
    public void run() {
        Utils2.sendLogsByEmail(AboutActivity.currentActivity);
    }
}

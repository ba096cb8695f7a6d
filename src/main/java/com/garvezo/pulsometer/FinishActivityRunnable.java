/*
 * Last step of the delayed exit: it closes the exit listener's progress dialog and then finishes
 * the activity.
 */
package com.garvezo.pulsometer;

class FinishActivityRunnable implements Runnable {
    final ExitDialogClickListener exitListener;

    FinishActivityRunnable(ExitDialogClickListener listener) {
        exitListener = listener;
    }

    @Override
    public void run() {
        exitListener.progressDialog.dismiss();
        exitListener.activity.finish();
    }
}

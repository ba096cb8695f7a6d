package com.garvezo.pulsometer.util;

/**
 * Cierra el diálogo de progreso y muestra el tutorial
 */
class DismissAndRefreshTask implements Runnable {
    final GcAndReloadTask parent;

    DismissAndRefreshTask(GcAndReloadTask task) {
        parent = task;
    }

    @Override
    public void run() {
        // Runs on the UI thread. It dismisses the dialog first, then shows the chart tutorial.
        parent.viewer.progressDialog.dismiss();
        parent.viewer.showMenuChartTutorial();
    }
}

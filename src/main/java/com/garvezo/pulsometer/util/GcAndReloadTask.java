package com.garvezo.pulsometer.util;

/**
 * Ejecuta la recolección de basura y recarga la actividad
 */
class GcAndReloadTask implements Runnable {
    final ActivitySessionViewer viewer;

    GcAndReloadTask(ActivitySessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        // Requests a collection before the session data is loaded again.
        System.gc();

        ActivitySessionViewer.registerShutdownHook();

        //Volvemos a ejecutar la carga de la actividad
        viewer.loadSessionData();
        
        // Dismissing the dialog and showing the tutorial touch views, so that work is posted to
        // the UI thread.
        viewer.runOnUiThread(new DismissAndRefreshTask(this));
    }
}

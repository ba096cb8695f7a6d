package com.garvezo.pulsometer.util;

/**
 * Ejecuta la limpieza del viewer en otro hilo
 */
final class ViewerCleanupThread extends Thread {
    @Override
    public void run() {
        // Runs the viewer's static cleanup away from the calling thread.
        ActivitySessionViewer.waitForGarbageCollection();
    }
}

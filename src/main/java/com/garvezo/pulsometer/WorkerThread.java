package com.garvezo.pulsometer;

/**
 * Simple inner worker thread class, to collect garbage on demand
 *
 */
final class WorkerThread extends Thread {
	
	@Override
	public void run() {
    	// Runs the static collectGarbage outside the calling thread.
    	DetallesActividad.collectGarbage();
	}
	

}

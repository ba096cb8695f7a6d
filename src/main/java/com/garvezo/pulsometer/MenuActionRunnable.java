/*
 * Triggers the a_More item on the activity's stored menu, which must be non-null when this runs.
 */
package com.garvezo.pulsometer;

class MenuActionRunnable implements Runnable {
    final CalcularFCreposo activity;

    MenuActionRunnable(CalcularFCreposo creposo) {
        activity = creposo;
    }

    @Override
    public void run() {
        activity.menu.performIdentifierAction(R.id.a_More, 0);
    }
}

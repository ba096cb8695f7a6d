/*
 * Paints the background of the precision text view in the sandia color; it looks the view up by id
 * on each run and assumes the view exists.
 */
package com.garvezo.pulsometer;

class PrecisionHighlightRunnable implements Runnable {
    final CalcularFCreposo activity;

    PrecisionHighlightRunnable(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.findViewById(R.id.tx_fcreposo_precision).setBackgroundColor(this.activity.getResources().getColor(R.color.sandia));
    }
}

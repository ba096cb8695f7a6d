package com.garvezo.pulsometer;

import com.melvotra.utils.Utils2;

class TutorialRunnable implements Runnable {
    final CalcularFCreposo activity;

    TutorialRunnable(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Passes "GUARDAR", actionButton, two tutorial string resources and the sandia_st color to
        // the builder.
        new uk.co.a.a.n(this.activity).a("GUARDAR").a(this.activity.actionButton).a((CharSequence) this.activity.getString(R.string.tx_tutoria_touchtonextstep)).b(-1).a(Utils2.getIntColorFromResource2(this.activity, R.color.sandia_st)).b(this.activity.getString(R.string.tx_fcmin_tutorial__noolvides)).b(true).b();
    }
}

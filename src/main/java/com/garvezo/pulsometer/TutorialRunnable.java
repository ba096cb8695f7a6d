/*
 * Shows a showcase overlay on the action button with tutorial text and a sandia_st mask. singleUse
 * with the key "GUARDAR" makes the library show it only once per key, and a touch dismisses it.
 */
package com.garvezo.pulsometer;

import com.melvotra.utils.Utils2;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

class TutorialRunnable implements Runnable {
    final CalcularFCreposo activity;

    TutorialRunnable(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
    }

    @Override // java.lang.Runnable
    public void run() {
        new MaterialShowcaseView.Builder(this.activity).singleUse("GUARDAR").setTarget(this.activity.actionButton).setDismissText(this.activity.getString(R.string.tx_tutoria_touchtonextstep)).setDelay(-1).setMaskColour(Utils2.getIntColorFromResource2(this.activity, R.color.sandia_st)).setContentText(this.activity.getString(R.string.tx_fcmin_tutorial__noolvides)).setDismissOnTouch(true).show();
    }
}

/*
 * Fills the HRV result text views from values the activity has already computed, plus the latest
 * RR interval passed in.
 */
package com.garvezo.pulsometer;

import java.math.BigDecimal;

class HrvViewsRunnable implements Runnable {
    final CalcularFCreposo activity;

    final BigDecimal rrValue;

    HrvViewsRunnable(CalcularFCreposo creposo, BigDecimal rr) {
        activity = creposo;

        rrValue = rr;
    }

    @Override
    public void run() {
        // Nothing is shown until at least two RR intervals exist.
        if (activity.rrList.size() > 1) {
            // intValueExact throws ArithmeticException if the value has a fractional part or is
            // outside the int range.
            activity.setViewText(R.id.tx_fcreposo_rr, rrValue.intValueExact() + "");
            activity.setViewText(R.id.tx_fcreposo_avnn, Math.round(activity.avnn) + "");
            activity.setViewText(R.id.tx_fcreposo_vfc, Math.round(activity.rmssd) + "");
            activity.setViewText(R.id.tx_fcreposo_nn50, activity.nn50 + "");
            // A zero count is replaced with 1 on the activity itself. For example, nn50 = 3 and
            // rrCount = 12 show pNN50 = round(25.0) = 25.
            activity.rrCount = activity.rrCount != 0 ? activity.rrCount : 1;
            activity.setViewText(R.id.tx_fcreposo_pnn50, Math.round(activity.nn50 * 100.0 / activity.rrCount) + "");
            activity.setViewText(R.id.tx_fcreposo_sdnn, activity.sdnnText);
            activity.setViewText(R.id.tx_fcreposo_hrv, activity.hrv + "");
        }
    }
}

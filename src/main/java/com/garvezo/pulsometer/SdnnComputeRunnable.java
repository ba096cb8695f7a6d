/*
 * Computes SDNN from the activity's RR list and its mean avnn, stores a log-scaled value on the
 * activity, shows it and closes the progress dialog.
 */
package com.garvezo.pulsometer;

import android.app.ProgressDialog;

class SdnnComputeRunnable implements Runnable {
    final CalcularFCreposo activity;
    final ProgressDialog progressDialog;

    public String resultText;

    SdnnComputeRunnable(CalcularFCreposo parent, ProgressDialog progress) {
        activity = parent;
        progressDialog = progress;

        resultText = "";
    }

    @Override
    public void run() {
        activity.sumSquares = 0.0;
        for (Double d : activity.rrList) {
            activity.sumSquares += Math.pow(d - activity.avnn, 2);
        }
        // A count of 1 or less becomes 2, so the divisor rrCount - 1 is at least 1.
        activity.rrCount = activity.rrCount - 1 <= 0 ? 2 : activity.rrCount;
        // Calculo valor SDNN
        activity.sdnn = Math.sqrt(activity.sumSquares / (activity.rrCount - 1));
        // The stored value is 20 times the natural log of the standard deviation, so an SD of 50
        // ms gives about 78.
        activity.sdnn = Math.log(activity.sdnn) * 20;
        resultText = "" + Math.round(activity.sdnn);
        // Cuts the displayed text to at most 7 characters.
        while (resultText.length() > 7) {
            resultText = resultText.substring(0, 7);
        }
        activity.setViewText(R.id.tx_fcreposo_sdnn, resultText);
        progressDialog.dismiss();
    }
}

/*
 * Finishes the orthostatic test on the UI thread. It stops the BLE service, shows the result panel
 * and computes the heart-rate change between the two phases. It then draws the change on the
 * chart, shows the number with a colored advice text, and marks the test finished. It reads
 * currentHeartRate and firstPhaseHeartRate, which SecondPhaseStartRunnable set when the first
 * phase ended.
 */
package com.garvezo.pulsometer;

import android.widget.TextView;

class OrthostaticResultRunnable implements Runnable {
    final TwoMinuteTimerTask task;

    OrthostaticResultRunnable(TwoMinuteTimerTask twoMinuteTimerTask) {
        this.task = twoMinuteTimerTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.activity.stopBleService();
        this.task.activity.findViewById(R.id.ly_ortho_resultado).setVisibility(0);
        CalcularFCreposo calcularFCreposo = this.task.activity;
        // absolute heart rate change between the two phases
        int difference;
        // The change is always positive or zero: a first phase of 60 and a current rate of 78 give
        // 18, and 78 then 60 also give 18.
        if (this.task.activity.currentHeartRate - this.task.activity.firstPhaseHeartRate < 0) {
            difference = -(this.task.activity.currentHeartRate - this.task.activity.firstPhaseHeartRate);
        } else {
            difference = this.task.activity.currentHeartRate - this.task.activity.firstPhaseHeartRate;
        }
        // orthoDifference is set before the result text and the recommendation, both of which read
        // it.
        calcularFCreposo.orthoDifference = difference;
        CalcularFCreposo.drawHeartRateChart(this.task.activity, this.task.activity.orthoChart, this.task.activity.currentHeartRate);
        this.task.activity.orthoBiped = this.task.activity.currentHeartRate;
        CalcularFCreposo.setTextById(this.task.activity, R.id.tx_ortho_result, "" + this.task.activity.orthoDifference);
        updateRecommendation();
        this.task.activity.orthoChart.setPinchZoom(true);
        this.task.activity.orthoChart.setTouchEnabled(true);
        this.task.activity.onTestFinished();
        this.task.activity.measuring = false;
    }

    private void updateRecommendation() {
        TextView textView = (TextView) this.task.activity.findViewById(R.id.tx_orto_recomendacion);
        if (textView != null) {
            // At 15 or more, the rest advice is shown in the sandia color; for example, 18 gives
            // the rest advice and 12 gives the normal advice in manzana.
            if (this.task.activity.orthoDifference >= 15) {
                textView.setText(R.string.tx_fcreposo_ortho_recomendacion_descansa);
                textView.setTextColor(android.support.v4.content.ContextCompat.getColor(this.task.activity, R.color.sandia));
                return;
            }
            textView.setText(R.string.tx_fcreposo_ortho_recomendacion_normal);
            textView.setTextColor(android.support.v4.content.ContextCompat.getColor(this.task.activity, R.color.manzana));
        }
    }
}

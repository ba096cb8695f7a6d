/*
 * Cancel-button handler installed after a test starts; it reaches the activity through its two
 * owners and asks it to cancel the test.
 */
package com.garvezo.pulsometer;

import android.view.View;

class StopTestClickListener implements View.OnClickListener {
    final SetCancelClickListenerRunnable owner;

    StopTestClickListener(SetCancelClickListenerRunnable setCancelClickListenerRunnable) {
        this.owner = setCancelClickListenerRunnable;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.owner.owner.activity.cancelTest();
    }
}

package com.garvezo.pulsometerforwear;

import android.support.wearable.view.DelayedConfirmationView;
import android.view.View;

/**
 * The delayed confirmation: when its time runs out the phone is asked to open its app (it
 * answers with an empty okConfirmation); a tap cancels.
 */
class ConfirmationTimeoutListener implements DelayedConfirmationView.DelayedConfirmationListener {
    final MainActivityWear activity;

    ConfirmationTimeoutListener(MainActivityWear activity) {
        this.activity = activity;
    }

    @Override
    public void onTimerFinished(View view) {
        view.setVisibility(View.GONE);
        if (!activity.sessionStarted)
            WearClient.sendCommand("OPENAPP");
    }

    @Override
    public void onTimerSelected(View view) {
        view.setVisibility(View.GONE);
        activity.confirmationView.setListener(null);
    }
}

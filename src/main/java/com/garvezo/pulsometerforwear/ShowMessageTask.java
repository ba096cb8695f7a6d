package com.garvezo.pulsometerforwear;

import android.view.View;

/**
 * Shows the start message (started with SHOW_MSG and no session playing).
 */
class ShowMessageTask implements Runnable {
    final MainActivityWear activity;

    ShowMessageTask(MainActivityWear activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.messageView != null) {
            activity.messageView.setText(R.string.tx_start_msg);
            activity.messageView.setVisibility(View.VISIBLE);
        }
    }
}

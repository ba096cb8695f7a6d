package com.garvezo.pulsometerforwear;

/**
 * Connected to the phone with no session on either side: the delayed confirmation offers to open
 * the app on the phone (ConfirmationTimeoutListener).
 */
class ConnectedTask implements Runnable {
    final MainActivityWear activity;

    ConnectedTask(MainActivityWear activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.sessionStarted && !activity.phoneConnected)
            activity.showConfirmation();
    }
}

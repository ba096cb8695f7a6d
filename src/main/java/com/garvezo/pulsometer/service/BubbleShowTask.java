/*
 * Second step after BubbleHideTask: once the bubble exists, binds its views and refreshes them
 * through the service reached via the hide task.
 */
package com.garvezo.pulsometer.service;

class BubbleShowTask implements Runnable {
    final BubbleHideTask hideTask;

    BubbleShowTask(BubbleHideTask hideTask) {
        this.hideTask = hideTask;
    }

    public void run() {
        this.hideTask.service.setupBubbleViews();
        this.hideTask.service.refreshBubble();
    }
}

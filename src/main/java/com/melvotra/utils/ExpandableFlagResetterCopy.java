/*
 * Runnable that sets the stored item's ignoreTouch flag back to false each time it runs.
 */
package com.melvotra.utils;

class ExpandableFlagResetterCopy implements Runnable {

    final ExpandableLayoutItem item;

    ExpandableFlagResetterCopy(ExpandableLayoutItem expandableLayoutItem) {
        item = expandableLayoutItem;
    }

    @Override
    public void run() {
        item.ignoreTouch = false;
    }
}

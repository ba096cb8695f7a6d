/*
 * Runnable that sets the given item's ignoreTouch flag back to false when it runs.
 */
package com.melvotra.utils;

class ExpandableFlagResetter implements Runnable {

    final ExpandableLayoutItem item;

    ExpandableFlagResetter(ExpandableLayoutItem expandableLayoutItem) {
        item = expandableLayoutItem;
    }

    @Override
    public void run() {
        item.ignoreTouch = false;
    }
}

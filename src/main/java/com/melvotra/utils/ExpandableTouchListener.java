package com.melvotra.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Collapses an expanded item when a touch on it ends, and sets its closeByUser flag.
 */
class ExpandableTouchListener implements View.OnTouchListener {

    final ExpandableLayoutItem expandableItem;

    ExpandableTouchListener(ExpandableLayoutItem expandableLayoutItem) {
        this.expandableItem = expandableLayoutItem;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (expandableItem.isExpanded()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                expandableItem.collapseFromTouch();
                expandableItem.closeByUser = true;
            }
        }

        // Consumir el evento ACTION_DOWN si el elemento está expandido
        boolean res =
                (expandableItem.isExpanded() && (event.getAction() == MotionEvent.ACTION_DOWN));
        // Only ACTION_DOWN on an expanded item returns true. This keeps the gesture on this view
        // so its ACTION_UP reaches the collapse branch. All other events pass through unconsumed.
        return res;
    }
}

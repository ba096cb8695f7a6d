/*
 * Shrinks a view's layout height linearly from its starting height toward zero, then hides it and
 * clears the item's visible flag on the last frame.
 */
package com.melvotra.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class CollapseAnimation extends Animation {

    final ExpandableLayoutItem expandableItem;
    final View content;
    final int initialHeight;

    CollapseAnimation(ExpandableLayoutItem expandableLayoutItem, View view, int initialHeight) {
        this.expandableItem = expandableLayoutItem;
        this.content = view;
        this.initialHeight = initialHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The last frame sets the view to GONE instead of setting height 0. For example, with
        // initialHeight 200 at interpolatedTime 0.25, the height is 200 - 50 = 150.
        if (interpolatedTime == 1) {
            content.setVisibility(View.GONE);
            expandableItem.visible = false;
        } else {
            content.getLayoutParams().height =
                    initialHeight - (int) (initialHeight * interpolatedTime);
            content.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}

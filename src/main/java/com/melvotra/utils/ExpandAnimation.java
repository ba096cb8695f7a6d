/*
 * Grows a view's layout height linearly from zero toward endHeight and returns sizing to the
 * layout on the final frame.
 */
package com.melvotra.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandAnimation extends Animation {

    final ExpandableLayoutItem expandableItem;
    final View content;
    final int endHeight;

    ExpandAnimation(ExpandableLayoutItem expandableLayoutItem, View view, int endHeight) {
        this.expandableItem = expandableLayoutItem;
        this.content = view;
        this.endHeight = endHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // With endHeight 300 at interpolatedTime 0.5 the height is 150. At 1 it becomes
        // WRAP_CONTENT, so the view keeps sizing to its content instead of staying at a fixed
        // height.
        int newHeight =
                interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (endHeight * interpolatedTime);
        content.getLayoutParams().height = newHeight;
        content.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}

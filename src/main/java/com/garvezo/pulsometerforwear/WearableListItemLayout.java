/*
 * List row for a WearableListView that reacts to moving into or out of the center slot. When
 * centered, its circle turns white at radius 35; a selected row also fades to full opacity and
 * slides 20 px left. Off center, the circle turns grey at radius 25; a selected row fades to 0.4
 * and slides back to 0. The circle is looked up once in onFinishInflate.
 */
package com.garvezo.pulsometerforwear;

import android.content.Context;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

class WearableListItemLayout extends LinearLayout implements WearableListView.OnCenterProximityListener {
    private CircledImageView circle;
    private final int inactiveColor = 0xFFCCCCCC;
    private final int activeColor = 0xFFFFFFFF;
    private float inactiveRadius = 25.0f;
    private float activeRadius = 35.0f;

    public WearableListItemLayout(Context context) {
        this(context, null);
    }

    public WearableListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableListItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // circle stays null until inflation finishes. Both position callbacks need R.id.circle in the inflated
        // layout.
        circle = (CircledImageView) findViewById(R.id.circle);
    }

    @Override
    public void onCenterPosition(boolean selected) {
        if (selected) {
            // Shifts 20 px left. onNonCenterPosition moves the item back to 0.
            animate().alpha(1f).translationX(-20).start();
        }

        circle.setCircleColor(activeColor);
        circle.setCircleRadius(activeRadius);
    }

    @Override
    public void onNonCenterPosition(boolean selected) {
        if (selected) {
            animate().alpha(0.4f).translationX(0).start();
        }

        circle.setCircleColor(inactiveColor);
        circle.setCircleRadius(inactiveRadius);
    }
}

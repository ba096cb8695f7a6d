/*
 * Forwards every pager event to the dots indicator unchanged and, on a selection, also reports a
 * flat card index to the activity.
 */
package com.garvezo.pulsometerforwear;

import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;

/**
 * Keeps the dots and the screen's selected card (row 0 holds cards 0 to 4, row 1 cards 5 on)
 * with the pager.
 */
class PageChangeListener implements GridViewPager.OnPageChangeListener {
    final MainActivityWear activity;
    final DotsPageIndicator dots;

    PageChangeListener(MainActivityWear activity, DotsPageIndicator dots) {
        this.activity = activity;
        this.dots = dots;
    }

    @Override
    public void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels) {
        dots.onPageScrolled(row, column, rowOffset, columnOffset, rowOffsetPixels, columnOffsetPixels);
    }

    @Override
    public void onPageSelected(int row, int column) {
        dots.onPageSelected(row, column);
        // The flat index assumes five columns per row: row 1, column 2 gives 1 * 5 + 2 = 7, and
        // row 0 gives the column itself.
        activity.setSelectedPosition(row * 5 + column);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        dots.onPageScrollStateChanged(state);
    }
}

package com.melvotra.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

/**
 * List of ExpandableLayoutItem rows: a click opens the row touched and closes the others; the row
 * chosen last (expandedPosition) is kept open while the list scrolls.
 */
public class ExpandableLayoutListView extends ObservableListView {

    int expandedPosition = -1;

    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new ExpandableScrollListener(this));
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        expandedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            ExpandableLayoutItem item = (ExpandableLayoutItem) getChildAt(i).findViewWithTag(ExpandableLayoutItem.class.getName());
            if (item.isExpanded()) {
                item.collapseFromTouch();
            } else if (i == position - getFirstVisiblePosition()) {
                item.expand();
            }
        }
        return super.performItemClick(view, position, id);
    }
}

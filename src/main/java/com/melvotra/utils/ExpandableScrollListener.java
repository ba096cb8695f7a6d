/*
 * Keeps a single item of an expandable list open while the list scrolls. It records the latest
 * scroll state. On each scroll callback outside the idle state it walks the visible children. It
 * collapses every expanded item other than the one at listView.expandedPosition, and re-expands
 * that one if it is collapsed and getCloseByUser is false.
 */
package com.melvotra.utils;

import android.widget.AbsListView;

public class ExpandableScrollListener implements AbsListView.OnScrollListener {

    final ExpandableLayoutListView listView;
    private int scrollState;

    public ExpandableScrollListener(ExpandableLayoutListView view) {
        this.listView = view;
        this.scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        // Children are only the visible rows, so a child index is compared with expandedPosition
        // minus the first visible position. For example, expandedPosition 7 with first visible
        // position 5 means child 2.
        if (this.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            for (int i = 0; i < listView.getChildCount(); i++) {
                ExpandableLayoutItem expandableItem =
                        (ExpandableLayoutItem) listView.getChildAt(i).findViewWithTag(ExpandableLayoutItem.class.getName());

                // Si está expandido, cerrarlo, si queda alguno expandido
                if (expandableItem.isExpanded()
                        && (i != listView.expandedPosition
                        - listView.getFirstVisiblePosition())) {
                    expandableItem.collapse();
                }
                // Expandir el que estaba previamente elegido mientras aparece/desaparece
                else if (!expandableItem.getCloseByUser()) {
                    if (!expandableItem.isExpanded() && i == listView.expandedPosition
                            - listView.getFirstVisiblePosition()) {
                        expandableItem.expand();
                    }
                }
            }
        }
    }
}

// Stand-in for android.support.wearable.view.GridPagerAdapter of the Wearable support library
// (com.google.android.support:wearable, not served by any registry): the pages of a GridViewPager,
// in rows of columns.
package android.support.wearable.view;

import android.view.ViewGroup;

public abstract class GridPagerAdapter {
    GridViewPager pager;

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    protected abstract Object instantiateItem(ViewGroup container, int row, int column);

    protected abstract void destroyItem(ViewGroup container, int row, int column, Object object);

    public void finishUpdate(ViewGroup container) {
    }

    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.showPage();
        }
    }
}

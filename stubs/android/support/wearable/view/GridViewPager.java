// Stand-in for android.support.wearable.view.GridViewPager of the Wearable support library
// (com.google.android.support:wearable, not served by any registry): a FrameLayout showing the
// adapter's page at the current row and column; setCurrentItem moves there and tells the
// OnPageChangeListener.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike the library's pager, this one has no touch or scroll handling: pages change only through
 * setCurrentItem or setAdapter, and onPageScrolled and onPageScrollStateChanged are never called.
 */
public class GridViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels);

        void onPageSelected(int row, int column);

        void onPageScrollStateChanged(int state);
    }

    private GridPagerAdapter adapter;
    private OnPageChangeListener listener;
    private int row;
    private int column;
    private Object page;
    private int pageRow;
    private int pageColumn;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(GridPagerAdapter adapter) {
        if (this.adapter != null) {
            dropPage();
            this.adapter.finishUpdate(this);
            this.adapter.pager = null;
        }
        this.adapter = adapter;
        row = 0;
        column = 0;
        if (adapter != null) {
            adapter.pager = this;
            showPage();
        }
    }

    public GridPagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int row, int column) {
        if (adapter == null || row < 0 || row >= adapter.getRowCount()
                || column < 0 || column >= adapter.getColumnCount(row)
                || (row == this.row && column == this.column)) {
            return;
        }
        this.row = row;
        this.column = column;
        showPage();
        if (listener != null) {
            listener.onPageSelected(row, column);
        }
    }

    void showPage() {
        dropPage();
        if (row < adapter.getRowCount() && column < adapter.getColumnCount(row)) {
            page = adapter.instantiateItem(this, row, column);
            pageRow = row;
            pageColumn = column;
        }
        adapter.finishUpdate(this);
    }

    private void dropPage() {
        if (page != null) {
            adapter.destroyItem(this, pageRow, pageColumn, page);
            page = null;
        }
    }
}

// Stand-in for android.support.wearable.view.DotsPageIndicator of the Wearable support library
// (com.google.android.support:wearable, not served by any registry): a row of dots, one per
// column of the pager's current row, the current column's dot lit.
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotsPageIndicator extends View implements GridViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GridViewPager pager;
    private int row;
    private int column;

    /**
     * The attributes only reach View here; the library's indicator reads dot size, spacing and
     * colours from them, while this one uses fixed colours and a radius of a quarter of its
     * height.
     */
    public DotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPager(GridViewPager pager) {
        this.pager = pager;
        pager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels) {
    }

    @Override
    public void onPageSelected(int row, int column) {
        this.row = row;
        this.column = column;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pager == null || pager.getAdapter() == null || row >= pager.getAdapter().getRowCount()) {
            return;
        }
        int count = pager.getAdapter().getColumnCount(row);
        float radius = getHeight() / 4f;
        float spacing = radius * 3;
        float x = (getWidth() - spacing * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == column ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + i * spacing, getHeight() / 2f, radius, paint);
        }
    }
}

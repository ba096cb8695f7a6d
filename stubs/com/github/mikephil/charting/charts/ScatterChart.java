// Stand-in for the MPAndroidChart 2.1.6 library API used by this project (only the members its code calls).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;

public class ScatterChart extends BarLineChartBase<ScatterData> {
    public enum ScatterShape { SQUARE, CIRCLE, TRIANGLE, CROSS, X }

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScatterChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas c) {
        mPaint.setStyle(Paint.Style.FILL);
        for (ScatterDataSet set : mData.getDataSets()) {
            float half = dp(set.getScatterShapeSize()) / 2f;
            // Every shape other than CIRCLE is drawn as a filled square in this stub, unlike the
            // library, which draws triangle, cross and X shapes as such.
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getYVals().get(i);
                float x = px(e.getXIndex()), y = py(e.getVal());
                mPaint.setColor(set.getColor(i));
                if (set.getScatterShape() == ScatterShape.CIRCLE) {
                    c.drawCircle(x, y, half, mPaint);
                } else {
                    c.drawRect(x - half, y - half, x + half, y + half, mPaint);
                }
            }
        }
    }
}

// Stand-in for the MPAndroidChart 2.1.6 library API used by this project (only the members its code calls).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This stub draws only lines, fills and solid circles. The library's line renderer also draws
     * value labels when they are enabled, circle holes and highlight lines, and none of these
     * appear here.
     */
    @Override
    protected void drawData(Canvas c) {
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getYVals();
            if (entries.isEmpty()) continue;
            Path line = new Path();
            line.moveTo(px(entries.get(0).getXIndex()), py(entries.get(0).getVal()));
            for (int i = 1; i < entries.size(); i++) {
                Entry prev = entries.get(i - 1), cur = entries.get(i);
                if (set.isDrawCubicEnabled()) {
                    float dx = (px(cur.getXIndex()) - px(prev.getXIndex())) * set.getCubicIntensity();
                    line.cubicTo(px(prev.getXIndex()) + dx, py(prev.getVal()),
                            px(cur.getXIndex()) - dx, py(cur.getVal()), px(cur.getXIndex()), py(cur.getVal()));
                } else {
                    line.lineTo(px(cur.getXIndex()), py(cur.getVal()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                float bottom = mViewPortHandler.getContentRect().bottom;
                fill.lineTo(px(entries.get(entries.size() - 1).getXIndex()), bottom);
                fill.lineTo(px(entries.get(0).getXIndex()), bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(0));
                mPaint.setAlpha(85);
                c.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            if (set.getColors().size() > 1 && !set.isDrawCubicEnabled()) {
                // One colour per segment, taken from the entry where it starts.
                for (int i = 1; i < entries.size(); i++) {
                    mPaint.setColor(set.getColor(i - 1));
                    c.drawLine(px(entries.get(i - 1).getXIndex()), py(entries.get(i - 1).getVal()),
                            px(entries.get(i).getXIndex()), py(entries.get(i).getVal()), mPaint);
                }
            } else {
                mPaint.setColor(set.getColor(0));
                c.drawPath(line, mPaint);
            }
            if (set.isDrawCirclesEnabled() && set.getCircleSize() > 0) {
                mPaint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < entries.size(); i++) {
                    mPaint.setColor(set.getCircleColor(i));
                    if (Color.alpha(set.getCircleColor(i)) == 0) continue;
                    c.drawCircle(px(entries.get(i).getXIndex()), py(entries.get(i).getVal()), dp(set.getCircleSize()), mPaint);
                }
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
    }
}

// Stand-in for the MPAndroidChart 2.1.6 library API used by this project (only the members its code calls).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Utils;

public class PieChart extends Chart<PieData> {
    private float mHoleRadiusPercent = 50f;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private String mCenterText = "";
    private boolean mDrawSliceText = true;
    private boolean mUsePercentValues = false;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This does nothing in this stub, which works out totals and slice angles again on each draw.
     * The library recalculates its slice angles and offsets here from the current data.
     */
    @Override
    public void notifyDataSetChanged() {
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(String text) {
        mCenterText = text == null ? "" : text;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    /** Values are shown (and given to the value formatter) as percent of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /** Angle in degrees where the first slice starts (0 = three o'clock). */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle % 360f;
    }

    public void setRotationEnabled(boolean enabled) {
        // This is only stored in this stub. No touch handling reads it, so the pie never turns
        // under a finger, unlike the library, where enabled rotation follows drag gestures.
        mRotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return mRotationEnabled;
    }

    @Override
    protected void drawChart(Canvas c) {
        float radius = Math.min(getWidth(), getHeight()) / 2f - dp(8f);
        if (radius <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            PieDataSet set = mData.getDataSets().get(s);
            float total = 0;
            for (Entry e : set.getYVals()) total += Math.abs(e.getVal());
            if (total == 0) continue;
            float angle = mRotationAngle;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getYVals().get(i);
                float sweep = Math.abs(e.getVal()) / total * 360f;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(i));
                c.drawArc(oval, angle, sweep, true, mPaint);
                if (set.getSliceSpace() > 0) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(dp(set.getSliceSpace()));
                    mPaint.setColor(Color.WHITE);
                    c.drawArc(oval, angle, sweep, true, mPaint);
                }
                angle += sweep;
            }
            // Only the solid hole is drawn here. The library also draws a half-transparent ring
            // just outside the hole, with its own radius setting.
            if (mDrawHole) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.WHITE);
                c.drawCircle(cx, cy, radius * mHoleRadiusPercent / 100f, mPaint);
            }
            angle = mRotationAngle;
            float textRadius = mDrawHole ? radius * (1f + mHoleRadiusPercent / 100f) / 2f : radius * 0.6f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getYVals().get(i);
                float sweep = Math.abs(e.getVal()) / total * 360f;
                double mid = Math.toRadians(angle + sweep / 2f);
                float x = cx + (float) (textRadius * Math.cos(mid)), y = cy + (float) (textRadius * Math.sin(mid));
                angle += sweep;
                if (sweep == 0) continue;
                if (set.isDrawValuesEnabled()) {
                    float value = mUsePercentValues ? Math.abs(e.getVal()) / total * 100f : e.getVal();
                    String text = set.getValueFormatter() != null
                            ? set.getValueFormatter().getFormattedValue(value, e, s, mViewPortHandler)
                            : Utils.formatNumber(value, 1, true) + (mUsePercentValues ? " %" : "");
                    mPaint.setColor(set.getValueTextColor());
                    mPaint.setTextSize(dp(set.getValueTextSize()));
                    c.drawText(text, x, y, mPaint);
                    y += dp(set.getValueTextSize());
                }
                if (mDrawSliceText && e.getXIndex() < mData.getXValCount()) {
                    mPaint.setColor(set.getValueTextColor());
                    mPaint.setTextSize(dp(10f));
                    c.drawText(mData.getXVals().get(e.getXIndex()), x, y, mPaint);
                }
            }
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(dp(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            c.drawText(mCenterText, cx, cy + dp(4f), mPaint);
        }
    }
}

// Stand-in for the MPAndroidChart 2.1.6 library API used by this project (only the members its code calls).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/** A value axis: its range comes from the data or the set min/max, its labels from computeAxis. */
public class YAxis extends AxisBase {
    private YAxisValueFormatter mValueFormatter;
    private float mCustomMin = Float.NaN;
    private float mCustomMax = Float.NaN;
    private boolean mStartAtZero = true;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private boolean mDrawTopYLabelEntry = true;
    private float mAxisMinimum = 0f;
    private float mAxisMaximum = 0f;
    private float[] mEntries = new float[0];

    public void setValueFormatter(YAxisValueFormatter f) {
        mValueFormatter = f;
    }

    public YAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setAxisMinValue(float min) {
        mCustomMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomMax = max;
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
    }

    public boolean isStartAtZeroEnabled() {
        return mStartAtZero;
    }

    /** The count of labels (2 to 25); with force they are spread evenly over the whole range. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        mDrawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopYLabelEntry;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** The label values found by the last computeAxis. */
    public float[] getEntries() {
        return mEntries;
    }

    /** Sets the axis range from the data range (or the set min/max) and works out its labels. */
    public void computeAxis(float dataMin, float dataMax) {
        boolean fromZero = mStartAtZero && dataMin >= 0f;
        float min = !Float.isNaN(mCustomMin) ? mCustomMin : fromZero ? 0f : dataMin;
        float max = !Float.isNaN(mCustomMax) ? mCustomMax : dataMax;
        if (min == max) {
            max += 1f;
            if (Float.isNaN(mCustomMin) && !fromZero) min -= 1f;
        }
        float range = Math.abs(max - min);
        if (Float.isNaN(mCustomMin) && !fromZero) min -= range * 0.1f;
        if (Float.isNaN(mCustomMax)) max += range * 0.1f;
        mAxisMinimum = min;
        mAxisMaximum = max;

        if (mForceLabels) {
            float step = (max - min) / (mLabelCount - 1);
            mEntries = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) mEntries[i] = min + step * i;
            return;
        }
        double raw = (max - min) / mLabelCount;
        if (raw <= 0 || Double.isNaN(raw) || Double.isInfinite(raw)) {
            mEntries = new float[0];
            return;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double interval = (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * magnitude;
        double first = Math.ceil(min / interval) * interval;
        double last = Math.floor(max / interval) * interval;
        int n = first > last ? 0 : (int) Math.round((last - first) / interval) + 1;
        mEntries = new float[n];
        for (int i = 0; i < n; i++) mEntries[i] = (float) (first + interval * i);
    }

    /** The label at this position, through the set formatter; "" when there is none. */
    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntries.length) return "";
        if (mValueFormatter != null) return mValueFormatter.getFormattedValue(mEntries[index], this);
        return new DecimalFormat("#,##0.##").format(mEntries[index]);
    }
}

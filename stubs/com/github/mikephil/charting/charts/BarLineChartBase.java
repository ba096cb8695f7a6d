// Stand-in for the MPAndroidChart 2.1.6 library API used by this project (only the members its code calls).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/** A chart with x labels and two Y axes: entries are placed by x index and value. */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected final XAxis mXAxis = new XAxis();
    protected boolean mDrawGridBackground = true;
    protected int mGridBackgroundColor = Color.rgb(240, 240, 240);
    /**
     * These settings are stored by the setters but read nowhere here, because the stub has no
     * drag, zoom, pinch or drag-highlight gestures, unlike the library.
     */
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mPinchZoom = false;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mHighlightPerDragEnabled = true;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        // Both axes get the minimum and maximum of all data sets, while the library ranges each
        // axis from the sets that depend on it.
        mAxisLeft.computeAxis(mData.getYMin(), mData.getYMax());
        mAxisRight.computeAxis(mData.getYMin(), mData.getYMax());
    }

    /** The whole data is always shown: nothing to reset. */
    public void fitScreen() {
        invalidate();
    }

    public void resetTracking() {
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    /** Screen x of an x index. */
    protected float px(float xIndex) {
        RectF r = mViewPortHandler.getContentRect();
        return r.left + r.width() * xIndex / Math.max(1, mData.getXValCount() - 1);
    }

    /** Screen y of a value on the left axis. */
    protected float py(float val) {
        // Every value is placed on the left axis scale, whichever axis its set depends on, unlike
        // the library.
        RectF r = mViewPortHandler.getContentRect();
        float min = mAxisLeft.getAxisMinimum();
        float range = mAxisLeft.getAxisMaximum() - min;
        return r.bottom - r.height() * (val - min) / (range == 0 ? 1 : range);
    }

    private float labelsWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return dp(8f);
        mPaint.setTextSize(dp(axis.getTextSize()));
        float w = 0;
        for (int i = 0; i < axis.getEntries().length; i++) w = Math.max(w, mPaint.measureText(axis.getFormattedLabel(i)));
        return w + dp(10f);
    }

    @Override
    protected void drawChart(Canvas c) {
        // Axis ranges are recomputed on every draw, so edited entries rescale the axes without a
        // call to notifyDataSetChanged, which the library needs.
        notifyDataSetChanged();
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        boolean xBottom = mXAxis.getPosition() != XAxis.XAxisPosition.TOP;
        float xLabelHeight = dp(mXAxis.getTextSize()) + dp(6f);
        RectF r = mViewPortHandler.getContentRect();
        r.set(labelsWidth(mAxisLeft), dp(8f) + (xLabels && xTop ? xLabelHeight : 0),
                getWidth() - labelsWidth(mAxisRight),
                getHeight() - dp(mDescription.length() > 0 ? 16f : 8f) - (xLabels && xBottom ? xLabelHeight : 0));

        mPaint.setPathEffect(null);
        mPaint.setStrokeWidth(dp(1f));
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            c.drawRect(r, mPaint);
        }
        drawYAxis(c, mAxisLeft, true);
        drawYAxis(c, mAxisRight, false);
        drawXAxis(c, xTop, xBottom);
        drawLimitLines(c);

        int save = c.save();
        c.clipRect(r.left - dp(6f), r.top - dp(6f), r.right + dp(6f), r.bottom + dp(6f));
        drawData(c);
        c.restoreToCount(save);
        drawValues(c);
    }

    private void drawYAxis(Canvas c, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        RectF r = mViewPortHandler.getContentRect();
        float x = left ? r.left : r.right;
        mPaint.setStrokeWidth(dp(1f));
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(Color.GRAY);
            c.drawLine(x, r.top, x, r.bottom, mPaint);
        }
        float[] entries = axis.getEntries();
        mPaint.setTextSize(dp(axis.getTextSize()));
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < entries.length; i++) {
            float y = py(entries[i]);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                c.drawLine(r.left, y, r.right, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled() && (axis.isDrawTopYLabelEntryEnabled() || i < entries.length - 1)) {
                mPaint.setColor(axis.getTextColor());
                c.drawText(axis.getFormattedLabel(i), left ? x - dp(5f) : x + dp(5f), y + dp(axis.getTextSize()) / 3f, mPaint);
            }
        }
    }

    private void drawXAxis(Canvas c, boolean top, boolean bottom) {
        if (!mXAxis.isEnabled()) return;
        RectF r = mViewPortHandler.getContentRect();
        List<String> labels = mData.getXVals();
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(Color.GRAY);
            if (top) c.drawLine(r.left, r.top, r.right, r.top, mPaint);
            if (bottom) c.drawLine(r.left, r.bottom, r.right, r.bottom, mPaint);
        }
        int skip = mXAxis.getLabelsToSkip();
        if (skip < 0) {
            float widest = 0;
            for (String s : labels) widest = Math.max(widest, mPaint.measureText(s == null ? "" : s));
            widest += mXAxis.getSpaceBetweenLabels() * mPaint.measureText("h");
            skip = Math.max(0, (int) Math.ceil(labels.size() * widest / Math.max(1f, r.width())) - 1);
        }
        for (int i = 0; i < labels.size(); i += skip + 1) {
            float x = px(i);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                c.drawLine(x, r.top, x, r.bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled() && labels.get(i) != null) {
                mPaint.setColor(mXAxis.getTextColor());
                if (top) c.drawText(labels.get(i), x, r.top - dp(4f), mPaint);
                if (bottom) c.drawText(labels.get(i), x, r.bottom + dp(mXAxis.getTextSize()) + dp(3f), mPaint);
            }
        }
    }

    private void drawLimitLines(Canvas c) {
        RectF r = mViewPortHandler.getContentRect();
        // Only limit lines of the left axis are drawn; the library draws those of the right axis
        // too.
        for (LimitLine l : mAxisLeft.getLimitLines()) {
            float y = py(l.getLimit());
            if (y < r.top || y > r.bottom) continue;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(l.getLineColor());
            mPaint.setStrokeWidth(dp(l.getLineWidth()));
            mPaint.setPathEffect(l.getDashPathEffect());
            Path path = new Path();
            path.moveTo(r.left, y);
            path.lineTo(r.right, y);
            c.drawPath(path, mPaint);
            mPaint.setPathEffect(null);
            if (l.getLabel() == null || l.getLabel().length() == 0) continue;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(l.getTextColor());
            mPaint.setTextSize(dp(l.getTextSize()));
            LimitLine.LimitLabelPosition p = l.getLabelPosition();
            boolean right = p == LimitLine.LimitLabelPosition.RIGHT_TOP || p == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
            boolean above = p == LimitLine.LimitLabelPosition.RIGHT_TOP || p == LimitLine.LimitLabelPosition.LEFT_TOP;
            mPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
            c.drawText(l.getLabel(), right ? r.right - dp(4f) : r.left + dp(4f),
                    above ? y - dp(l.getLineWidth()) - dp(2f) : y + dp(l.getLineWidth()) + dp(l.getTextSize()), mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** Draws the entries of every data set. */
    protected abstract void drawData(Canvas c);

    private void drawValues(Canvas c) {
        List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < sets.size(); i++) {
            DataSet<? extends Entry> set = sets.get(i);
            // Value labels are dropped per set above a fixed 100 entries; the library's limit is
            // adjustable and takes the zoom into account.
            if (!set.isDrawValuesEnabled() || set.getEntryCount() > 100) continue;
            mPaint.setColor(set.getValueTextColor());
            mPaint.setTextSize(dp(set.getValueTextSize()));
            ValueFormatter f = set.getValueFormatter();
            for (Entry e : set.getYVals()) {
                String text = f != null ? f.getFormattedValue(e.getVal(), e, i, mViewPortHandler)
                        : Utils.formatNumber(e.getVal(), 1, true);
                c.drawText(text, px(e.getXIndex()), py(e.getVal()) - dp(5f), mPaint);
            }
        }
    }

    @Override
    protected float[] getMarkerPosition(Entry e) {
        return new float[] {px(e.getXIndex()), py(e.getVal())};
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        RectF r = mViewPortHandler.getContentRect();
        if (r.width() <= 0) return null;
        // The tap snaps to the nearest x index and the first set with an entry there wins; the
        // library picks the set whose value lies closest to the touch in y.
        int xIndex = Math.round((x - r.left) / r.width() * Math.max(1, mData.getXValCount() - 1));
        List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            if (sets.get(i).getEntryForXIndex(xIndex) != null) return new Highlight(xIndex, i);
        }
        return null;
    }
}

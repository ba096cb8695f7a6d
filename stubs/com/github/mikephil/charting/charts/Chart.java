// Stand-in for the MPAndroidChart 2.1.6 library API used by this project (only the members its code calls).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.FileOutputStream;

/** A chart view: keeps its data and settings and draws them in onDraw. */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends ViewGroup {
    protected T mData;
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected String mDescription = "Description";
    protected String mNoDataText = "No chart data available.";
    protected String mNoDataTextDescription;
    protected boolean mTouchEnabled = true;
    protected boolean mLogEnabled = false;
    protected boolean mHighlightPerTapEnabled = true;
    protected boolean mDrawMarkerViews = true;
    protected MarkerView mMarkerView;
    protected Highlight[] mIndicesToHighlight;

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data: the chart shows its no-data text. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    /** Empties the data sets of the data. */
    public void clearValues() {
        if (mData != null) mData.clearValues();
        invalidate();
    }

    /** Recomputes what depends on the data (axis ranges and labels). */
    public abstract void notifyDataSetChanged();

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * The flag is only stored; nothing in the stub logs.
     */
    public void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setDrawMarkerViews(boolean enabled) {
        mDrawMarkerViews = enabled;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    /** Drawn at once, without animation. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** A bitmap of the view's size with the chart drawn on white. */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bitmap is always white here, even when the view has a background; the library draws
        // that background when there is one.
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    /** Saves the chart as PNG to the external storage path + pathOnSD + "/" + title + ".png". */
    public boolean saveToPath(String title, String pathOnSD) {
        String path = Environment.getExternalStorageDirectory().getPath() + pathOnSD + "/" + title + ".png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            return getChartBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Child views are not laid out here; the library's chart lays out each child over its full
     * area.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            if (mNoDataTextDescription != null && mNoDataTextDescription.length() > 0) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f + dp(16f), mPaint);
            }
            return;
        }
        drawChart(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(dp(9f));
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription, getWidth() - dp(4f), getHeight() - dp(4f), mPaint);
        if (mMarkerView != null && mDrawMarkerViews && mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                if (h == null || h.getDataSetIndex() >= mData.getDataSets().size()) continue;
                Entry e = mData.getDataSets().get(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
                float[] pos = e == null ? null : getMarkerPosition(e);
                if (pos == null) continue;
                mMarkerView.refreshContent(e, h);
                mMarkerView.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    /** Draws the data, axes and lines (the data is not empty). */
    protected abstract void drawChart(Canvas canvas);

    /** Where the marker of this entry points, or null. */
    protected float[] getMarkerPosition(Entry e) {
        return null;
    }

    /** The value under this touch point, or null. */
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) return false;
        // A tap only sets or replaces the highlight, and a tap on the value already highlighted
        // keeps it; the library clears the highlight then and also reports taps to a
        // value-selected listener, which this stub lacks.
        if (event.getAction() == MotionEvent.ACTION_UP && mHighlightPerTapEnabled && mData != null) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            highlightValues(h == null ? null : new Highlight[] {h});
        }
        super.onTouchEvent(event);
        return true;
    }
}

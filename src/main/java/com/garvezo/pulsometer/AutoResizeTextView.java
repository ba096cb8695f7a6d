package com.garvezo.pulsometer;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size (down from the size set in the layout) until the text fits
 * its bounds; each candidate size is tested by a TextSizeFitter.
 */
public class AutoResizeTextView extends TextView {
	private static final int NO_LINE_LIMIT = -1;

	TextPaint paint;
	RectF textRect = new RectF();
	int widthLimit;
	float spacingMult = 1.0f;
	float spacingAdd = 0.0f;

	private final RectF availableSpace = new RectF();
	private final TextFitChecker fitChecker = new TextSizeFitter(this);
	private float maxTextSize;
	private float minTextSize;
	private int maxLines = NO_LINE_LIMIT;
	private boolean initialized;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new TextPaint(getPaint());
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
		maxLines = super.getMaxLines();
		initialized = true;
	}

	@Override
	public void setTextSize(float size) {
		maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics());
		adjustTextSize();
	}

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		maxLines = maxlines;
		adjustTextSize();
	}

	@Override
	public int getMaxLines() {
		return maxLines;
	}

	@Override
	public void setSingleLine() {
		super.setSingleLine();
		maxLines = 1;
		adjustTextSize();
	}

	@Override
	public void setLines(int lines) {
		super.setLines(lines);
		maxLines = lines;
		adjustTextSize();
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);
		spacingMult = mult;
		spacingAdd = add;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		adjustTextSize();
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
		super.onSizeChanged(width, height, oldwidth, oldheight);
		if (width != oldwidth || height != oldheight) {
			adjustTextSize();
		}
	}

	private void adjustTextSize() {
		if (!initialized) {
			return;
		}
		widthLimit = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
		if (widthLimit <= 0) {
			return;
		}
		availableSpace.right = widthLimit;
		availableSpace.bottom = heightLimit;
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				binarySearch((int) minTextSize, (int) maxTextSize));
	}

	/** Largest size in [start, end] that fits, or start when none does. */
	private int binarySearch(int start, int end) {
		int lastBest = start;
		int lo = start;
		int hi = end;
		while (lo <= hi) {
			int mid = (lo + hi) >>> 1;
			if (fitChecker.checkFit(mid, availableSpace) < 0) {
				lastBest = mid;
				lo = mid + 1;
			} else {
				hi = mid - 1;
			}
		}
		return lastBest;
	}
}

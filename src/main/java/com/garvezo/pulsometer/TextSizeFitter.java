/*
 * Measures the view's text at a suggested size, using the view's shared paint and textRect, and
 * returns -1 if the measured box fits the available space or 1 if it does not. Each call changes
 * the paint's size and textRect, leaving them at the last size tried.
 */
package com.garvezo.pulsometer;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;

class TextSizeFitter implements TextFitChecker {
	final AutoResizeTextView view;

	TextSizeFitter(AutoResizeTextView v) {
		view = v;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
	public int checkFit(int suggestedSize, RectF availableSpace) {
		view.paint.setTextSize(suggestedSize);
		String text = view.getText().toString();
		boolean singleline = view.getMaxLines() == 1;
		if (singleline) {
			// A single line is one font-spacing tall and as wide as the measured text.
			view.textRect.bottom = view.paint.getFontSpacing();
			view.textRect.right = view.paint.measureText(text);
		} else {
			// Multi-line text wraps at widthLimit with the view's spacing. The box is the layout's
			// height by its widest line.
			StaticLayout layout = new StaticLayout( text, view.paint, view.widthLimit,
					Layout.Alignment.ALIGN_NORMAL, view.spacingMult, view.spacingAdd, true);
			// Return too large if too many lines.
			if (view.getMaxLines() != -1 && layout.getLineCount() > view.getMaxLines()) {
				// A maxLines of -1 means no limit, which skips this check.
				return 1;
			}
			view.textRect.bottom = layout.getHeight();
			int maxWidth = -1;
			for (int i = 0; i < layout.getLineCount(); i++) {
				if (maxWidth < layout.getLineWidth(i)) {
					maxWidth = (int) layout.getLineWidth(i);
				}
			}
			view.textRect.right = maxWidth;
		}

		// Moved to the origin so contains compares sizes only. For example, a 200x40 box fits a
		// space of 0,0,240,48.
		view.textRect.offsetTo(0, 0);
		if (availableSpace.contains(view.textRect)) {
			// Fits in the available space.
			return -1;
		}
		// Too large.
		return 1;
	}
}

/*
 * Tests a text size against a space. TextSizeFitter returns -1 when it fits and 1 when it is too
 * large.
 */
package com.garvezo.pulsometer;

import android.graphics.RectF;

interface TextFitChecker {
	int checkFit(int suggestedSize, RectF availableSpace);
}

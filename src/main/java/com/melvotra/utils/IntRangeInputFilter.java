/*
 * Rejects an EditText edit unless the text it would produce parses as an int between min and max
 * inclusive.
 */
package com.melvotra.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class IntRangeInputFilter implements InputFilter {

	private int min, max;

	public IntRangeInputFilter(String min, String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}

	@Override
	public CharSequence filter(
		CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		try {
			// Rebuilds the proposed text as dest minus the replaced span, with source inserted at
			// dstart; typing 0 after 15 gives 150.
			String hint = dest.toString().substring(0, dstart)
				+ dest.toString().substring(dend, dest.toString().length());
			int input = Integer.parseInt(hint.substring(0, dstart)
				+ source.toString() + hint.substring(dstart, hint.length()));
			if (isInRange(min, max, input))
				return null;
		} catch (NumberFormatException e) { }
		return "";
	}

	/**
	 * Also false when max is not greater than min, so equal bounds reject every input.
	 */
	private boolean isInRange(int a, int b, int c) {
		return b > a && c >= a && c <= b;
	}
}

/*
 * Callback interface that receives a single int value when it changes.
 */
package com.garvezo.pulsometer;

public interface ValueChangeListener {
	public void onValueChanged( int value );
}

/*
 * Declares an empty marker interface with no methods.
 */
package com.garvezo.pulsometer;

public interface Refreshable {
}

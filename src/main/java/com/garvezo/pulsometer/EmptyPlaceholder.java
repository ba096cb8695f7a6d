/*
 * Declares an empty public class with no fields or methods.
 */
package com.garvezo.pulsometer;

public class EmptyPlaceholder {
}

/*
 * Declares an empty final class with no fields or methods.
 */
package com.garvezo.pulsometer;

public final class EmptyHolder {
}

/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.garvezo.pulsometer.googlefit;

public class GoogleFitPlaceholder {
}

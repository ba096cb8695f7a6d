/*
 * Package-private class that declares no fields or methods.
 */
package com.garvezo.pulsometer.util;

class EmptyHolder {
}

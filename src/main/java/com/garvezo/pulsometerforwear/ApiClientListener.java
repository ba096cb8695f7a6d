package com.garvezo.pulsometerforwear;

import com.garvezo.pulsometerforwear.fragments.ConnectionCallbacks;
import com.garvezo.pulsometerforwear.fragments.ConnectionFailedListener;

/**
 * Told by WearClient about its GoogleApiClient connection.
 */
public interface ApiClientListener extends ConnectionCallbacks, ConnectionFailedListener {
}

package com.garvezo.pulsometerforwear;

import com.garvezo.pulsometerforwear.fragments.DataChangeListener;

/**
 * Told by WearClient about the phone's session (its /pulse data maps).
 */
public interface ActivityStateListener extends DataChangeListener {
}

package com.garvezo.pulsometerforwear;

import android.app.Fragment;

/**
 * One page of the GridPagerAdapter.
 */
class CardContent {
    final Fragment fragment;

    CardContent(Fragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Hands a ViewPager a fixed array of page views built elsewhere. Each view is attached to the
 * container on instantiateItem, and that same view is returned as the page key.
 */
package com.garvezo.pulsometer;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The two pages of CalcularFCreposo (the test and its history), already inflated by the activity.
 */
class FcReposoPagerAdapter extends PagerAdapter {
    final View[] pages;

    FcReposoPagerAdapter(View[] pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is added before it is returned, so each view can sit in the container at most
        // once at a time; destroyItem removes it again.
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Key and page are one object, so an identity test is enough.
        return view == object;
    }
}

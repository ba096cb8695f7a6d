/*
 * Pager adapter over a caller-filled list of fragments and a separate title array; the page count
 * is the list size, and titles are set independently.
 */
package com.garvezo.pulsometer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    List<Fragment> fragments = null;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList<>();
    }

    public void clearFragments() {
        this.fragments.clear();
        // refresh the pages
        notifyDataSetChanged();
    }

    public void setTitles(String[] strArr) {
        this.titles = strArr;
    }

    // fragment shown at the given page
    @Override
    public Fragment getItem(int position) {
        // Throws IndexOutOfBoundsException for a position beyond the added fragments.
        return this.fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
    }

    // number of pages
    @Override
    public int getCount() {
        return this.fragments.size();
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap by page index modulo their count: with 3 titles, page 4 gets titles[1];
        // setTitles must first receive a non-empty array.
        return this.titles[position % this.titles.length].toUpperCase();
    }

    // pages are always recreated
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }
}

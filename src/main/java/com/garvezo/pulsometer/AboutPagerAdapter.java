/*
 * Pager adapter for the about screen: each page is built by
 * AboutSectionFragment.newInstance(position), and three pages get fixed titles.
 */
package com.garvezo.pulsometer;

import android.support.v4.app.Fragment;

import java.util.Locale;

public class AboutPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	
	final AboutActivity activity;

	public AboutPagerAdapter(AboutActivity aboutActivity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = aboutActivity;
	}

	@Override
	public Fragment getItem(int position) {
		return AboutSectionFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		// Three positions, matching cases 0 to 2 in getPageTitle.
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
	    // Stays null for any position outside 0 to 2. Each title is upper-cased with the default
	    // locale, so "licenses" shows as "LICENSES" in most locales.
	    String title = null;
	    Locale l = Locale.getDefault();
	    
        switch (position) {
            case 0:
                title = "ABOUT".toUpperCase(l);
                break;
            case 1:
            	title = "licenses".toUpperCase(l);
            	break;
            case 2:
            	title = "HELP".toUpperCase(l);
            	break;
        }
	    return title;
	}

}

package com.garvezo.pulsometer;

import android.support.v4.app.Fragment;

import java.util.Locale;

public class AboutPagerAdapter extends android.support.v4.app.av {
	
	final AboutActivity activity;

	public AboutPagerAdapter(AboutActivity aboutActivity, android.support.v4.app.ak fm) {
		super(fm);
		this.activity = aboutActivity;
	}

	@Override
	public Fragment a(int position) {
		return PageFragment.newInstance(position);
	}

	@Override
	public int b() {
		// Three positions, matching cases 0 to 2 in c.
		return 3;
	}

	@Override
	public CharSequence c(int position) {
	    String title = null;
	    Locale l = Locale.getDefault();
	    
        // Titles are upper-cased in the default locale. Any position outside 0 to 2 returns null.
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

package com.garvezo.pulsometer;

import android.support.v4.view.ViewPager;

class PagerChangeListener implements ViewPager.OnPageChangeListener {
	
	final CalcularFCreposo activity;
	
	PagerChangeListener( CalcularFCreposo activity ){
		this.activity=activity;
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	public void onPageSelected(int arg0) {
		// Keeps the action bar in step with the pager, calling show() only while isShowing() is false.
		activity.actionBar.setSelectedNavigationItem(arg0);
		
		
		if( !activity.actionBar.isShowing() ){
			activity.actionBar.show();
		}
	}

	public void onPageScrollStateChanged(int arg0) {
		
	}

}

package com.garvezo.pulsometer;

import android.support.v4.view.ViewPager;

class PagerChangeListener implements ViewPager.OnPageChangeListener {
	
	final CalcularFCreposo activity;
	
	PagerChangeListener( CalcularFCreposo activity ){
		this.activity=activity;
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	public void onPageSelected(int position) {
		// Keeps the action bar in step with the pager, calling show() only while isShowing() is false.
		activity.actionBar.setSelectedNavigationItem(position);
		
		
		if( !activity.actionBar.isShowing() ){
			activity.actionBar.show();
		}
	}

	public void onPageScrollStateChanged(int state) {
		
	}

}

package com.garvezo.pulsometer;

import android.support.v4.app.ay;
import android.support.v7.a.d;
import android.support.v7.a.e;

class TabSelectionListener implements e {

	final CalcularFCreposo activity;
	
	TabSelectionListener( CalcularFCreposo activity ){
		this.activity=activity;
	}
	
	/**
	 * Moves the view pager to the item index returned by tab.a().
	 */
	public void a(d tab, ay ft) {
		activity.viewPager.setCurrentItem(tab.a());
	}

	public void b(d tab, ay ft) {
		
	}

	public void c(d tab, ay ft) {
		
	}

}

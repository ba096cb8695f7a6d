package com.garvezo.pulsometer;

import android.support.v4.view.du;

class PagerChangeListener implements du {
	
	final CalcularFCreposo activity;
	
	PagerChangeListener( CalcularFCreposo activity ){
		this.activity=activity;
	}

	public void a(int arg0, float arg1, int arg2) {
		
	}

	public void a(int arg0) {
		// Keeps the action bar in step with the pager, calling c() only while e() is false.
		activity.actionBar.a(arg0);
		
		
		if( !activity.actionBar.e() ){
			activity.actionBar.c();
		}
	}

	public void b(int arg0) {
		
	}

}

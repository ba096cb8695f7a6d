/*
 * Keeps the view pager in step with the action bar tabs, while PagerChangeListener moves the
 * selection the other way.
 */
package com.garvezo.pulsometer;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

class TabSelectionListener implements ActionBar.TabListener {

	final CalcularFCreposo activity;
	
	TabSelectionListener( CalcularFCreposo activity ){
		this.activity=activity;
	}
	
	/**
	 * Moves the view pager to the item index returned by tab.getPosition().
	 */
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		activity.viewPager.setCurrentItem(tab.getPosition());
	}

	/**
	 * Does nothing, since only a newly selected tab needs to move the pager.
	 */
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	/**
	 * Re-selecting the current tab also needs no pager change.
	 */
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

}

/*
 * Keeps the tab bar and the edit action in step with the details pager. Selecting a page selects
 * the matching tab; the edit action, when it is in the layout, is shown on page 0 and hidden on
 * later pages. Scroll callbacks do nothing.
 */
package com.garvezo.pulsometer;

import android.support.v4.view.ViewPager;
import android.view.View;

class DetallesPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final DetallesActividad activity;
	
	DetallesPageChangeListener (DetallesActividad activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {

		activity.getTabController().setSelectedNavigationItem(position);

		if (position > 0) {
		
			if (activity.findViewById(R.id.action_detallesactividad_editar) != null) {
				activity.findViewById(R.id.action_detallesactividad_editar).setVisibility(View.GONE);
			}
		
		} else {
		
			if (activity.findViewById(R.id.action_detallesactividad_editar) != null) {
				activity.findViewById(R.id.action_detallesactividad_editar).setVisibility(View.VISIBLE);
			}
		
		}
	}

}

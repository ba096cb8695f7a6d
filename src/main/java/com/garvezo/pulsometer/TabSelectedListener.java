/*
 * Tab listener that records the chosen tab on the activity and moves the pager to the same page.
 * It refreshes that page's fragment only when the activity's pageChanged flag is set. Unselect and
 * reselect do nothing.
 */
package com.garvezo.pulsometer;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

class TabSelectedListener implements ActionBar.TabListener {
    final DetallesActividad activity;

    TabSelectedListener(DetallesActividad actividad) {
        activity = actividad;
    }

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
        activity.currentTab = tab.getPosition();
        activity.pager.setCurrentItem(activity.currentTab);
        if (activity.pageChanged) {
            activity.refreshFragment(tab.getPosition());
        }
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }

    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }
}

/*
 * Drives the navigation drawer's toolbar toggle and keeps the owning NavigationDrawerFragment in
 * step: opening or closing the drawer rebuilds the options menu, and the first opening records
 * that the user has seen the drawer.
 */
package com.garvezo.pulsometer;

import android.app.Activity;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class DrawerToggleListener extends ActionBarDrawerToggle {
    final NavigationDrawerFragment fragment;

    DrawerToggleListener(NavigationDrawerFragment navigationDrawerFragment, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // isAdded guards getActivity, which has no activity once the fragment is detached;
        // invalidateOptionsMenu exists from API 11.
        if (this.fragment.isAdded() && Build.VERSION.SDK_INT >= 11) {
            this.fragment.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (this.fragment.isAdded()) {
            // The flag is set in memory and in default shared preferences under
            // navigation_drawer_learned, so the write happens once per fragment instance and the
            // value survives restarts.
            if (!this.fragment.userLearnedDrawer) {
                this.fragment.userLearnedDrawer = true;
                PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).edit().putBoolean("navigation_drawer_learned", true).apply();
            }
            if (Build.VERSION.SDK_INT >= 11) {
                this.fragment.getActivity().invalidateOptionsMenu();
            }
        }
    }
}

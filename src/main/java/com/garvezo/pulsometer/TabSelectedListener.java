package com.garvezo.pulsometer;

import android.support.v4.app.ay;
import android.support.v7.a.d;
import android.support.v7.a.e;

class TabSelectedListener implements e {
    final DetallesActividad activity;

    TabSelectedListener(DetallesActividad actividad) {
        activity = actividad;
    }

    public void a(d tab, ay transaction) {
        activity.currentTab = tab.a();
        activity.pager.setCurrentItem(activity.currentTab);
        // The pager always switches, but the fragment is refreshed only once pageChanged is set.
        if (activity.pageChanged) {
            activity.refreshFragment(tab.a());
        }
    }

    public void b(d tab, ay transaction) {
    }

    public void c(d tab, ay transaction) {
    }
}

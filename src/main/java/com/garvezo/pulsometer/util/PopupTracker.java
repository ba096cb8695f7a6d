package com.garvezo.pulsometer.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Registra los popups añadidos para poder cerrarlos todos y saber cuántos hay abiertos.
 */
public class PopupTracker extends uk.co.a.a.i {
    private ArrayList<uk.co.a.a.j> popups = new ArrayList<uk.co.a.a.j>();

    private boolean closing = false;

    int openCount = 0;

    public PopupTracker(Activity activity) {
        super(activity);
    }

    @Override
    public uk.co.a.a.i a(uk.co.a.a.j popup) {
        // Each popup gets a counter listener before it is passed on, so openCount follows it.
        popup.a(new PopupCounter(this));
        popups.add(popup);

        return super.a(popup);
    }

    public void dismissAll() {
        // Only popups being shown are dismissed. The list keeps every popup.
        for (uk.co.a.a.j popup : popups) {
            if (popup != null && popup.isShown())
                popup.d();
        }

        closing = true;
    }

    public boolean hasOpenPopups() {
        return openCount != 0;
    }
}

/*
 * Hides the viewer's edit action when that view is found, then selects navigation item 1 through
 * the viewer's page helper.
 */
package com.garvezo.pulsometer.util;

import android.view.View;

import com.garvezo.pulsometer.R;

/**
 * Oculta el botón de editar y pasa a la segunda página
 */
class EditButtonHider implements Runnable {
    final ActivitySessionViewer viewer;

    EditButtonHider(ActivitySessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void run() {
        // When the view is absent, only the page selection runs.
        if (viewer.findViewById(R.id.action_detallesactividad_editar) != null)
            viewer.findViewById(R.id.action_detallesactividad_editar).setVisibility(View.GONE);
        viewer.getPageHelper().setSelectedNavigationItem(1);
    }
}

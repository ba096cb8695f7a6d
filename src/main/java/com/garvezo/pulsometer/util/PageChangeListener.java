/*
 * Keeps the viewer's page helper in step with the pager by passing on each selected page index.
 * The edit action is shown only on page 0 and hidden on every later page.
 */
package com.garvezo.pulsometer.util;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.garvezo.pulsometer.R;

/**
 * Cambia de página, notificándolo a las pestañas PageHelper
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ActivitySessionViewer viewer;

    PageChangeListener(ActivitySessionViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * The scroll-progress and scroll-state callbacks do nothing; only page selection is handled.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        viewer.getPageHelper().setSelectedNavigationItem(pos);

        // When the edit view is not found, its visibility is left as it is.
        if (pos > 0) {
            if (viewer.findViewById(R.id.action_detallesactividad_editar) != null)
                viewer.findViewById(R.id.action_detallesactividad_editar).setVisibility(View.GONE);
        } else {
            if (viewer.findViewById(R.id.action_detallesactividad_editar) != null)
                viewer.findViewById(R.id.action_detallesactividad_editar).setVisibility(
                        View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

/*
 * Opens the Poincaré share and export bottom sheet for the test session, building it once and
 * reusing it on later clicks.
 */
package com.garvezo.pulsometer.util;

import android.view.View;

import com.garvezo.pulsometer.R;
import com.cocosw.bottomsheet.BottomSheet;

class PoincareShareClickListener implements View.OnClickListener {
    public BottomSheet bottomSheet;
    final TestSessionViewer viewer;

    PoincareShareClickListener(TestSessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        // The first click builds and shows the sheet; later clicks show the kept sheet only if it
        // is hidden, so a second copy never stacks on top.
        if (bottomSheet == null) {
            bottomSheet = new BottomSheet.Builder(viewer)
                    .title(viewer.getString(R.string.tx_fcminimo_shareexportpoincare))
                    .sheet(R.menu.menu_lista_fcreposo_ortho)
                    .listener(viewer)
                    .show();
        } else if (!bottomSheet.isShowing()) {
            bottomSheet.show();
        }
    }
}

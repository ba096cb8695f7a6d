/*
 * Opens a share bottom sheet built from a menu resource, with the viewer as item listener. The
 * sheet is built and kept on the first click; later clicks show it again only when it is not
 * already visible.
 */
package com.garvezo.pulsometer.util;

import android.view.View;

import com.garvezo.pulsometer.R;
import com.cocosw.bottomsheet.BottomSheet;

class ShareMenuClickListener implements View.OnClickListener {

    final TestSessionViewer viewer;
    BottomSheet sheet;

    ShareMenuClickListener(TestSessionViewer v){
        viewer = v;
    }

    @Override
    public void onClick(View v) {
        if (sheet == null) {
            sheet = new BottomSheet.Builder(viewer).title(viewer.getString(R.string.tx_fcminimo_shareexportpoincare))
                    .sheet(R.menu.menu_lista_fcreposo_poincare)
                    .listener(viewer).show();
        } else if (!sheet.isShowing())
            sheet.show();
    }
}

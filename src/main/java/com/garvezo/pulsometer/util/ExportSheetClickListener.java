/*
 * Opens a bottom sheet that lists export options for the test session, with the viewer handling
 * the item picks.
 */
package com.garvezo.pulsometer.util;

import android.view.MenuItem;
import android.view.View;

import com.garvezo.pulsometer.R;
import com.cocosw.bottomsheet.BottomSheet;

class ExportSheetClickListener implements View.OnClickListener {
    final TestSessionViewer viewer;

    ExportSheetClickListener(TestSessionViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        BottomSheet sheet = new BottomSheet.Builder(viewer)
                .title(viewer.getString(R.string.tx_fcreposo_bt_exportdata))
                .sheet(R.menu.menu_lista_fcreposo)
                .listener(viewer)
                .show();

        // A new sheet is built on each click, so the third entry (index 2) has to be hidden each
        // time.
        MenuItem item = sheet.getMenu().getItem(2);
        item.setVisible(false);
    }
}

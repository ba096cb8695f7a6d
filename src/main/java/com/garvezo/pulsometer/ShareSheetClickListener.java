/*
 * Opens the orthostatic share and export bottom sheet. It builds the sheet on the first click and
 * then reuses it, reopening it only when it is not already showing.
 */
package com.garvezo.pulsometer;

import android.view.View;

import com.cocosw.bottomsheet.BottomSheet;

class ShareSheetClickListener implements View.OnClickListener {
    public BottomSheet sheet;
    final HistoryItemClickListener owner;

    ShareSheetClickListener(HistoryItemClickListener historyItemClickListener) {
        this.owner = historyItemClickListener;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.sheet == null) {
            // The activity is the menu listener for this sheet.
            this.sheet = new BottomSheet.Builder(this.owner.parent.activity).title(this.owner.parent.activity.getString(R.string.tx_fcminimo_shareexportpoincare)).sheet(R.menu.menu_lista_fcreposo_ortho).listener(this.owner.parent.activity).show();
        } else if (!this.sheet.isShowing()) {
            this.sheet.show();
        }
    }
}

/*
 * Opens the Poincaré share and export bottom sheet with the activity as its menu listener. It
 * builds the sheet on the first click and reuses it afterwards.
 */
package com.garvezo.pulsometer;

import android.view.View;

import com.cocosw.bottomsheet.BottomSheet;

class PoincareShareSheetClickListener implements View.OnClickListener {
    BottomSheet sheet;
    final HistoryItemClickListener owner;

    PoincareShareSheetClickListener(HistoryItemClickListener historyItemClickListener) {
        this.owner = historyItemClickListener;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The sheet is kept in this field so later clicks reopen the same sheet, and only when it
        // is not already showing.
        if (this.sheet == null) {
            this.sheet = new BottomSheet.Builder(this.owner.parent.activity).title(this.owner.parent.activity.getString(R.string.tx_fcminimo_shareexportpoincare)).sheet(R.menu.menu_lista_fcreposo_poincare).listener(this.owner.parent.activity).show();
        } else if (!this.sheet.isShowing()) {
            this.sheet.show();
        }
    }
}

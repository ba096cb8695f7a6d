/*
 * Opens a bottom sheet built from menu_lista_fcreposo with the export title, so the adapter's
 * onClick receives the chosen item.
 */
package com.garvezo.pulsometer;

import android.view.View;

import com.cocosw.bottomsheet.BottomSheet;

class ExportClickListener implements View.OnClickListener {
	
final HistoryListAdapter adapter;

ExportClickListener( HistoryListAdapter adapter ){
	this.adapter=adapter;
}

public void onClick(View v) {

		new BottomSheet.Builder(adapter.activity).
		title(adapter.activity.getString(R.string.tx_fcreposo_bt_exportdata)).
		sheet(R.menu.menu_lista_fcreposo).
		listener(adapter).show();
	}

}

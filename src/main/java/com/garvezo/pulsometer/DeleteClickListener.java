/*
 * Handles taps on a row's delete icon by asking the adapter to show its confirmation dialog.
 */
package com.garvezo.pulsometer;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	
final HistoryListAdapter adapter;

DeleteClickListener( HistoryListAdapter adapter ){
	this.adapter=adapter;
}

public void onClick(View v) {

		adapter.confirmDelete();
	}

}

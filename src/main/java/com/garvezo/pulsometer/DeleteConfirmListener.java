/*
 * Runs when the user confirms a deletion: it deletes the REGISTRO_HRV row whose id belongs to the
 * record at activity.selectedPosition, stores the uuid in UUID_TO_IGNORE, then posts
 * AdapterResetTask to rebuild the list.
 */
package com.garvezo.pulsometer;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
final HistoryListAdapter adapter;
final String uuid;

DeleteConfirmListener( HistoryListAdapter adapter, String uuid){
	this.adapter=adapter;
	this.uuid=uuid;
}

public void onClick(DialogInterface dialog, int which) {

		adapter.activity.database.execSQL("DELETE FROM REGISTRO_HRV WHERE ID="
+ adapter.records.get(adapter.activity.selectedPosition).getRecordId());

		// insert deleted UUID into the table to ignore
		ContentValues values = new ContentValues();
		values.put("UUID", uuid);
		// CONFLICT_IGNORE keeps an already stored uuid in place and raises no error.
		adapter.activity.database.insertWithOnConflict("UUID_TO_IGNORE", null, values, 
				SQLiteDatabase.CONFLICT_IGNORE);
		
		// force UI refresh
		adapter.activity.runOnUiThread(new AdapterResetTask(this));
	}
}

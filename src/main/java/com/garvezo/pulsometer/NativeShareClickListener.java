/*
 * Handles the row's share icon. It exports the record at activity.selectedPosition through
 * DataExportUtils.exportTestSession and shares the file as application/zip with the
 * share_native_file text; a null result shares nothing.
 */
package com.garvezo.pulsometer;

import android.view.View;

import com.melvotra.utils.DataExportUtils;
import com.melvotra.utils.Utils2;

import java.io.File;

class NativeShareClickListener implements View.OnClickListener {

final HistoryListAdapter adapter;

NativeShareClickListener( HistoryListAdapter adapter ){
	this.adapter=adapter;
}

public void onClick(View v) {

		
		long id = adapter.records.get(
				adapter.activity.selectedPosition).getRecordId();

		AppLogger.info(adapter.activity.logTag, String.format("Exportar nativo ID: %d",id));
		File file = DataExportUtils.exportTestSession(adapter.activity, id);

		if (file != null) {
			Utils2.shareFileAttachment(
					adapter.activity, 
					file, "application/zip", 
					adapter.activity.getString(R.string.share_native_file));
		}
	}

}

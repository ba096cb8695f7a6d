/*
 * Writes a list of RR interval strings to a file in a temp folder under the app's files directory,
 * shares it with the test date in the message, and dismisses the progress dialog it was given.
 * Type 5 writes the values as plain text, one per line, while type 4 writes .ibi lines of
 * cumulative time and interval, both in seconds. Any other type only logs and dismisses the
 * dialog. An IOException posts ExportErrorToast to the UI thread.
 */
package com.garvezo.pulsometer;

import android.app.ProgressDialog;

import com.melvotra.utils.Utils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.InvalidParameterException;
import java.util.List;

class ExportFileTask implements  Runnable {

final HistoryListAdapter adapter;
final List rrValues;
final int fileType;
final ProgressDialog progressDialog;
final String hrvDate;
public String content;

ExportFileTask( HistoryListAdapter adapter, List rrValues, int fileType, 
		ProgressDialog progressDialog, String hrvDate ){
	this.adapter=adapter;
	this.rrValues = rrValues;
	this.fileType = fileType;
	this.progressDialog = progressDialog;
	this.hrvDate = hrvDate;

	content = "";
}

public void run() {
	try{

		for(String s:(List<String>)rrValues){
			content += s + "\n";
		}

		String[] data;
		String texto = "";
		File tempDir;
		String mimeType;

		// Splitting the joined text back into lines gives the per-value array used by the .ibi
		// loop.
		data = content.split("\n");

		tempDir = new File(adapter.activity.getFilesDir().getAbsolutePath() + "/temp");

		if( !tempDir.exists()){
			tempDir.mkdir();
		}

		File file = null;

		if( fileType == 5 ){
			texto = content;
			mimeType = "text/plain";
			file = new File(tempDir, "Pulsometer_RR_rawData.txt");
		}
		else if( fileType == 4 ){

			float total = 0;
			float sample = 0;

			mimeType = "text/ibi";

			file = new File(tempDir, "Pulsometer_RR_rawData.ibi");

			for(String v:data){
				if( v.isEmpty() ) continue;

				texto += total + ",";			
				sample = Float.parseFloat(v)/1000;
				texto += sample + "\n";
				total += sample;
			}
		}
		else{

			AppLogger.debug(adapter.activity.logTag, "Tipo de archivo no admitido " + fileType);
			new Throwable( new InvalidParameterException("Tipo de archivo no admitido"));
			progressDialog.dismiss();
			return;
		}

		// escribir y compartir
		FileOutputStream outputStream = new FileOutputStream(file);
		OutputStreamWriter output = new OutputStreamWriter(outputStream);

		output.write(texto);
		output.flush();
		output.close();

		String message = "\nDate of HRV test: " + hrvDate;
		
		Utils2.shareFileAttachment(adapter.activity, file, mimeType, message);

	}catch( IOException ex){
		ex.printStackTrace();
		adapter.activity.runOnUiThread(new ExportErrorToast(this));
	}

	// Reached both after success and after an IOException, so the dialog closes in either case.
	progressDialog.dismiss();	
}

}

/*
 * Confirms the save-image dialog. It turns the typed name into a .png file name, asks
 * Utils2.checkFileName about it for the chosen directory, and only on a result of 0 renders the
 * chart to a bitmap and writes it to directory/name through saveBitmap. A result of -1 and any
 * other non-zero result each show their own error on the name field, leaving the dialog open so
 * the name can be corrected.
 */
package com.garvezo.pulsometer;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.melvotra.utils.Utils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveChartImageClickListener implements OnClickListener{
	final AlertDialog dialog;
	final FcCharViewActivity activity;
	final EditText fileNameEdit;
	final String directory;

	SaveChartImageClickListener(FcCharViewActivity activity, EditText input, String path, AlertDialog dialog) {
		this.activity = activity;
		this.fileNameEdit = input;
		this.directory = path;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String nombreFichero;
		// The suffix test is case-sensitive, so "run.PNG" becomes "run.PNG.png", and an empty
		// field becomes just ".png".
		if(fileNameEdit.getText().toString().endsWith(".png"))
			nombreFichero=fileNameEdit.getText().toString();
		else 
			nombreFichero=fileNameEdit.getText().toString()+".png";
		
		AppLogger.error("[FCCHARTVIEWACTIVITY]", "Nombre del archivo: "+nombreFichero);
		
		int checkFileName=Utils2.checkFileName(
				directory,
				nombreFichero);
		if(checkFileName==0){
			// The bitmap is taken only after the name is accepted, so rejected names cost no
			// rendering.
			Bitmap map=activity.chart.getChartBitmap();
			saveBitmap(directory+"/"+nombreFichero,map);			
		} else if(checkFileName==-1){
			activity.showFieldError(fileNameEdit, activity.getString(R.string.tx_dialog_detallesactividad_guardararchivo_edtext_seterror));
		}else{
			activity.showFieldError(fileNameEdit, activity.getString(R.string.tx_dialog_detallesactividad_guardarachivo_edtext_seterror_fileexist));
		}
	}

	/**
	 * The dialog is dismissed and the export announced only after compress returns. On any
	 * exception the error is logged, shown on the name field and the dialog stays open. The stream is closed in
	 * finally either way.
	 */
	private void saveBitmap(String path,Bitmap map){
		FileOutputStream fileWriter = null;
		try {
			fileWriter = new FileOutputStream(path);
			// PNG is lossless, so the quality argument 100 does not change the output.
			map.compress( CompressFormat.PNG, 100, fileWriter );
			dialog.dismiss();

			Utils2.notifyExportDone(activity,
					new File(path),
					activity.getString(R.string.toast_shareimage_detallesactividad),
					"image/png",
					R.drawable.background_toast_sandia);
			
		} catch (Exception e) {
			AppLogger.debug("[FCCHARTVIEWACTIVITY]", "Error exportar imagen: "+e.toString());
			activity.showFieldError(fileNameEdit, activity.getString(R.string.tx_dialog_detallesactividad_guardararchivo_edtext_seterror));
		} finally {
			if(fileWriter != null){
				try {
					fileWriter.close();
				} catch (IOException e) {
					AppLogger.debug("[FCCHARTVIEWACTIVITY]", "Error exportar imagen: "+e.toString());
				}
			}
		}
	}
}

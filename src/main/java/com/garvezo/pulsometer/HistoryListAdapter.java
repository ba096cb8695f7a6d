/*
 * Backs the heart-rate history list, turning each HrvRecord into a colored row that shows HRV,
 * orthostatic or resting values, with icons and bottom-sheet menus for deleting, sharing and
 * exporting. Every action works on the record at activity.selectedPosition rather than on the
 * tapped row's own index, and the dialogs and sheets call back into this adapter's onClick.
 * Deletion runs through confirmDelete and DeleteConfirmListener. Sharing as .ibi or .txt runs
 * through startExport, which gathers RR intervals from the database or from the current session
 * and hands them to an ExportFileTask on a background thread.
 */
package com.garvezo.pulsometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvotra.utils.DataExportUtils;
import com.melvotra.utils.Utils2;
import com.cocosw.bottomsheet.BottomSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class HistoryListAdapter extends BaseAdapter implements
		DialogInterface.OnClickListener {

final CalcularFCreposo activity;
/**
 * Last row view returned by getView; confirmDelete takes its dialog context from it, so at least
 * one row must be bound before a delete is confirmed.
 */
private View rowView;
Activity context;
/**
 * Backing list for count, items and ids; its indexes are the ones read through
 * activity.selectedPosition.
 */
ArrayList<HrvRecord> records;

/**
 * activity supplies the database, logging and selection state, while context is only used to
 * obtain the layout inflater.
 */
public HistoryListAdapter(CalcularFCreposo activity, Activity context, ArrayList records) {
	super();
	this.activity = activity;
	this.context = context;
	this.records =  records;
}

public int getCount() {
	return records.size();
}

public Object getItem(int position) {
	return records.get(position);
}

/**
 * Returns the record's database id rather than its position.
 */
public long getItemId(int position) {

	return records.get(position).getRecordId();
}

public View getView(int position, View convertView, ViewGroup parent) {

	ImageView im_del;
	ImageView im_share;

	TextView avnn;
	TextView sdnn;
	TextView rmssd;
	TextView nn50;
	TextView pnn50;
	TextView facil;
	
	TextView orthostatic;
	TextView testType;
	
	LinearLayout lh = null;
	LinearLayout content = null;

	rowView = convertView;

	// Recycles convertView when the list supplies one; only a missing row is inflated from
	// hrv_view_row.
	if (convertView == null) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowView = inflater.inflate(R.layout.hrv_view_row, null);
	}
	
	HrvRecord r = records.get(position);
	
	TextView tx = (TextView)rowView.findViewById(R.id.header_fecha);
	tx.setText(r.getDate());
	tx = (TextView)rowView.findViewById(R.id.header_fcminimo);
	tx.setText(activity.getText(R.string.tx_fcresposo_fcminimo) + " " + r.getFcMin());
	tx = (TextView)rowView.findViewById(R.id.tx_fcreposo_fcmin_itemValue);
	tx.setText(r.getFcMin());

	im_del = (ImageView)rowView.findViewById(R.id.im_fcminimo_itemhist_del);
	im_share = (ImageView)rowView.findViewById(R.id.im_fcminimo_itemhist_share);

	// New listeners are attached on every bind. They hold only the adapter, and the actions they
	// start read activity.selectedPosition.
	im_del.setOnClickListener(new DeleteClickListener(this));
	im_share.setOnClickListener(new NativeShareClickListener(this));

	testType = (TextView)rowView.findViewById(R.id.tipo_prueba);	
	avnn = (TextView)rowView.findViewById(R.id.tx_fcreposo_avnn_itemValue);
	sdnn = (TextView)rowView.findViewById(R.id.tx_fcreposo_sdnn_itemValue);
	rmssd = (TextView)rowView.findViewById(R.id.tx_fcreposo_rmssd_itemValue);
	nn50 = (TextView)rowView.findViewById(R.id.tx_fcreposo_nn50_itemValue);
	pnn50 = (TextView)rowView.findViewById(R.id.tx_fcreposo_pnn50_itemValue);
	facil = (TextView)rowView.findViewById(R.id.tx_fcreposo_hrv_facil);
	
	orthostatic = (TextView)rowView.findViewById(R.id.tx_fcreposo_ortho);
	
	LinearLayout hrvData = (LinearLayout)rowView.findViewById(R.id.ly_hrv_data);
	LinearLayout orthoData = (LinearLayout)rowView.findViewById(R.id.ly_orthostatic_data);

	lh = (LinearLayout)rowView.findViewById(R.id.header);
	content = (LinearLayout)rowView.findViewById(R.id.content);
	Button btnExport = (Button)rowView.findViewById(R.id.hrv_button_export);
	
	// si el registro tiene datos hrv los mostramos
	
	if( r.isHrv() ){
	// algunos van a tener hrv y otros no:
		
		lh.setBackgroundColor(Utils2.getIntColorFromResource2(activity, R.color.sandia) );
		content.setBackgroundColor(Utils2.getIntColorFromResource2(activity, R.color.sandia) );
		
		// HRV rows get the sandia color, show the statistics block and hide the orthostatic block.
		AppLogger.info(activity.logTag, "El registro contiene datos HRV");
		hrvData.setVisibility(View.VISIBLE);
		orthoData.setVisibility(View.GONE);
		testType.setText("HRV");
		avnn.setText(r.getAvnn());
		sdnn.setText(r.getSdnn());
		rmssd.setText(r.getRmssd());
		nn50.setText(r.getNn50());
		pnn50.setText(r.getPnn50());
		// Shows round(20 * ln(rmssd)): an RMSSD of 42.5 gives ln 3.7495, which times 20 is 74.99
		// and is shown as 75. The text must parse as a number, which HRV records get from their
		// rmssd argument.
		facil.setText(Math.round(20*Math.log(Double.parseDouble(r.getRmssd())))+"");
		orthostatic.setText("--");

		btnExport.setVisibility(View.VISIBLE);
		
		// listener para exportar
		btnExport.setOnClickListener(new ExportClickListener(this));

	}
	else{
		
		// A non-HRV record counts as orthostatic when getOrthostatic is above the -1 default and
		// as resting otherwise, and each kind gets its own color.
		hrvData.setVisibility(View.GONE);
		
		// hay veces que es una prueba ortos
		if( r.getOrthostatic() > -1 ){
			AppLogger.info(activity.logTag, "El registro es una prueba ortostática");
			lh.setBackgroundColor(Utils2.getIntColorFromResource2(activity, R.color.platano) );
			content.setBackgroundColor(Utils2.getIntColorFromResource2(activity, R.color.platano) );

			orthoData.setVisibility(View.VISIBLE);
			testType.setText(activity.getString(R.string.tx_fcmin_orthostatic));
			orthostatic.setText(r.getOrthostatic()+"");

		}else{
			lh.setBackgroundColor(Utils2.getIntColorFromResource2(activity, R.color.manzana) );
			content.setBackgroundColor(Utils2.getIntColorFromResource2(activity, R.color.manzana) );
			orthoData.setVisibility(View.GONE);
			testType.setText(activity.getString(R.string.tx_fcmin_rest));
			orthostatic.setText("--");
		}
		// Every HRV field is reset to -- and export is hidden, because a recycled row may still
		// show values from an HRV record bound earlier.
		avnn.setText("--");
		sdnn.setText("--");
		rmssd.setText("--");
		nn50.setText("--");
		pnn50.setText("--");
		facil.setText("--");
		btnExport.setVisibility(View.GONE);
	}

	return rowView;
}

final void confirmDelete(){
	// The dialog uses rowView's context, and its message ends with the selected record's date
	// followed by a question mark.
	AlertDialog.Builder builder = new AlertDialog.Builder(rowView.getContext());
	builder.setTitle(activity.getString(R.string.dialog_fcmin_borrarregistro_title));
	builder.setMessage(activity.getString(R.string.dialog_fcmin_borrarregistro_msg)
	+ records.get(activity.selectedPosition).getDate() + "?");
	// The uuid is read while the dialog is built and passed to DeleteConfirmListener, which
	// deletes by selectedPosition once Yes is pressed.
	final String uuid = records.get(activity.selectedPosition).getUuid();
	builder.setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this, uuid));
	// A null listener makes No just close the dialog.
	builder.setNegativeButton(android.R.string.no, null);
	builder.show();
}

	public void onClick(DialogInterface dialog, int which) {
	
	
		// Menu item ids chosen in any sheet with this adapter as listener arrive here as which;
		// ids not listed fall to the empty default.
		switch (which) {
		
		case R.id.share_data:
			
			AppLogger.info(activity.logTag, "Seleccionado menú compatir datos RR");
			// Opens a second sheet of share options with this adapter as listener, so the chosen
			// format comes back into this same method.
			new BottomSheet.Builder(activity).
			title(activity.getString(R.string.tx_fcmin_exportshare_share_rr_data_as)).
			sheet(R.menu.menu_lista_fcreposo_share_options).
			listener(this).show();
			break;
			
			case R.id.export_data:
				
				AppLogger.info(activity.logTag, "Seleccionado menú exportar datos RR");
				// Opens the export options sheet, whose chosen item also returns to this method.
				new BottomSheet.Builder(activity).
				title(activity.getString(R.string.tx_fcmin_exportar_exportarcomo)).
				sheet(R.menu.menu_lista_fcreposo_export_options).
				listener(this).show();
				break;
			
			// con este evento eliminamos la prueba HRV de la base de datos
		case R.id.clear:
			AppLogger.info(activity.logTag, "Eliminar registro");
			confirmDelete();
			break;
			
			// estos son para exportar los datos RR
		case R.id.ibi_file:
			AppLogger.info(activity.logTag, "Formato seleccionado .ibi");
			// Builds an export name from the date, where each / and : becomes - and each space
			// becomes _, so a/b c:d turns into a-b_c-d. Type 4 is the .ibi format, the same code
			// ExportFileTask uses.
			activity.exportName = records.get(activity.selectedPosition).getDate().replace("/", "-").replace(":", "-").replace(" ", "_");
			activity.exportRrData(
					4, records.get(activity.selectedPosition).getRecordId(), activity.exportName);
			break;

		case R.id.txt_file:
			AppLogger.info(activity.logTag, "Formato seleccionado .txt");
			activity.exportName = records.get(activity.selectedPosition).getDate().replace("/", "-").replace(":", "-").replace(" ", "_");
			// Type 5 is plain text, matching the txt branch of ExportFileTask.
			activity.exportRrData(
					5, records.get(activity.selectedPosition).getRecordId(), activity.exportName);
			break;
			
		case R.id.share_native:
			
			// Unlike the other cases, this reads the record through activity.listView's adapter
			// instead of records.
			long id = ((HrvRecord)activity.listView.getAdapter().getItem(activity.selectedPosition)).getRecordId();

			AppLogger.info(activity.logTag, String.format("Exportar nativo ID: %d", id));
			File file = DataExportUtils.exportTestSession(activity, id);

			// When exportTestSession gives null, nothing is shared and no message appears.
			if (file != null) {
				Utils2.shareFileAttachment(
						activity, 
						file, "application/zip", activity.getString(R.string.share_native_file));
			}
			break;


		case R.id.ibi_file_share:
			AppLogger.info(activity.logTag, "Compartir en formato ibi");
			// Sharing passes the record's date, which ExportFileTask adds to the share message.
			startExport(records.get(activity.selectedPosition).getRecordId(), 
					4, records.get(activity.selectedPosition).getDate());
			break;
		case R.id.txt_file_share:
			AppLogger.info(activity.logTag, "Compartir en formato txt");
			startExport(records.get(activity.selectedPosition).getRecordId(), 
					5, records.get(activity.selectedPosition).getDate());
			break;

		default:
			break;
		}
	}

/**
 * Gathers RR intervals as strings, then starts an ExportFileTask on a new thread. The progress
 * dialog is shown first, cannot be cancelled, and is dismissed by the task.
 */
private void startExport(final long recordId, final int fileType, final String hrvDate){

	// obtener registro
	List<String> listRrData = null;
	ProgressDialog progressDialog = 
			ProgressDialog.show(activity.context, "", 
					activity.getString(R.string.pDialog_fcmin_preparando_msg), true);
	progressDialog.setCancelable(false);

	// An id above -1 loads RR_RAW_DATA from the database; otherwise the in-memory
	// activity.rrIntervals are used.
	if( recordId > -1 ){
		activity.cursor = activity.database.rawQuery(
				"SELECT RR_RAW_DATA FROM REGISTRO_HRV WHERE ID=" +
						recordId, null);

		try{
			activity.cursor.moveToFirst();
			String fileRrRawData = activity.cursor.getString(activity.cursor.getColumnIndex("RR_RAW_DATA"));
			// The stored data is one semicolon-separated string: 812;798;805 becomes the list 812,
			// 798, 805.
			listRrData = Arrays.asList(fileRrRawData.split(";"));
		}catch(Exception ex){

			// On any read failure the dialog is dismissed and a toast shown. listRrData then stays
			// null, so no export thread starts.
			progressDialog.dismiss();
			Toast.makeText(activity.context, activity.getText(R.string.toast_fcreposo_nosepudocompletar), Toast.LENGTH_SHORT).show();
			AppLogger.debug(activity.logTag, "Error al recuperar regsitro: " + ex.toString());
		}finally{
			// The cursor is closed whether or not the read succeeded.
			activity.cursor.close();
		}
	}else{ // se corresponde con los datos de la sesión recién finalizada
		listRrData = new ArrayList<String>();

		for( double d: activity.rrIntervals){
			// Each double becomes text such as 812.0, which ExportFileTask parses back with
			// Float.parseFloat.
			listRrData.add(d+"");
		}
	}

	if( listRrData != null && !listRrData.isEmpty() ){

		// Only a non-null, non-empty list starts the task.
		new Thread(new ExportFileTask(this, listRrData, fileType, progressDialog, hrvDate)).start();
	}
}

} // clase

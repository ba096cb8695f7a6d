/*
 * Loads heart-rate samples and hands drawing to the UI thread. loadChartData reads every row
 * either from the shared database, filtered by activityId, or from the database file at
 * dbFilePath. It fills the activity's arrays indexed by cursor position: beat values, timestamps,
 * zone types and one colour per sample. With rows it posts DrawChartsTask, without rows it shows a
 * toast; run then posts DismissProgressTask after it.
 */
package com.garvezo.pulsometer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.melvotra.utils.Utils2;

import java.util.ArrayList;

class LoadChartDataTask implements Runnable{
	final FcCharViewActivity activity;

	LoadChartDataTask(FcCharViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		System.gc();
		loadChartData();
		activity.runOnUiThread(
				new DismissProgressTask(this));
	}

	private void loadChartData(){
		SQLiteDatabase db=null; 
		Cursor c;
		// fromDatabase picks the source and its column names: true reads HEARTBEAT_DATA with PULSE
		// and TIMESPAN from dbFilePath opened read-only, false reads REGISTRO_FC with FC and
		// TIME_SPAN; both need EVENT_POINT_TYPE.
		if(!activity.fromDatabase){
			db=SharedDatabase.getInstance().openDatabase();
			c=db.rawQuery(
				"SELECT * FROM REGISTRO_FC WHERE ID_ACTIVIDAD="+activity.activityId,null);
		} else {
			db=SQLiteDatabase.openDatabase( activity.dbFilePath, null, SQLiteDatabase.OPEN_READONLY);
			c=db.rawQuery("SELECT * FROM HEARTBEAT_DATA",null);
		}

            
        if(c.getCount()>0){
			activity.heartRates=new Integer[c.getCount()];
			activity.timestamps=new Long[c.getCount()];
			activity.heartRateList=new ArrayList<Integer>();
			activity.zoneValues=new int[c.getCount()];
			
			// Starting at 0 and 300, any first sample between them replaces both extremes; the
			// comparisons use the raw, possibly negative value.
			int maxHeartRate = 0;
			int minHeartRate = 300;
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int heartRate=c.getInt(c.getColumnIndex( activity.fromDatabase ? "PULSE" : "FC"));
				int position=c.getPosition();
				
				activity.zoneValues[position]=c.getInt(c.getColumnIndex("EVENT_POINT_TYPE"));
				
				//los valores negativos se guardan en positivo y se pintan en otro color
				if(heartRate > 0){
					activity.heartRateList.add(Utils2.getIntColorFromResource2(activity, R.color.pitufo));
					activity.heartRates[position]=heartRate;
					
				}else{
					activity.heartRateList.add(Utils2.getIntColorFromResource2(activity, R.color.sandia));
					// Only the magnitude is stored and the sign survives as colour: -85 gives 85
					// in sandia, 85 gives 85 in pitufo, and 0 also lands in this branch.
					activity.heartRates[position]=-heartRate;
				}
	               
	                 
				long time=c.getLong(c.getColumnIndex( activity.fromDatabase ? "TIMESPAN" : "TIME_SPAN"));
              
				activity.timestamps[position]=time;	               	               
				
				if(heartRate < minHeartRate)
					minHeartRate = heartRate;
				if(heartRate > maxHeartRate)
					maxHeartRate = heartRate;
				
				c.moveToNext();
			}
			
			// DrawChartsTask reads the activity's arrays, not the cursor, so the cursor can be
			// closed right after queuing it.
			activity.runOnUiThread(
					new DrawChartsTask(this));
			
			c.close(); 
			// Only the file opened above is closed here; the shared database instance is left
			// open.
			if(activity.fromDatabase) db.close();
		}else{
 
			AppLogger.debug("[FCCHARTVIEWACTIVITY]", "actualizarTabDatosActividad() El cursor no devolvi\u00f3 ningun resultado");
			activity.showToast(R.string.detallesActividad_toast_noRegistros,
					Toast.LENGTH_LONG);
			c.close();
			if(activity.fromDatabase) db.close();
		}
	}
}

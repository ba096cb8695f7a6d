/*
 * Each click flips circlesVisible, which starts false, applies it to the first data set of the
 * chart's LineData only, and invalidates the chart so the change is drawn; the chart must already
 * hold data.
 */
package com.garvezo.pulsometer;

import android.view.View;
import android.view.View.OnClickListener;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

class ToggleCirclesListener implements OnClickListener{
	final FcCharViewActivity activity;

	public boolean circlesVisible;
	ToggleCirclesListener(FcCharViewActivity activity) {
		this.activity = activity;
		this.circlesVisible=false;
	}

	@Override
	public void onClick(View v) {
        circlesVisible=!circlesVisible;


        ((LineDataSet)(((LineData)activity.chart.getData()).getDataSets().get(0)))
        .setDrawCircles(circlesVisible);
         
        activity.chart.invalidate();
        
}
	

}

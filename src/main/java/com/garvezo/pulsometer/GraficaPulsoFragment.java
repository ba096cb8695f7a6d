/*
 * Draws a heart-rate history line chart inside a support Fragment using MPAndroidChart. setupChart
 * binds the chart view from the hosting activity, styles it and loads the current lists through
 * refreshChart, so it has to run before reset or updateChart, which both use the bound chart.
 * updateChart rebuilds the x labels, entries and per-point colours from the samples held by
 * HeartbeatCache, while reset empties those lists and hides the chart. Zone limit lines are drawn
 * on the left axis only when the USE_LINE_ZONES_IN_CHART preference is set, with limits that
 * setupLimitLines derives from heart-rate preferences.
 */
package com.garvezo.pulsometer;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvotra.utils.HeartbeatCache;
import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.util.Prefs;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.LimitLine.LimitLabelPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

public class GraficaPulsoFragment extends Fragment
{

	private String firstArgument;
	private String secondArgument;
	private LineChart gr_histpulso;
	/**
	 * One empty label per sample; its size is also the sample count, which gives each entry's x
	 * index and the minutes label in updateChart.
	 */
	private ArrayList<String> ax_t = new ArrayList<String>();
	/**
	 * Chart entries, one per label in ax_t, each holding the absolute pulse value and the matching
	 * label index as x.
	 */
	private ArrayList<Entry> pulso = new ArrayList<Entry>();
	/**
	 * Per-point line colours, parallel to pulso; reallocated to the sample count on each non-empty
	 * update.
	 */
	private int[] vcolores;
	/**
	 * Y values of the five zone limit lines, filled by setupLimitLines from preferences.
	 */
	private float zone1Limit;
	private float zone2Limit;
	private float zone3Limit;
	private float zone4Limit;
	private float zone5Limit;
	/**
	 * Whether the data set is drawn as a cubic curve; read from CHART_CUBIC (default true) each
	 * time setupChart runs, and used only by updateChart.
	 */
	private boolean cubicEnabled;
	
	/**
	 * Finds the chart with getActivity().findViewById, so the fragment's view must already be
	 * attached to the activity; calling it again rebinds and restyles the same view.
	 */
	public void setupChart()
	{
		cubicEnabled = Prefs.getBoolean("CHART_CUBIC", true);
		gr_histpulso = (LineChart)getActivity().findViewById(R.id.gr_pulso_hist);
		//Definimos algunos estilos de la gráfica
        gr_histpulso.setLogEnabled(false);
        // With touch off the chart cannot be panned or zoomed, so the visible y range is the one
        // updateChart sets on the left axis.
        gr_histpulso.setTouchEnabled(false);
		gr_histpulso.setBackgroundColor(Color.TRANSPARENT);
        gr_histpulso.getAxisLeft().setDrawGridLines(false);
        gr_histpulso.getAxisLeft().setDrawAxisLine(false);
        gr_histpulso.getXAxis().setDrawAxisLine(false);
        gr_histpulso.getXAxis().setDrawGridLines(false);
        gr_histpulso.setGridBackgroundColor(Color.TRANSPARENT);
        gr_histpulso.setDrawGridBackground(false);
        gr_histpulso.setDescription("");
		
		// Loads the current lists (empty on the first call) and, if enabled, the zone limit lines
		// before the axis formatter and axis switches are applied.
		refreshChart();

        IntAxisFormatter customFormatter = new IntAxisFormatter(this);
        
        //Deshabilitamos el eje derecho
		gr_histpulso.getAxisRight().setEnabled(false);
		gr_histpulso.getAxisLeft().setEnabled(true);
		
		gr_histpulso.getLegend().setEnabled(false);
        gr_histpulso.getAxisLeft().setValueFormatter(customFormatter );
        gr_histpulso.setHardwareAccelerationEnabled(false);
	}
	
	
	/**
	 * The lists are cleared before setupChart so that its refreshChart call and the one after it
	 * both load empty data; the chart then stays GONE until updateChart finds samples.
	 */
	public void reset()
	{
        gr_histpulso.clearValues();
        gr_histpulso.clear();
        ax_t.clear();
        pulso.clear();
        setupChart();
        refreshChart();
        gr_histpulso.setVisibility(View.GONE);
	}
	
	public void updateChart()
	{
		// Signed samples: the sign picks the colour and the magnitude is the plotted value.
		int[] pulses = HeartbeatCache.getInstance().getHeartbeats();
		
		// A null or empty cache leaves the chart, its lists and its visibility exactly as they
		// were.
		if (pulses != null && pulses.length > 0)
		{				
			vcolores = new int[pulses.length];
			gr_histpulso.setVisibility(View.VISIBLE);
	        ax_t.clear();
	        pulso.clear();
			int i = 0;
			for (int heartbeat:pulses)
			{
				int pulse = heartbeat;
				// Negative samples are plotted by magnitude, e.g. -80 plots as 80.
				if (pulse < 0) pulse *=(-1);
				ax_t.add("");
				// The x index is the position just added to ax_t, so entries run 0, 1, 2 ... in
				// cache order.
				pulso.add(new Entry(pulse, ax_t.size()-1));
				// Only strictly positive samples are blue; negative and zero samples are red, and
				// vcolores[i] stays aligned with entry i.
				if (heartbeat > 0)
				{
					vcolores[i] = Color.argb(255, 51, 181, 229);
					
				}
				else
				{
					vcolores[i] = Color.argb(255, 255, 68, 68);
				}			
				i++;
			}

	        LineData data = new LineData(ax_t.toArray(new String[ax_t.size()]));
	        gr_histpulso.setData(data);
			gr_histpulso.getAxisLeft().setStartAtZero(false);
			
			// Integer division of the sample count by 60: 59 samples give 0 and an empty label,
			// 150 samples give 2 and the label "2min.".
			int min = ax_t.size()/60;
			
			String label = "";
			if (min < 1)
			{
				label = "";
			}
			else
			{
				label = "" + (ax_t.size()/60);
			 	label += "min.";
			}
			// The label becomes the data set's name; the legend itself is turned off in
			// setupChart.
			LineDataSet dataSet = new LineDataSet(pulso, label);
	        dataSet.setColors(vcolores); //Aqui le pasamos el array de enteros que creamos
	        dataSet.setCircleColor(Color.TRANSPARENT);
	        dataSet.setCircleSize(0f);
	        dataSet.setDrawFilled(true);
	        dataSet.setDrawValues(false);
	        dataSet.setDrawCubic(cubicEnabled);

	        
	        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
	        dataSets.add(dataSet); // add the datasets
	        
	        LineData data2 = new LineData(ax_t, dataSets);
	        data2.setDrawValues(false);
	        gr_histpulso.setData(data2); // set the data and list of lables into chart
	        // The y axis is pinned one unit around the data: samples from 72 to 95 give an axis
	        // from 71 to 96.
	        float minval = dataSet.getYMin();
	        float maxval = dataSet.getYMax();
	        gr_histpulso.getAxisLeft().setAxisMinValue(minval-1);
	        gr_histpulso.getAxisLeft().setAxisMaxValue(maxval+1);
	         
	        // notifyDataSetChanged recomputes the chart from the new data; postInvalidate then
	        // schedules a redraw and, unlike invalidate, may be called from a non-UI thread.
	        gr_histpulso.notifyDataSetChanged(); // let the chart know it's data changed
	        gr_histpulso.postInvalidate();
		}
	}


	/**
	 * Rebuilds the chart from the current ax_t and pulso with one colour for the whole line,
	 * without updateChart's per-point colours, cubic drawing or y range.
	 */
	private void refreshChart() 
	{
		
		LineData data = new LineData(ax_t.toArray(new String[ax_t.size()]));

        gr_histpulso.setData(data);

        LineDataSet dataSet = new LineDataSet(pulso, "");
        dataSet.setColor(getResources().getColor(R.color.pitufo));
        dataSet.setCircleColor(Color.TRANSPARENT);
        dataSet.setCircleSize(0f);

        dataSet.setDrawFilled(true);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

        dataSets.add(dataSet); // add the datasets
        //create a data object with the datasets
        LineData data2 = new LineData(ax_t, dataSets);
        gr_histpulso.setData(data2);
        
        // Lines are added only when the preference is on; when it is off, this method does not
        // remove lines added by an earlier call.
        if (Prefs.getBoolean("USE_LINE_ZONES_IN_CHART", false))
        {
        	setupLimitLines();
        }
        
        gr_histpulso.notifyDataSetChanged(); // let the chart know it's data changed
        gr_histpulso.invalidate();
	}

	
	/**
	 * Copies the optional param1 and param2 arguments; both stay null when the fragment was
	 * created without arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		if (getArguments() != null) 
		{
			firstArgument = getArguments().getString("param1");
			secondArgument = getArguments().getString("param2");
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_grafica_pulso, container, false);
        return rootView;
    }
    

    /**
     * Computes the five limits by the first rule that applies: custom zone preferences, a range
     * between the minimum and maximum rate, or plain percentages of the maximum rate.
     */
    private void setupLimitLines()
    {
    	int hrmax;
    	int hrmin;
    	
    	// Maximum heart rate, 140 when unset; used by both computed rules but not by the custom
    	// one.
    	hrmax = Prefs.getInt("FC_MAXIMO_USUARIO", 140);
    	
    	if (Prefs.getBoolean("CUSTOMSIXZONES_ENABLE", false))
    	{
            // Custom limits are used as stored; any missing key yields -1 and so a line at -1.
            zone1Limit = Prefs.getInt("CUSTOMSIXZONES_Z0", -1);
            zone2Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z1", -1);
            zone3Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z2", -1);
            zone4Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z3", -1);
            zone5Limit = Prefs.getPreferences().getInt("CUSTOMSIXZONES_Z4", -1);
    	}
    	else if (Prefs.getPreferences().getBoolean("UTILIZAR_KARNOVEN", false))
     	{
     		// Fallback minimum rate, kept if both reads below fail.
     		hrmin = 68;
     		try
     		{
     			// Read first as a string: a stored int makes SharedPreferences.getString throw
     			// ClassCastException and a non-numeric string makes parseInt throw, and either
     			// case falls through to the int read in the catch.
     			hrmin = Integer.parseInt(Prefs.getPreferences().getString("FC_MINIMO_USUARIO", "68"));
     		}
     		catch(Exception e)
     		{
     			AppLogger.debug("[Grafica]","No se pudo parsear a entero FC_MINIMO_USUARIO");
     			try
     			{
     				hrmin = Prefs.getPreferences().getInt("FC_MINIMO_USUARIO", 68);
     			}
     			catch (Exception ex)
     			{
     				AppLogger.debug("[Grafica]","No se pudo parsear a entero FC_MINIMO_USUARIO: " + ex.toString());
     			}
     		}		
     		
     		// Limits split the range between hrmin and hrmax: with 68 and 140 the range is 72,
     		// giving 104, 111.2, 118.4, 125.6 and 132.8.
     		zone1Limit = hrmin + (hrmax-hrmin)*0.50f; //calculo karnoven
     		zone2Limit = hrmin + (hrmax-hrmin)*0.60f;
     		zone3Limit = hrmin + (hrmax-hrmin)*0.70f;
     		zone4Limit = hrmin + (hrmax-hrmin)*0.80f;
     		zone5Limit = hrmin + (hrmax-hrmin)*0.90f;
     	}
     	else
     	{
     		// Plain percentages of hrmax: with 140 the limits are 70, 84, 98, 112 and 126.
     		zone1Limit = (float)hrmax/100f*50f;
     		zone2Limit = (float)hrmax/100f*60f;
     		zone3Limit = (float)hrmax/100f*70f;
     		zone4Limit = (float)hrmax/100f*80f;
     		zone5Limit = (float)hrmax/100f*90f;
     	}
    	AppLogger.error("[Grafica]" , "Limit line zona 1 fijado en " + zone1Limit);
    	AppLogger.error("[Grafica]" , "Limit line zona 2 fijado en " + zone2Limit);
    	AppLogger.error("[Grafica]" , "Limit line zona 3 fijado en " + zone3Limit);
    	AppLogger.error("[Grafica]" , "Limit line zona 4 fijado en " + zone4Limit);
    	AppLogger.error("[Grafica]" , "Limit line zona 5 fijado en " + zone5Limit);

		// The five lines share width, dash pattern, label position and text size; only the value,
		// label text and colours differ.
		LimitLine ll1 = new LimitLine(zone1Limit);
		ll1.setLineWidth(4f);
		ll1.enableDashedLine(15f, 10f, 0f);
		ll1.setLabel(getString(R.string.tv_customzones_zona1));
		ll1.setTextColor(Utils2.getIntColorFromResource2(getActivity(), R.color.manzana));
		ll1.setLabelPosition(LimitLabelPosition.RIGHT_TOP);
		ll1.setTextSize(14f);
		ll1.setLineColor(getResources().getColor(R.color.manzana_t));
		
		LimitLine ll2 = new LimitLine(zone2Limit);
		ll2.setLineWidth(4f);
		ll2.enableDashedLine(15f, 10f, 0f);
		ll2.setLabel(getString(R.string.tv_customzones_zona2));
		ll2.setTextColor(Utils2.getIntColorFromResource2(getActivity(), R.color.turquesa));
		ll2.setLabelPosition(LimitLabelPosition.RIGHT_TOP);
		ll2.setTextSize(14f);
		ll2.setLineColor(getResources().getColor(R.color.turquesa_t));
		
		LimitLine ll3 = new LimitLine(zone3Limit);
		ll3.setLineWidth(4f);
		ll3.enableDashedLine(15f, 10f, 0f);
		ll3.setLabel(getString(R.string.tv_customzones_zona3));
		ll3.setTextColor(Utils2.getIntColorFromResource2(getActivity(), R.color.platano));
		ll3.setLabelPosition(LimitLabelPosition.RIGHT_TOP);
		ll3.setTextSize(14f);
		ll3.setLineColor(getResources().getColor(R.color.platano_t));
		
		LimitLine ll4 = new LimitLine(zone4Limit);
		ll4.setLineWidth(4f);
		ll4.enableDashedLine(15f, 10f, 0f);
		ll4.setLabel(getString(R.string.tv_customzones_zona4));
		ll4.setTextColor(Utils2.getIntColorFromResource2(getActivity(), R.color.morado));
		ll4.setLabelPosition(LimitLabelPosition.RIGHT_TOP);
		ll4.setTextSize(14f);
		ll4.setLineColor(getResources().getColor(R.color.morado_t));
		
		LimitLine ll5 = new LimitLine(zone5Limit);
		ll5.setLineWidth(4f);
		ll5.enableDashedLine(15f, 10f, 0f);
		ll5.setLabel(getString(R.string.tv_customzones_zona5));
		ll5.setTextColor(Utils2.getIntColorFromResource2(getActivity(), R.color.sandia));
		ll5.setLabelPosition(LimitLabelPosition.RIGHT_TOP);
		ll5.setTextSize(14f);
		ll5.setLineColor(getResources().getColor(R.color.sandia_t));

		YAxis leftAxis = gr_histpulso.getAxisLeft();
		// Removing the existing lines first keeps repeated refreshChart calls from stacking
		// duplicate lines on the axis.
		leftAxis.removeAllLimitLines();
		leftAxis.addLimitLine(ll1);
		leftAxis.addLimitLine(ll2);
		leftAxis.addLimitLine(ll3);
		leftAxis.addLimitLine(ll4);
		leftAxis.addLimitLine(ll5);
    }
}

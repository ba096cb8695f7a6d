/*
 * Shows the summary of one recorded activity: a heart-rate line chart, pie charts, time-in-zone
 * texts, a Poincaré scatter plot of R-R intervals with HRV figures, and share/export actions for
 * that plot and the raw R-R data. The factories put an optional database path into the arguments,
 * which onCreateView copies into dbFile. onViewCreated binds the views and reports the fragment id
 * to the host found in onAttach; the host then pushes data in through the public show, load and
 * setup methods. showPoincarePlot stores the R-R list and host activity, and the bottom-sheet
 * export and share paths read both later. So it has to run before any of them.
 */
package com.garvezo.pulsometer.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvotra.utils.FileNameInputFilter;
import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.ValueChangeListener;
import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.util.SpanExtractor;
import com.garvezo.pulsometer.util.SpanResult;
import com.garvezo.pulsometer.util.Prefs;
import com.cocosw.bottomsheet.BottomSheet;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.charts.ScatterChart.ScatterShape;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.LimitLine.LimitLabelPosition;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ActivitySummaryFragment extends Fragment implements
		DialogInterface.OnClickListener {
	
	/**
	 * Set to the most recently created view in onViewCreated; static, so it outlives the view it
	 * points to.
	 */
	private static ActivitySummaryFragment instance;

	private final static String FRAG_CODE = "FragmentResumenActividadMedidas";

	/**
	 * After loadPulseData this chart is only a source for a bitmap snapshot; captureRasterImage
	 * clears it and hides it.
	 */
	private LineChart pulseChart;

	TextView maxHeartRateText;
	TextView meanHeartRateText;
	TextView caloriesText;
	TextView durationText;
	private TextView fatBurnText;
	private TextView aerobicText;
	private TextView zone0Text;
	private TextView zone1Text;
	private TextView zone2Text;
	private TextView zone3Text;
	private TextView zone4Text;
	private TextView zone5Text;

	
	/**
	 * Holds the drawing-cache snapshot of the pulse plot layout; onDestroy recycles its bitmap.
	 */
	private ImageView rasterPlotView;

	ImageView chartImageView;

	View rootView;

	ValueChangeListener listener;

	/**
	 * Neither this list nor pulseEntries is filled in this class, so setupPulseData attaches an
	 * empty data set to the chart.
	 */
	private ArrayList<String> chartLabels = new ArrayList<String>();

	private ArrayList<Entry> pulseEntries = new ArrayList<Entry>();

	/**
	 * One color is appended per plotted entry on each loadPulseData call: the blue resource for
	 * positive samples and the red one for zero or negative samples.
	 */
	private ArrayList<Integer> entryColors = new ArrayList<Integer>();
	
	private ArrayList<PieChart> pieCharts = new ArrayList<PieChart>();

	/**
	 * Holds the arrays exactly as passed to loadPulseData, before any span extraction replaces the
	 * local copies.
	 */
	private Number[] pulseValues;
	
	private Number[] pulseTimes;
	
	private BottomSheet bottomSheet;

	String exportBaseName;
	
	long baseTime = 0;
	
	Activity hostActivity;
	
	int recordCount;
	
	/**
	 * R-R intervals in milliseconds from showPoincarePlot; its size also sets the maximum of the
	 * export progress dialogs.
	 */
	ArrayList<Integer> poincareRrList;

	final int shareCount = 4;
	
	/**
	 * Leaves DB_FILE unset, so onCreateView stores null in dbFile.
	 */
	public static ActivitySummaryFragment newInstance() {
		ActivitySummaryFragment fragment = new ActivitySummaryFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	public static ActivitySummaryFragment newInstance(String dbFilePath) {
		ActivitySummaryFragment fragment = new ActivitySummaryFragment();
		Bundle args = new Bundle();
		args.putString("DB_FILE", dbFilePath);
		fragment.setArguments(args);
		return fragment;
	}

	public ActivitySummaryFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (rasterPlotView != null) {
			AppLogger.error(FRAG_CODE, "Intentando liberar recursos imageView");
			Drawable lastSnapshot = rasterPlotView.getDrawable();
			if (lastSnapshot instanceof BitmapDrawable) {
				BitmapDrawable b = (BitmapDrawable) lastSnapshot;
				b.getBitmap().recycle();
			}
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() is non-null when the fragment is built through either newInstance.
		dbFile = getArguments().getString("DB_FILE");
		return inflater.inflate(R.layout.fragment_resumen_actividad_medidas,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;

		// The chart is configured first so that its empty data set is in place before the host is
		// told the view is ready.
		setupChart(view);

		view.findViewById(R.id.im_fragment_resument_actividad_fullscreenfc)
				.setOnClickListener(new OpenFcCharClickListener(this));

		maxHeartRateText = (TextView) view
				.findViewById(R.id.tx_resumen_fcMaximo);

		meanHeartRateText = (TextView) view
				.findViewById(R.id.tx_resumen_fcMedio);

		caloriesText = (TextView) view.findViewById(R.id.tx_resumen_calorias);

		durationText = (TextView) view.findViewById(R.id.tx_resumen_duracion);

		fatBurnText = (TextView) view
				.findViewById(R.id.tx_resumen_tzb_quemagrasa);

		aerobicText = (TextView) view.findViewById(R.id.tx_resumen_tzb_aerobico);

		zone0Text = (TextView) view.findViewById(R.id.tx_resumen_zonas_0);

		zone1Text = (TextView) view.findViewById(R.id.tx_resumen_zonas_1);

		zone2Text = (TextView) view.findViewById(R.id.tx_resumen_zonas_2);

		zone3Text = (TextView) view.findViewById(R.id.tx_resumen_zonas_3);

		zone4Text = (TextView) view.findViewById(R.id.tx_resumen_zonas_4);

		zone5Text = (TextView) view.findViewById(R.id.tx_resumen_zonas_5);

		AppLogger.info(FRAG_CODE, "ID FRAGMENT: " + this.getId());
		// Called only after every view field is bound, because the host answers by calling the
		// show and load methods, which write into those fields. listener is whatever onAttach cast
		// from the host activity.
		listener.onValueChanged(this.getId());
		instance = this;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setupChart(View view) {
		pulseChart = (LineChart) view.findViewById(R.id.plot_resumen_pulso);

		pulseChart.setTouchEnabled(true);
		pulseChart.setDragEnabled(false);
		pulseChart.setPinchZoom(false);
		// The left axis is disabled here and enabled again after the data is attached, so it ends
		// up visible with the integer formatter.
		pulseChart.getAxisLeft().setEnabled(false);

		pulseChart.setBackgroundColor(Color.TRANSPARENT);
		pulseChart.setDrawGridBackground(false);
		pulseChart.setDescription(getString(R.string.resumenactividad_fragment2_pulsoTitle));
		pulseChart.setHighlightPerDragEnabled(false);
		pulseChart.setHighlightPerTapEnabled(false);
		pulseChart.getAxisLeft().setGridColor(Utils2.getIntColorFromResource2(getActivity(), R.color.pitufo));
		setupPulseData();
		pulseChart.getAxisRight().setEnabled(false);
		pulseChart.getAxisLeft().setEnabled(true);
		pulseChart.getXAxis().setEnabled(true);
		pulseChart.getXAxis().setPosition(XAxisPosition.BOTTOM);
		pulseChart.getAxisLeft().setValueFormatter(new YAxisIntFormatter(this));
	}

	private void setupPulseData() {
		// create a dataset
		LineDataSet set1 = new LineDataSet(pulseEntries, "");
		set1.setColor(getResources().getColor(R.color.pitufo));
		set1.setCircleColor(Color.TRANSPARENT);
		set1.setCircleSize(0f);
		set1.setDrawFilled(true);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets

		LineData data = new LineData(chartLabels, dataSets);

		pulseChart.setData(data);

		pulseChart.postInvalidate();

		Legend legend = pulseChart.getLegend();
		legend.setEnabled(false);
	}

	/**
	 * Times are in whatever unit Utils2.formatTime takes. min and max are written only when both
	 * are at least 0; passing -1 for either leaves the range texts untouched.
	 */
	public void showZoneTimes(long above, long inside, long below, int min,
			int max) {
		TextView txt = (TextView) rootView.findViewById(R.id.tx_resumen_tzp_porarriba);
		txt.setText(Utils2.formatTime(above));

		txt = (TextView) rootView.findViewById(R.id.tx_resumen_tzp);
		txt.setText(Utils2.formatTime(inside));

		txt = (TextView) rootView.findViewById(R.id.tx_resumen_tzp_pordebajo);
		txt.setText(Utils2.formatTime(below));

		if (min > -1 && max > -1) {
			txt = (TextView) rootView.findViewById(R.id.tx_resumen_desde);
			txt.setText(String.format("%d", min));

			txt = (TextView) rootView.findViewById(R.id.tx_resumen_hasta);
			txt.setText(String.format("%d", max));
		}
	}

	/**
	 * Configures the pie chart with the given layout id and appends it to pieCharts. Calling it
	 * twice with the same id adds that chart twice. Slice values are shown as percentages with
	 * white 16sp text. Whether the chart can be rotated comes from the GIRO_DE_PIECHART
	 * preference, default true.
	 */
	public void setupPieChart(ArrayList<Entry> valueList,
			ArrayList<String> xAxisList, ArrayList<Integer> colors,
			String centerText, String datasetTitle, int id) {
		// PIE CHART
		PieChart chart = (PieChart) rootView.findViewById(id);
		chart.setHoleRadius(40f);
		chart.setDescription("");
		chart.setDrawCenterText(true);
		chart.setDrawHoleEnabled(true);
		chart.setRotationAngle(0);
		chart.setUsePercentValues(true);
		chart.setCenterText(centerText);
		chart.setDrawSliceText(false);

		PieDataSet dataSet = new PieDataSet(valueList, datasetTitle);
		dataSet.setSliceSpace(3f);
	
		dataSet.setColors(colors);
		PercentValueFormatter percentFormatter = new PercentValueFormatter(this);
		dataSet.setValueFormatter(percentFormatter);
		dataSet.setValueTextColor(Color.WHITE);
		dataSet.setValueTextSize(16f);

		PieData data = new PieData(xAxisList, dataSet);
		chart.setData(data);

		chart.highlightValues(null);

		chart.animateXY(1500, 1500);
		
		Legend legend = chart.getLegend();
		legend.setEnabled(false);

		chart.setRotationEnabled(
				Prefs.getPreferences().getBoolean("GIRO_DE_PIECHART",true));
		pieCharts.add(chart);
		chart.postInvalidate();		
	}
	
	/**
	 * Applies to every chart registered through setupPieChart, including duplicates.
	 */
	public void setPieRotationEnabled(boolean enable){
		for(int i = 0;i<pieCharts.size();i++){
			pieCharts.get(i).setRotationEnabled(enable);			
		}
	}

	public int getPieChartCount() {
		return pieCharts.size();
	}
	
	/**
	 * Returns null when no chart is registered. With exactly three charts the index is used as
	 * given. With any other count, an index above 1 is shifted down by one. For example, with two
	 * charts index 0 gives chart 0, and both 1 and 2 give chart 1. An index still out of range
	 * throws IndexOutOfBoundsException from ArrayList.
	 */
	public PieChart getPieChart(int index) {
		return pieCharts.size()>0?(pieCharts.size() == 3 ? pieCharts.get(index): pieCharts.get(index>1?index-1:index)): null;
	}

	public void showFatBurnAerobic(long fatBurn, long aerobic) {
		aerobicText.setText(Utils2.formatTime(aerobic));
		fatBurnText.setText(Utils2.formatTime(fatBurn));
	}

	/**
	 * Needs an array of at least six durations; elements 0 to 5 go to zones 0 to 5 in order.
	 */
	public void showZoneDurations(long[] durations) {
		zone0Text.setText(Utils2.formatTime(durations[0]));
		zone1Text.setText(Utils2.formatTime(durations[1]));
		zone2Text.setText(Utils2.formatTime(durations[2]));
		zone3Text.setText(Utils2.formatTime(durations[3]));
		zone4Text.setText(Utils2.formatTime(durations[4]));
		zone5Text.setText(Utils2.formatTime(durations[5]));
	}

	/**
	 * Stores the raw arrays and record count, then builds the chart from local copies. For version
	 * > 0 those copies are replaced by the segments SpanExtractor builds from values, times and
	 * R-R intervals. Negative samples are plotted by magnitude in red. After drawing, the chart is
	 * turned into a bitmap, so this is meant to run once per view.
	 */
	public void loadPulseData(Number[] pulseValues, Number[] pulseTimes, Number[] rrIntervals, int recordCount, long baseTime,
			int version) {

		AppLogger.info(FRAG_CODE, "Número registros FC: " + pulseValues.length);
		AppLogger.info(FRAG_CODE, "Versión de registros " + version);
		
		this.recordCount = recordCount;
		this.pulseValues = pulseValues;
		this.pulseTimes = pulseTimes;
		this.baseTime = baseTime;
		// This assignment is used by the parameter-shadowed fields; the parameters themselves are
		// reassigned below.
		this.recordVersion = version;

		ArrayList<String> xAxisList = new ArrayList<String>();

		// bounds for the Y axis
		int maxValue = Integer.MIN_VALUE;
		int minValue = Integer.MAX_VALUE;
		
		// Sized from the times passed in, before any span extraction. The label loop below then
		// reads labels[i] for each plotted value, so there must be no more plotted values than
		// original times.
		String[] labels = new String[pulseTimes.length];
		
		if(version>0){
			SpanResult spans = new SpanExtractor(pulseValues, pulseTimes, rrIntervals).buildSegments();
			pulseValues = spans.getValues();
			pulseTimes = spans.getTimes();
		}
		
		// The first label is always zero. Each other label is this time minus the first time,
		// e.g. times 0, 1000, 2000 ms give labels 0, 1000 and 2000 ms.
		for(int o=0;o<pulseTimes.length;o++){
			// Etiquetas en formato tiempo transcurrido real
			if(o==0){
				// The first sample always gets a zero duration label, whatever its absolute time.
				labels[o] = Utils2.formatDuration(0L);
			}else{
				labels[o] = Utils2.formatDuration(pulseTimes[o].longValue()-pulseTimes[0].longValue());				
			}
		}

		// Labels are taken in order, so entry i gets labels[i]; with the example above
		// the axis reads 0, 1000, 2000 ms.
		for(int i=0;i<pulseValues.length;i++){
			xAxisList.add(labels[i]);
		}

		ArrayList<Entry> yEntryList = new ArrayList<Entry>();

		for (int a = 0; a < pulseValues.length; a++) {
			// Minimum and maximum are tracked on magnitudes, matching the plotted values. Zero
			// falls into the else branch, so it is colored red and counts as 0 for the bounds.
			if (pulseValues[a].intValue() > 0) {
				entryColors.add(Utils2.getIntColorFromResource2(getActivity(), R.color.pitufo));
				if (pulseValues[a].intValue() > maxValue)
					maxValue = pulseValues[a].intValue();
				if (pulseValues[a].intValue() < minValue)
					minValue = pulseValues[a].intValue();
			} else {
				entryColors.add(Utils2.getIntColorFromResource2(getActivity(), R.color.sandia));
				if ((-pulseValues[a].intValue()) > maxValue)
					maxValue = (-pulseValues[a].intValue());
				if ((-pulseValues[a].intValue()) < minValue)
					minValue = (-pulseValues[a].intValue());
			}

			// x index a ties each point to xAxisList.get(a). y is the absolute value, so -95 is
			// drawn at 95.
			yEntryList.add(new Entry(
					pulseValues[a].intValue() < 0 ? -pulseValues[a].intValue()
							: pulseValues[a].intValue(), a));
		}

		
		LineDataSet dataSet = new LineDataSet(yEntryList,
				getString(R.string.resumenactividad_fragment2_pulsoTitle));
		dataSet.setColors(entryColors);
		dataSet.setLineWidth(1.0f);
		dataSet.setCircleSize(0f);
		dataSet.setDrawValues(false);
		dataSet.setCircleColors(entryColors);
		dataSet.setDrawFilled(true);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(dataSet); // add the datasets

		LineData data = new LineData(xAxisList, dataSets);
		
		// The Y range is pinned 5 bpm outside the data rather than starting at zero. For example,
		// samples 80, -95 and 120 give a minimum of 80 and a maximum of 120, so the axis runs from
		// 75 to 125.
		pulseChart.getAxisLeft().setStartAtZero(false);
	    pulseChart.getAxisLeft().setAxisMinValue(minValue-5);
	    pulseChart.getAxisLeft().setAxisMaxValue(maxValue+5);
		pulseChart.setData(data);

		// Zone lines are optional through the USE_LINE_ZONES_IN_CHART preference. They are added
		// before the snapshot so they appear in the rasterized image.
		if(Prefs.getBoolean("USE_LINE_ZONES_IN_CHART", false))
			addZoneLimitLines();

		pulseChart.postInvalidate();
		
		// Must come last: it clears the chart data and hides the chart.
		captureRasterImage();
	}

	/**
	 * Works out five zone boundaries in bpm and draws each as a dashed line on the left axis.
	 * Custom zones, when enabled, are read directly, with -1 when a key is missing. With
	 * UTILIZAR_KARNOVEN the boundaries are rest + (max - rest) × 50..90 %. Otherwise they are
	 * 50..90 % of max.
	 */
	private void addZoneLimitLines() {
		
		float z1,z2,z3,z4,z5;
		int maxUserHR = Prefs.getInt(
				"FC_MAXIMO_USUARIO", 140);
		
		if(Prefs.getBoolean("CUSTOMSIXZONES_ENABLE", false)){
			// Preference keys Z0 to Z4 fill boundaries z1 to z5, one step apart.
			z1 = Prefs.getInt("CUSTOMSIXZONES_Z0", -1);
			z2 = Prefs.getPreferences().getInt(
					"CUSTOMSIXZONES_Z1", -1);
			z3 = Prefs.getPreferences().getInt(
					"CUSTOMSIXZONES_Z2", -1);
			z4 = Prefs.getPreferences().getInt(
					"CUSTOMSIXZONES_Z3", -1);
			z5 = Prefs.getPreferences().getInt(
					"CUSTOMSIXZONES_Z4", -1);
		}else{
			if (Prefs.getPreferences().getBoolean(
					"UTILIZAR_KARNOVEN", false)) {
				int restHR = 68;
				// The resting rate may be stored as a string or as an int.
				// SharedPreferences.getString throws ClassCastException on an int entry, so the
				// int read is tried next. If both fail, 68 stays.
				try{
					restHR = Integer.parseInt(Prefs.getPreferences().getString(
							"FC_MINIMO_USUARIO", "68"));
				}catch(Exception e){
					AppLogger.debug(FRAG_CODE, "No se pudo parsear a entero FC_MINIMO_USUARIO");
					try{
						restHR = Prefs.getPreferences().getInt(
							"FC_MINIMO_USUARIO", 68);
					}catch(Exception e2){
						AppLogger.debug(FRAG_CODE, "No se pudo parsear a entero FC_MINIMO_USUARIO: "+e2.toString());
					}					
				}
				// Example with max 140 and rest 68: the reserve is 72, giving 104, 111.2, 118.4,
				// 125.6 and 132.8.
				z1 = restHR+((maxUserHR - restHR)*0.5F);
				z2 = restHR+((maxUserHR - restHR)*0.6F);
				z3 = restHR+((maxUserHR - restHR)*0.7F);
				z4 = restHR+((maxUserHR - restHR)*0.8F);
				z5 = restHR+((maxUserHR - restHR)*0.9F);

			} else {
	
				// Example with the default max of 140: 70, 84, 98, 112 and 126.
				z1 = maxUserHR / 100.0F * 50.0F;
				z2 = maxUserHR / 100.0F * 60.0F;
				z3 = maxUserHR / 100.0F * 70.0F;
				z4 = maxUserHR / 100.0F * 80.0F;
				z5 = maxUserHR / 100.0F * 90.0F;
			}
		}
		// Each line is 4px wide, dashed 15 on and 10 off, with its label at top right. Text uses
		// the opaque color resource and the line uses its transparent variant.
		LimitLine ll1 = new LimitLine(z1);
		ll1.setLineWidth(4f);
		ll1.enableDashedLine(15f, 10f, 0f);
		ll1.setLabel(getString(R.string.tv_customzones_zona1));
		ll1.setTextColor(Utils2.getIntColorFromResource2(getActivity(), R.color.manzana));
		ll1.setLabelPosition(LimitLabelPosition.RIGHT_TOP);
		ll1.setTextSize(12f);
		ll1.setLineColor(getResources().getColor(R.color.manzana_t));

		// .. and more
		LimitLine ll2 = new LimitLine(z2);
		ll2.setLineWidth(4f);
		ll2.enableDashedLine(15f, 10f, 0f);
		ll2.setLabel(getString(R.string.tv_customzones_zona2));
		ll2.setTextColor(Utils2.getIntColorFromResource2(getActivity(), R.color.turquesa));
		ll2.setLabelPosition(LimitLabelPosition.RIGHT_TOP);
		ll2.setTextSize(12f);
		ll2.setLineColor(getResources().getColor(R.color.turquesa_t));

		// .. and more
		LimitLine ll3 = new LimitLine(z3);
		ll3.setLineWidth(4f);
		ll3.enableDashedLine(15f, 10f, 0f);
		ll3.setLabel(getString(R.string.tv_customzones_zona3));
		ll3.setTextColor(Utils2.getIntColorFromResource2(getActivity(), R.color.platano));
		ll3.setLabelPosition(LimitLabelPosition.RIGHT_TOP);
		ll3.setTextSize(12f);
		ll3.setLineColor(getResources().getColor(R.color.platano_t));

		// .. and more
		LimitLine ll4 = new LimitLine(z4);
		ll4.setLineWidth(4f);
		ll4.enableDashedLine(15f, 10f, 0f);
		ll4.setLabel(getString(R.string.tv_customzones_zona4));
		ll4.setTextColor(Utils2.getIntColorFromResource2(getActivity(), R.color.morado));
		ll4.setLabelPosition(LimitLabelPosition.RIGHT_TOP);
		ll4.setTextSize(12f);
		ll4.setLineColor(getResources().getColor(R.color.morado_t));

		// .. and more
		LimitLine ll5 = new LimitLine(z5);
		ll5.setLineWidth(4f);
		ll5.enableDashedLine(15f, 10f, 0f);
		ll5.setLabel(getString(R.string.tv_customzones_zona5));
		ll5.setTextColor(Utils2.getIntColorFromResource2(getActivity(), R.color.sandia));
		ll5.setLabelPosition(LimitLabelPosition.RIGHT_TOP);
		ll5.setTextSize(12f);
		ll5.setLineColor(getResources().getColor(R.color.sandia_t));

		// add data
		YAxis leftAxis = pulseChart.getAxisLeft();
		leftAxis.addLimitLine(ll1);
		leftAxis.addLimitLine(ll2);
		leftAxis.addLimitLine(ll3);
		leftAxis.addLimitLine(ll4);
		leftAxis.addLimitLine(ll5);
	}

	/**
	 * Plots each interval against the one before it. The x position is the previous interval and
	 * the y value is the current one, both on a fixed 200–1600 ms scale. Stores the list and
	 * activity that the export and share actions need later.
	 */
	public void showPoincarePlot(ArrayList<Integer> rrIntervalsMillis, Activity a) {
		rootView.findViewById(R.id.ly_poincarePlot).setVisibility(View.VISIBLE);
		poincareRrList = rrIntervalsMillis;
		hostActivity = a;
		ScatterChart chart = (ScatterChart) rootView.findViewById(R.id.plot_resumen_poincare);
		AppLogger.info(FRAG_CODE,"Preparando Poincaré de lista ");
		chart.setDrawGridBackground(true);
		chart.setTouchEnabled(true);
		chart.setDoubleTapToZoomEnabled(false);
		chart.setScaleYEnabled(false);
		chart.setScaleEnabled(false);
		chart.setDrawMarkerViews(false);

		chart.setDescription("Poincaré HRV");

		int startValue = 200;
		int endValue = 1600;
		
		AppLogger.info(FRAG_CODE,String.format("Valor inicial: %d Valor final: %d", startValue,endValue));

		ArrayList<String> xVals = new ArrayList<String>();

		// 1400 category labels, "200" to "1599", one per millisecond, so x index = milliseconds -
		// 200.
		for(int i =startValue;i<endValue;i++){
			xVals.add(""+i);			
		}

		// add data
		int skip = 1;
		// When there are more intervals than x labels, the points are split into skip data sets of
		// limit entries each. For example, 3000 intervals give skip 3 and limit 1000. With 1400 or
		// fewer intervals there is one data set holding all of them.
		int total = rrIntervalsMillis.size();
		
		if(total>xVals.size()){
			skip = (total/xVals.size())+1;
		}
		
		AppLogger.error(FRAG_CODE,"Divisor: "+skip);
		int rrSize = rrIntervalsMillis.size();
		AppLogger.error(FRAG_CODE,"Número de registros RR: "+rrSize);
		int limit = 0;
		ArrayList<ScatterDataSet> dataSets = new ArrayList<ScatterDataSet>();

		limit = rrSize/skip;
		AppLogger.error(FRAG_CODE,"Número máximo de entradas por dataSet: "+limit);
		
		int a2 = 0;
		for (int j=0;j<skip;j++) {
			ArrayList<Entry> values1 = new ArrayList<Entry>();
			int b = a2;
			// Chunks follow one another: each starts at the index after the previous chunk's last
			// index, tracked in b.
			for (int i = a2; i < a2+limit && i < rrSize; i++) {
				if(i>0){
					// Index 0 has no predecessor and is not plotted. Entry(y, xIndex): rr[i] is
					// the height, and rr[i-1] - 200 selects the x label that reads rr[i-1].
					values1.add(new Entry(rrIntervalsMillis.get(i), rrIntervalsMillis.get(i-1)-startValue));
				}
				b++;
			}

			ScatterDataSet set1 = new ScatterDataSet(values1, "");

			set1.setValueFormatter(new IntValueFormatter(this));

			set1.setScatterShape(ScatterShape.CIRCLE);
			set1.setColor(Utils2.getIntColorFromResource2(rootView.getContext(), R.color.sandia_t));
			// Dense sets get 2px dots instead of 6px so that overlapping points stay
			// distinguishable.
			if(set1.getEntryCount()>1000)
				set1.setScatterShapeSize(2f);
			else
				set1.setScatterShapeSize(6f);
			set1.setDrawValues(false);
			
			AppLogger.error(FRAG_CODE,"Número de valores de dataSet: "+set1.getEntryCount());
			
			dataSets.add(set1);
		
			a2 = b;
		}

		AppLogger.error(FRAG_CODE,"Número de dataSets: "+dataSets.size());
		
		ScatterData data = new ScatterData(xVals, dataSets);
		chart.setData(data);

		chart.getAxisLeft().setValueFormatter(new YAxisIntegerFormatter(this));
		chart.getLegend().setEnabled(false);

		chart.setLogEnabled(false);
		// Six labels are forced across the fixed 200–1600 range, so Y labels step by 280 ms.
		chart.getAxisLeft().setLabelCount(6 ,true);
		// The minimum height is the screen width minus 60dp, which keeps the plot roughly square.
		chart.setMinimumHeight(a.getWindowManager().getDefaultDisplay().getWidth() - (int) Utils2.dpToPx(a, 60));
		AppLogger.info(FRAG_CODE,"Pixeles with: "+chart.getWidth());
		chart.getAxisLeft().setAxisMaxValue(endValue);
		chart.getAxisLeft().setStartAtZero(false);
		chart.getAxisLeft().setAxisMinValue(startValue);
		chart.getAxisRight().setEnabled(false);
		
		chart.getXAxis().setPosition(XAxisPosition.BOTTOM);
		chart.notifyDataSetChanged();
		try{
			
		// Reads the first two Y labels to find their step, then shows every step-th x label, so
		// both axes are labelled at the same millisecond spacing. For example, labels 200 and 480
		// give setLabelsToSkip(279). A non-integer label throws NumberFormatException, which is
		// logged, and the default x labelling stays.
		int etiqueta1 = Integer.parseInt(chart.getAxisLeft().getFormattedLabel(0));
		int etiqueta2 = Integer.parseInt(chart.getAxisLeft().getFormattedLabel(1));
		AppLogger.error(FRAG_CODE, "valores etiqueta segunda y tercera: "+etiqueta1+"/"+etiqueta2);
		chart.getXAxis().setLabelsToSkip(etiqueta2-etiqueta1-1);		
		}catch(NumberFormatException e){
			AppLogger.warning(FRAG_CODE, e.toString());
			e.printStackTrace();
		}
		// The delayed snapshot task then runs on the main thread 1500 ms after this redraw
		// request.
		chart.invalidate();
		
		//Esperar 1.5 segundos para que se dibuje la imagen y poder capturarla posteriormente
		new Handler().postDelayed(new PoincarePlotSnapshotTask(this,chart),1500);
	}

	/**
	 * The strings are inserted into the HTML as given and are not escaped; gray names are followed
	 * by green values, and the HRV value is in red.
	 */
	public void showHrvData(String mean, String sdnn, String rmssd,
			String nn50, String pnn50, String hrvValue) {
		
		
		TextView txt = (TextView) rootView.findViewById(R.id.poincare_data);

		txt.setText(Html
				.fromHtml(
						String.format("<font color='gray'>AVNN: </font><font color=#99CC00>%s  </font>" +
								"<font color='gray'>SDNN: </font><font color=#99CC00>%s  </font>" +
								"<font color='gray'>RMSSD: </font><font color=#99CC00>%s  </font>" +
								"<font color='gray'>NN50: </font><font color=#99CC00>%s  </font>" +
								"<font color='gray'>pNN50: </font><font color=#99CC00>%s  </font>" +
								"<font color=#50FF4444>HRV: </font><font color=#FF4444>%s </font>", mean, sdnn,rmssd,
								nn50,pnn50,hrvValue)));
	}
	
	/**
	 * Takes the plot layout's drawing cache, which still shows the chart, and places it in an
	 * ImageView. Only then are the chart's own bitmap and data released and the chart hidden.
	 * Swapping the order would capture an empty plot.
	 */
	private void captureRasterImage(){
		rasterPlotView = (ImageView) rootView.findViewById(R.id.plot_rastered);
		RelativeLayout layout =(RelativeLayout) rootView.findViewById(R.id.ly_fcPlot);
		layout.buildDrawingCache();
		Bitmap initialSnapshot = layout.getDrawingCache();
		rasterPlotView.setImageBitmap(initialSnapshot);
		pulseChart.getChartBitmap().recycle();		
		pulseChart.clear();	 // removes all DataSets (and thereby Entries)
		System.gc();
		pulseChart.setVisibility(View.GONE);
	}
	
	/**
	 * filepath becomes the base for export file names and the date line of the share text. The
	 * first text shows "max/min".
	 */
	public void showSummary(String maxPulse, String minPulse, String meanPulse, String calories, String duration, String filepath){
		exportBaseName = filepath;
		maxHeartRateText.setText(maxPulse+"/"+minPulse);
		meanHeartRateText.setText(meanPulse);
		caloriesText.setText(calories);
		durationText.setText(duration);
	}

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		try {
			// If the host does not implement ValueChangeListener the cast failure is only logged,
			// and listener stays null.
			listener = (ValueChangeListener) a;
		} catch (ClassCastException e) {
			AppLogger.debug(FRAG_CODE,
					"La actividad debe implementar esta interface: "
							+ e.toString());
		}
	}

	/**
	 * Applies the same visibility constant to the custom-zone pie chart, its title, layout and
	 * details block.
	 */
	public void setPersonalZonesVisibility(int visibility) {
		rootView.findViewById(R.id.pie_resumen_zonasPersonalizada).setVisibility(visibility);
		rootView.findViewById(R.id.layout_resumen_zonaspersonales).setVisibility(visibility);
		rootView.findViewById(R.id.tx_resumen_tzp_titulo).setVisibility(visibility);
		rootView.findViewById(R.id.ly_detallesactividad_zonapersonalizada).setVisibility(visibility);
	}
	
	/***** BOTTOMSHEET ******/

	int recordVersion = 0;

	String dbFile = null;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case R.id.share_poincare:
			AppLogger.info(FRAG_CODE, "Seleccionado compartir poincare");
			sharePoincareImage();
			break;
		case R.id.export_poincare:
			AppLogger.info(FRAG_CODE, "Seleccionado exportar poincare");
			showPoincareExportDialog();
			break;		
		case R.id.share_data:
			showShareSheet(R.menu.menu_lista_fcreposo_share_options);
			break;
		case R.id.export_data:
			showShareSheet(R.menu.menu_lista_fcreposo_export_options);
			break;
		case R.id.ibi_file:
			showRrExportDialog(4);
			break;
		case R.id.txt_file:
			showRrExportDialog(5);
			break;
		case R.id.ibi_file_share:
			exportRrFilesAsync(4);
			break;
		case R.id.txt_file_share:	
			exportRrFilesAsync(5);
			break;
		}
	}
	/**
	 * Writes into a temp folder under the app's private files directory, creating it if missing,
	 * and hands the work to RrDataExportTask on a new thread. The progress dialog cannot be
	 * cancelled and is sized to the R-R count.
	 */
	private void exportRrFilesAsync(int mode){
		File tempPath = new File(hostActivity.getFilesDir()
				.getAbsolutePath() + "/temp");

		if (!tempPath.exists()) {
			tempPath.mkdir();
		}

		final ProgressDialog pDialog = new ProgressDialog(hostActivity);
		pDialog.setMessage(getString(R.string.pDialog_fcmin_preparando_msg));
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.setMax(poincareRrList.size());
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setProgress(0);
		pDialog.show();

		Thread t = new Thread(new RrDataExportTask(this,mode,tempPath,pDialog));
		t.start();
	}

	/**
	 * The folder defaults to the FOLDER_IBITXT_EXPORTS preference. When it is empty, an error is
	 * shown on the folder field at once. The suggested file name is exportBaseName plus a suffix
	 * chosen by mode.
	 */
	public void showRrExportDialog(int mode) {

		View lay = View.inflate(hostActivity, R.layout.checkbox__edit_text, null);
		CheckBox checkBox = (CheckBox) lay.findViewById(R.id.checkbox);
		checkBox.setVisibility(View.GONE);

		final EditText edittext = (EditText) lay.findViewById(R.id.editText);
		final TextView txtView = (TextView) lay.findViewById(R.id.textView);
		
		txtView.setText(mode == 5?getString(R.string.tx_savedialog_fcreposo_msg_txt):getString(R.string.tx_savedialog_fcreposo_msg_ibi));		

		final Button button = (Button) lay.findViewById(R.id.buttonFolder);
		edittext.setFilters(new InputFilter[] { new FileNameInputFilter() });
		final EditText myFolder = (EditText) lay
				.findViewById(R.id.editTextFolder);

		String path = Prefs
				.getPreferences()
				.getString(
						"FOLDER_IBITXT_EXPORTS", "");
		myFolder.setText(path);
		AppLogger.error(FRAG_CODE, "Path mediaStore: " + path);

		edittext.setText(mode ==5?exportBaseName+"_Pulsometer_R-R_rawData.txt":exportBaseName+"_Pulsometer_R-R_rawData.ibi");


		android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(
				hostActivity);

		alert.setTitle(getString(R.string.tx_savedialog_fcreposo_title));

		alert.setView(lay);

		final android.app.AlertDialog dialog = alert.show();

		// The dialog is already showing after alert.show().
		dialog.show();

		if (path.equals("")) {
			if (Build.VERSION.SDK_INT <= 10) {
				myFolder.setError(Html
						.fromHtml(String
								.format("<font color='red'>%s</font>",
										getString(R.string.bterror_dialog_detallesactividad_selectfolder))));
			} else {
				myFolder.setError(getString(R.string.bterror_dialog_detallesactividad_selectfolder));
			}
		}

		button.setOnClickListener(new ExportChoiceListener(this, mode, dialog));

		// Dialog buttons are looked up through the dialog only after it is shown, because the
		// dialog installs its content view on show. The OK listener gets the folder path as it was
		// when the dialog opened.
		Button button2 = (Button) dialog.findViewById(R.id.buttonCancel);
		button2.setOnClickListener(new DismissDialogClickListener(this, dialog));

		Button button3 = (Button) dialog.findViewById(R.id.buttonOk);
		button3.setOnClickListener(new SaveFileClickListener(this,mode,edittext,path,dialog));

	}
	/**
	 * On API 10 and below the error text is wrapped in red HTML; later versions take the plain
	 * string.
	 */
	void showFolderError(EditText myFolder,String message){
		if (Build.VERSION.SDK_INT <= 10) {
			myFolder.setError(Html
					.fromHtml(String
							.format("<font color='red'>%s</font>",
									message)));
		} else {
			myFolder.setError(message);
		}
	}
	/**
	 * Same non-cancellable progress dialog as the share path, with the export itself run by
	 * ExportFileTask on a background thread.
	 */
	final void startExportTask(int mode,String fileName, String folder) {
		final ProgressDialog pDialog = new ProgressDialog(hostActivity);
		pDialog.setMessage(getString(R.string.pDialog_fcmin_preparando_msg));
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.setMax(poincareRrList.size());
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setProgress(0);
		pDialog.show();
		
		Thread t = new Thread(new ExportFileTask(this, fileName,
				folder, mode, pDialog));
		t.start();
	}

	/**
	 * Hides any sheet still open so only one is shown. This fragment receives the item taps in
	 * onClick.
	 */
	final void showShareSheet(int menu){
		if (bottomSheet != null)
			bottomSheet.hide();
		bottomSheet = new BottomSheet.Builder(hostActivity)
		.title(hostActivity.getString(R.string.tx_detallesactividad_menu_share_export))
		.sheet(menu).listener(this).show();		
	}

	/******* Exportar poincare ******/
		public void showPoincareExportDialog() {

			// Same dialog layout as the R-R export, but the folder comes from FOLDER_IMG_EXPORTS
			// and the default name is a fixed PNG name.
			View lay = View.inflate(hostActivity, R.layout.checkbox__edit_text, null);
			CheckBox checkBox = (CheckBox) lay.findViewById(R.id.checkbox);
			checkBox.setVisibility(View.GONE);

			final EditText edittext = (EditText) lay.findViewById(R.id.editText);

			final Button button = (Button) lay.findViewById(R.id.buttonFolder);
			edittext.setFilters(new InputFilter[] { new FileNameInputFilter() });
			final EditText myFolder = (EditText) lay
					.findViewById(R.id.editTextFolder);

			String path = Prefs
					.getPreferences()
					.getString(
							"FOLDER_IMG_EXPORTS", "");
			myFolder.setText(path);
			AppLogger.error(FRAG_CODE, "Path mediaStore: " + path);

			edittext.setText("Pulsometer_poincare_chart.png");

			android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(
					hostActivity);

			alert.setTitle(getString(R.string.dialog_detallesactividad_guardargaleria_title));

			alert.setView(lay);

			final android.app.AlertDialog dialog = alert.show();

			dialog.show();

			if (path.equals("")) {
				if (Build.VERSION.SDK_INT <= 10) {
					myFolder.setError(Html
							.fromHtml(String
									.format("<font color='red'>%s</font>",
											getString(R.string.bterror_dialog_detallesactividad_selectfolder))));
				} else {
					myFolder.setError(getString(R.string.bterror_dialog_detallesactividad_selectfolder));
				}
			}

			// Looked up after the dialog is shown, like the buttons below; the message is
			// formatted with POINCARE as its argument.
			TextView txtView = (TextView) dialog.findViewById(R.id.textView);

			txtView.setText(String.format(getString(R.string.dialog_detallesactividad_guardargaleria_msg1),"POINCARE"));

			button.setOnClickListener(new ConfirmDialogClickListener(this, dialog));

			Button button2 = (Button) dialog.findViewById(R.id.buttonCancel);
			button2.setOnClickListener(new CloseDialogClickListener(this, dialog));

			Button button3 = (Button) dialog.findViewById(R.id.buttonOk);
			button3.setOnClickListener(new ExportPlotClickListener(this,edittext,path,dialog));
		}
	
		/**
		 * Snapshots the Poincaré layout from the host activity's view hierarchy into a PNG in the
		 * private temp folder and shares it with exportBaseName in the message. Any exception is
		 * logged and nothing is shared.
		 */
		private void sharePoincareImage() {
			try {
				File tempPath = new File(hostActivity.getFilesDir()
						.getAbsolutePath() + "/temp");
	
				if (!tempPath.exists()) {
					tempPath.mkdir();
				}
				RelativeLayout poincare= (RelativeLayout) hostActivity.findViewById(R.id.ly_poincarePlot);
				poincare.buildDrawingCache();
				Bitmap initialSnapshot = poincare.getDrawingCache();	
				File file = new File(tempPath, "Pulsometer_poincare_chart.png");
				FileOutputStream out;
				out = new FileOutputStream(file);
				try {
					// PNG is lossless, so the quality argument of 100 has no effect; the finally
					// block closes the stream even if compress throws.
					initialSnapshot.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
	
				final String addInfo = "\nDate of HRV test: " + exportBaseName;
				Utils2.shareFileAttachment(hostActivity, file, "image/png", addInfo);
			} catch (Exception e) {
				AppLogger.debug(FRAG_CODE,"Error al intentar compartir poincare: "+e.toString());
				e.printStackTrace();
			}
		}
}

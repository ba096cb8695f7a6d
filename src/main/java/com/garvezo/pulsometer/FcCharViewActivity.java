/*
 * Shows one activity's heart-rate samples as a full-screen zoomable line chart, with buttons to
 * export, reset the zoom, leave, toggle points and share. onCreate reads the intent extras,
 * configures the chart, wires each button to a listener holding this activity, then calls
 * loadChartData. That shows a cancellable dialog and runs LoadChartDataTask on a new thread.
 * plotHeartRates turns sample and timestamp arrays into x labels, y entries and two limit lines
 * for max heart rate and its 90%. shareChart writes the chart as a PNG under the internal files
 * directory and posts the share 500 ms later. A folder picked in the file picker is saved to
 * preferences and the export dialog is reopened.
 */
package com.garvezo.pulsometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvotra.utils.FileNameInputFilter;
import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.util.ChartMarkerView;
import com.garvezo.pulsometer.util.Prefs;
import com.garvezo.pulsometer.util.SpanExtractor;
import com.garvezo.pulsometer.util.SpanResult;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.LimitLine.LimitLabelPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import ru.bartwell.exfilepicker.ExFilePickerParcelObject;

/**
 * The SeekBar callbacks at the end of the class have empty bodies.
 */
public class FcCharViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	LineChart chart;
	private Context context;
	String activityDate;
	long activityId;
	String dbFilePath;
	int maxHeartRate;

	private int dbVersion;
	private final String logTag = "[FCCHARTVIEWACTIVITY]";
	ArrayList<Integer> heartRateList;
	/**
	 * findMaxHeartRate and findMinHeartRate read this field, while plotHeartRates works on its own
	 * parameters.
	 */
	Integer[] heartRates;
	Long[] timestamps;
	/**
	 * Passed to SpanExtractor when dbVersion is above zero.
	 */
	int[] zoneValues;
	final int baseValue = 0;
	/**
	 * Static, so every instance shares one axis reference, and each onCreate points it at its own
	 * chart's left axis.
	 */
	static YAxis yAxis;

	ProgressDialog loadingDialog;
	boolean fromDatabase = false;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_fc_char_view);

		// Parse extras
		activityDate = this.getIntent().getStringExtra("FECHA");
		// Defaults when the extras are missing: max heart rate 170, activity id 0 and DB version
		// 0.
		maxHeartRate = this.getIntent().getIntExtra("FCMAXUSER", 170);
		activityId = this.getIntent().getLongExtra("ID_ACTIVIDAD", 0);
		dbVersion = this.getIntent().getIntExtra("DB_VERSION", 0);
		// Only a negative activity id switches to reading from a database file. fromDatabase stays
		// false for 0 and positive ids.
		if (activityId < 0) {
			dbFilePath = this.getIntent().getStringExtra("DB_FILE");
			fromDatabase = true;
		}

		context = this;
		chart = (LineChart) findViewById(R.id.char_fc_fullscreen);
		// The drawing cache is enabled here and its quality set to low at the end of onCreate.
		chart.setDrawingCacheEnabled(true);
		chart.getAxisRight().setEnabled(false);
		yAxis = chart.getAxisLeft();
		yAxis.setEnabled(true);
		yAxis.setDrawLabels(true);
		// Left-axis labels go through FcAxisFormatter. The right axis is disabled above, so only
		// the left one shows values.
		yAxis.setValueFormatter(new FcAxisFormatter(this));

		chart.setDescription("");
		chart.setNoDataTextDescription("drawing...");
		chart.setHardwareAccelerationEnabled(true);
		chart.setHighlightPerTapEnabled(true);
		chart.setHighlightPerDragEnabled(true);

		// enable touch gestures
		chart.setTouchEnabled(true);

		// enable scaling and dragging
		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);

		// if disabled, scaling can be done on x- and y-axis separately
		chart.setPinchZoom(false);
		chart.setBackgroundColor(Color.WHITE);
		chart.setAlwaysDrawnWithCacheEnabled(true);

		chart.setDrawGridBackground(false);
		// Both grids use the same color resource.
		chart.getAxisLeft().setGridColor(Utils2.getIntColorFromResource2(context, R.color.pitufo));
		chart.getXAxis().setGridColor(Utils2.getIntColorFromResource2(context, R.color.pitufo));
		ChartMarkerView mv = new ChartMarkerView(this, R.layout.custom_marker_view);
		chart.setMarkerView(mv);

		// Export button
		ImageView exportBt = (ImageView) findViewById(R.id.im_activity_fc_char_export);
		exportBt.setOnClickListener(new ChartActionListener(this));

		// Reset view button
		ImageView resetViewBt = (ImageView) findViewById(R.id.im_activity_fc_char_resetview);
		resetViewBt.setOnClickListener(new FitScreenListener(this));

		// Return from full sreen
		ImageView returnBt = (ImageView) findViewById(R.id.im_activity_Fc_chart_returnfullscreen);
		returnBt.setOnClickListener(new CancelClickListener(this));

		// Show points button
		ImageView togglePointsBt = (ImageView) findViewById(R.id.im_activity_fc_chart_showpoints);
		togglePointsBt.setOnClickListener(new ToggleCirclesListener(this));

		// Share button
		ImageView shareBt = (ImageView) findViewById(R.id.im_activity_fc_chart_share);
		shareBt.setOnClickListener(new ActivityActionListener(this));
		chart.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

		// Loading starts only after every chart setting and listener is in place.
		loadChartData();
	}

	final void shareChart() {
		// Intent share
		try {
			// mkdir creates a single level. That is enough here because getFilesDir already
			// exists.
			File dir = new File(getFilesDir().getAbsolutePath() + "/temp");
			if (!dir.exists()) {
				dir.mkdir();
			}

			Bitmap viewBmp = chart.getChartBitmap();
			// A fixed file name, so each share overwrites the previous image.
			File svfile = new File(dir, "Pulsometer_hr_chart.png");
			FileOutputStream fileOutputStream = null;
			fileOutputStream = new FileOutputStream(svfile);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			viewBmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.close();

			final String text = "\nDate of activity: " + activityDate;
			AppLogger.info(logTag,"Tamaño archivo para comparir: " + svfile.length() + "bytes");

			Handler handler = new Handler();
			// The share is posted 500 ms later on a Handler tied to the calling thread's looper.
			handler.postDelayed(new ShareImageTask(this, svfile, text), 500);

		} catch (Exception ex) {
			AppLogger.debug(logTag, "Error al intentar compartir gráfica de pulso: "+ex.toString());
			ex.printStackTrace();
		}
	}

	private void loadChartData() {

		// Preloading thread
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setMessage("loading...");
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		// Cancelling the loading dialog is handled by FinishOnCancelListener.
		loadingDialog.setOnCancelListener(new FinishOnCancelListener(this));
		loadingDialog.show();

		chart.resetTracking();
		// The data is loaded off the UI thread, so anything the task does to views has to be
		// posted back, as showToast does.
		new Thread(new LoadChartDataTask(this)).start();
	}

	final void showToast(int messageRes, int duration) {
		// Posting through runOnUiThread lets the loader thread call this method.
		runOnUiThread(new ChartToastRunnable(this, messageRes, duration));
	}

	final void showExportDialog() {
		Button folderBt, saveBt, cancelBt;
		EditText editText, editTextFolder;
		TextView textView;
		CheckBox checkBox;

		// Cargar layout con referencias a vistas
		View checkboxEditTextLayout = View.inflate(this, R.layout.checkbox__edit_text, null);
		checkBox = (CheckBox) checkboxEditTextLayout.findViewById(R.id.checkbox);
		// The shared layout's checkbox has no use in this dialog, so it is hidden.
		checkBox.setVisibility(View.GONE);
		editText = (EditText) checkboxEditTextLayout.findViewById(R.id.editText);
		folderBt = (Button) checkboxEditTextLayout.findViewById(R.id.buttonFolder);
		// FileNameInputFilter screens the characters typed into the file name.
		editText.setFilters(new InputFilter[] { new FileNameInputFilter() });
		editTextFolder = (EditText) checkboxEditTextLayout.findViewById(R.id.editTextFolder);

		// An empty default means no folder has been chosen yet, which marks the folder field with
		// an error below.
		String folderPath = Prefs.getPreferences().getString("FOLDER_IMG_EXPORTS", "");
		editTextFolder.setText(folderPath);
		AppLogger.error(logTag, "Path mediaStore: "+folderPath);
		editText.setText("hr_chart.png");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(this.getString(R.string.dialog_detallesactividad_guardargaleria_title));
		builder.setView(checkboxEditTextLayout);

		AlertDialog dialog = builder.show();
		dialog.show();

		// Configurar cuadro edición
		if (folderPath.equals("")) {

			// On API 10 and lower, the error text is wrapped in HTML red font; newer versions get
			// the plain string.
			if (Build.VERSION.SDK_INT <= 10) {
				editTextFolder.setError(Html.fromHtml(String.format("<font color='red'>%s</font>",
						getString(R.string.bterror_dialog_detallesactividad_selectfolder)) ) );
			} else {
				editTextFolder.setError(getString(R.string.bterror_dialog_detallesactividad_selectfolder));
			}
		}
		// These views are looked up on the dialog after it is shown.
		textView = (TextView) dialog.findViewById(R.id.textView);
		textView.setText(String.format(getString(R.string.dialog_detallesactividad_guardargaleria_msg1),
				getString(R.string.resumenactividad_fragment2_pulsoTitle)
				)
				);

		// Escuchadores
		// Entrar en el explorador de archivos
		folderBt.setOnClickListener(new DismissAfterActionListener(this, dialog));

		cancelBt = (Button) dialog.findViewById(R.id.buttonCancel);
		cancelBt.setOnClickListener(new DismissClickListener2(this, dialog));
		saveBt = (Button) dialog.findViewById(R.id.buttonOk);
		// folderPath is captured now, so a newly picked folder only takes effect in a reopened
		// dialog, which onActivityResult creates.
		saveBt.setOnClickListener(new SaveChartImageClickListener(this, editText, folderPath, dialog));
	}

	void showFieldError(EditText field, String error) {
		if (Build.VERSION.SDK_INT <= 10) {
			field.setError(Html.fromHtml(String.format("<font color='red'>%s</font>",
					error) ) );
		} else {
			field.setError(error);
		}
	}

	final float findMaxHeartRate() {
		// Starts at Integer.MIN_VALUE, so an empty array returns that value as a float. Negative
		// samples are compared with their sign here.
		int maxSample = Integer.MIN_VALUE;

		Integer[] chart_data = heartRates;
		for (Integer val : chart_data) {
			if (val > maxSample)
				maxSample = val;
		}
		return maxSample;
	}

	final float findMinHeartRate() {
		// Mirrors findMaxHeartRate: an empty array returns Integer.MAX_VALUE as a float.
		int minSample = Integer.MAX_VALUE;

		Integer[] chart_data = heartRates;
		for (Integer val : chart_data) {
			if (val < minSample)
				minSample = val;
		}
		AppLogger.error(logTag, "Valor mínimo detectado: "+minSample);
		return minSample;
	}

	final void plotHeartRates
	(Integer[] heartRates, Long[] timestamps, int maxHeartRate, ArrayList<Integer> colorsNew) {

		ArrayList<String> xVals = new ArrayList<String>();
		String[] durationArray = new String[timestamps.length];
		// When dbVersion is positive, SpanExtractor rebuilds both arrays from the samples,
		// timestamps and zoneValues, and later steps use the rebuilt arrays.
		int r = dbVersion;
		if (r > 0) {
			SpanExtractor spanExtractor =  new SpanExtractor(heartRates, timestamps, zoneValues);
			SpanResult sr = spanExtractor.buildSegments();
			heartRates = sr.getIntValues();
			timestamps = sr.getLongTimes();
		}

		// Label 0 is zero. Every other label is the last timestamp minus its own plus 1000 ms.
		// With timestamps 0, 4000 and 10000, i=1 gives 7000 and i=2 gives 1000.
		for (int i = 0; i < timestamps.length; i++) {
			if (i==0) {
				durationArray[i] = Utils2.formatDurationWithMillis(0);
				continue;
			}
			else {
				durationArray[i] = 
						Utils2.formatDurationWithMillis(timestamps[timestamps.length-1]-timestamps[i]+1000);
			}
		}
		for (int i = 0; i < heartRates.length; i++) {
			// Labels are read in reverse order. With three samples, the x labels become 1000, 7000
			// and 0 ms.
			xVals.add(durationArray[heartRates.length-1-i]);
		}

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		int spanIndex = 0;
		int minSample = Integer.MAX_VALUE;
		int maxSample = Integer.MIN_VALUE;
		for (int hr : heartRates) {
			// A negative sample is plotted as its absolute value. The x index is just the sample's
			// position.
			yVals1.add(new Entry(hr < 0 ? -hr : hr, spanIndex++));
			if (hr < 0) {
				minSample = -hr < minSample ? -hr : minSample;
				maxSample = -hr > maxSample ? -hr : maxSample;
			}
			else {
				minSample = hr < minSample ? hr : minSample;
				maxSample = hr > maxSample ? hr: maxSample;
			}
		}
		LineDataSet set1 = new LineDataSet(yVals1, this.getString(R.string.resumenactividad_fragment2_pulsoTitle));
		// The per-point colors are used for both line segments and circles. Circles stay hidden
		// until toggled.
		set1.setColors(colorsNew);
		set1.setCircleColors(colorsNew);
		set1.setLineWidth(1f);
		set1.setCircleSize(2f);
		set1.setDrawCircles(false);
		set1.setDrawFilled(true);
		set1.setDrawValues(false);
		// Cubic smoothing follows the CHART_CUBIC preference and defaults to on.
		set1.setDrawCubic(Prefs.getBoolean("CHART_CUBIC",true));
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add dataSet

		LineData data = new LineData(xVals, dataSets);

		// Limit lines
		LimitLine ll2 = new LimitLine((float) maxHeartRate);
		ll2.setLineWidth(4f);
		ll2.enableDashedLine(15f, 10f, 0f);
		ll2.setLabel(getString(R.string.tx_fcchartviewactivity_yourhrmax));
		ll2.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
		ll2.setTextSize(14f);
		ll2.setLineColor(this.getResources().getColor(R.color.sandia));

		// 90% of max, rounded: 170 gives 153, and 175 gives 157.5, which rounds to 158.
		int fcBarrier = Math.round(maxHeartRate/100f*90);
		LimitLine ll3 = new LimitLine((float) fcBarrier);
		ll3.setLineWidth(4f);
		ll3.enableDashedLine(10f, 10f, 0f);
		// %% prints a literal percent sign.
		ll3.setLabel(String.format("90%% %s", getString(R.string.tx_fcchartviewactivity_91fcmax))  );
		ll3.setLabelPosition(LimitLabelPosition.RIGHT_BOTTOM);
		ll3.setTextSize(14f);
		ll3.setLineColor(this.getResources().getColor(R.color.sandia_t));

		// The lines are added to the static yAxis without clearing it, so each call to
		// plotHeartRates adds two more.
		yAxis.addLimitLine(ll2);
		yAxis.addLimitLine(ll3);

		// set data
		chart.setData(data);
		chart.getLegend().setEnabled(false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onBackPressed() {
		// Marks the result as cancelled before the default back handling finishes the activity.
		this.setResult(RESULT_CANCELED);
		super.onBackPressed();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// Request code 0 is the folder picker's result.
		case 0:
			// Obtain the result from the returned Intent
			if (data != null) {
				ExFilePickerParcelObject object = (ExFilePickerParcelObject) data.getParcelableExtra(
						ExFilePickerParcelObject.class.getCanonicalName());
				// The saved folder is object.path followed by the first element of object.names. The
				// export dialog is then reopened so it picks up the new preference.
				if (object.count > 0) {
					// There is selected file(s)
					AppLogger.info(logTag, "Directorio PNG seleccionado: " + object.path + object.names.get(0));
					Prefs.getWritableEditor()
					.putString(
							"FOLDER_IMG_EXPORTS", object.path + object.names.get(0))
							.apply();
					showExportDialog();
				}
			}
			break;
		}
	}
}

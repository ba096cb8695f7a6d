/*
 * Shows live heart-rate readings: the current and session-maximum bpm, each as a raw value and as
 * a percentage of a maximum heart rate, plus time spent in the aerobic and fat-burning zones.
 * Callers push values through setCurrentBpmValues, setMaxBpmValues and updateTimes, and each call
 * redraws the matching views; reset clears them. Tapping either main figure swaps whether the raw
 * value or the percentage is shown large. getInstance hands out one shared instance.
 */
package com.garvezo.pulsometer.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class HeartRateFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Created lazily by getInstance and never cleared in this class; peekInstance returns it
	 * without creating one.
	 */
	private static HeartRateFragment singletonInstance = null;

	/**
	 * Divisor for both percentages; refreshMaxBpm draws nothing unless it is positive.
	 */
	private int maxBpm = 100;
	private TextView maxBpmView = null;
	private TextView maxBpmPercentView = null;
	private TextView currentBpmPercentView = null;
	private TextView currentBpmSymbolView;
	private TextView currentBpmView;
	private TextView maxBpmSymbolView;
	/**
	 * When true, the main current view shows raw bpm and the small view shows the percentage; when
	 * false they swap. showMaxAsPercent does the same for the maximum views.
	 */
	private boolean showPercent = true;
	private int currentBpm = 0;
	private boolean showMaxAsPercent = true;
	private TextView aerobicTimeView;
	private TextView fatBurnTimeView;
	/**
	 * Highest bpm of the session; refreshCurrentBpm draws nothing while it is zero or less.
	 */
	private int maxSessionBpm;

	public HeartRateFragment()
	{
	}

	public static HeartRateFragment getInstance()
	{
		if (singletonInstance == null)
		{
			singletonInstance = new HeartRateFragment();
		}

		return singletonInstance;
	}

	public synchronized static HeartRateFragment peekInstance()
	{
		return singletonInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState)
	{
		super.onViewCreated(rootView, savedInstanceState);

		currentBpmPercentView = (TextView) rootView.findViewById(R.id.tx_mediaActual_por);
		currentBpmSymbolView = (TextView) rootView.findViewById(R.id.tx_mediaActual_simbol);
		currentBpmView = (TextView) rootView.findViewById(R.id.tx_mediaActual);
		maxBpmView = (TextView) rootView.findViewById(R.id.tx_fcmaxima);
		maxBpmPercentView = (TextView) rootView.findViewById(R.id.tx_fcmaxima_por);
		maxBpmSymbolView = (TextView) rootView.findViewById(R.id.tx_fcmaxima_simbol);

		aerobicTimeView = (TextView) rootView.findViewById(R.id.tx_totaltmzona_aerobico);
		fatBurnTimeView =  (TextView) rootView.findViewById(R.id.tx_totaltmzona_qgrasa);

		currentBpmView.setOnClickListener(this);
		maxBpmView.setOnClickListener(this);
		// Restores values only when the fragment is recreated from a saved state, then redraws
		// both groups. A missing maximum defaults to 1 so the percentages can still be computed.
		if (savedInstanceState == null) return;
		currentBpm = savedInstanceState.getInt("MEDIDA_FC_TOTAL", 0);
		maxBpm = savedInstanceState.getInt("FC_MAXIMO", 1);
		maxSessionBpm = savedInstanceState.getInt("FC_MAXIMO_SESION", 0);
		refreshCurrentBpm();
		refreshMaxBpm();
	}

	/**
	 * Each view is null-checked because reset can be called before onViewCreated. It clears the
	 * session and current values but keeps maxBpm and both display modes.
	 */
	public void reset()
	{
		if (maxBpmView != null)
		{
			maxBpmView.setText("0");
		}
		if (currentBpmView != null)
		{
			currentBpmView.setText("0");
		}
		if (currentBpmPercentView != null)
		{
			currentBpmPercentView.setText("0");
		}
		if (maxBpmPercentView != null)
		{
			maxBpmPercentView.setText("0");
		}
		if (aerobicTimeView != null)
		{
			aerobicTimeView.setText("00:00:00");
		}
		if (fatBurnTimeView != null)
		{
			fatBurnTimeView.setText("00:00:00");
		}
		maxSessionBpm = 0;
		currentBpm = 0;
	}

	/**
	 * Needs the views from onViewCreated. Resetting maxSessionBpm here stops refreshCurrentBpm
	 * from drawing until setMaxBpmValues supplies a positive session maximum again.
	 */
	public void updateTimes(long aerobicTimeMillis, long fatBurnTimeMillis)
	{
		aerobicTimeView.setText(formatTime(aerobicTimeMillis));
		fatBurnTimeView.setText(formatTime(fatBurnTimeMillis));
		maxSessionBpm = 0;
	}

	private String formatTime(long time)
	{
		// Splits milliseconds into hours, minutes and seconds, each padded to two digits; hours of
		// 10 or more print in full. Example: 3723000 gives h = 1, m = 2 and s = 3, so the result
		// is "01:02:03".
		int h = (int)time / 3600000;
		int m = (int)(time - (h * 3600000)) / 60000;
		int s = (int)(time - (h * 3600000) - (m * 60000)) / 1000;
		return (h < 10 ? (h == 0 ? "00" : "0"+h) : h+"") + ((":")
				+ (m < 10 ? (m == 0 ? "00" : "0"+m) : m))+":"
				+ (s < 10 ? "0"+s : s+"");
	}

	private void refreshMaxBpm()
	{
		if (maxBpm > 0) {
			// Example: a session maximum of 150 with maxBpm 200 shows "150" large and "75%" small,
			// or "75" large and "150" small once toggled. Integer division truncates, so 151 also
			// gives 75.
			maxBpmView.setText(showMaxAsPercent ? String.valueOf(maxSessionBpm) : String.valueOf((maxSessionBpm * 100) / maxBpm));
			maxBpmPercentView.setText((showMaxAsPercent) ? String.valueOf((maxSessionBpm * 100) / maxBpm) + "%" : String.valueOf(maxSessionBpm));
			// Beside a raw value the symbol shows the bpm label in one color; beside a percentage
			// it shows "%" in another.
			maxBpmSymbolView.setText((showMaxAsPercent) ? getResources().getString(R.string.main_fragment_medidores1_fc) : "%");
			maxBpmSymbolView.setTextColor((showMaxAsPercent) ? getResources().getColor(R.color.sandia) : getResources().getColor(R.color.manzana));
		}
	}

	public void setMaxBpmValues(int maxSessionBpm, int maxBpm)
	{
		this.maxSessionBpm = maxSessionBpm;
		this.maxBpm = maxBpm;
		refreshMaxBpm();
	}

	public void setCurrentBpmValues(int currentBpm, int maxBpm)
	{
		this.currentBpm = currentBpm;
		this.maxBpm = maxBpm;
		refreshCurrentBpm();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		// Redraws the maximum views each time the fragment becomes visible again.
		if (hidden == false)
		{
			refreshMaxBpm();
		}
		super.onHiddenChanged(hidden);
	}

	private void refreshCurrentBpm()
	{
		if (maxSessionBpm > 0)
		{
			// Same layout as refreshMaxBpm: for example, current 120 with maxBpm 200 shows "120"
			// and "60%", swapped when showPercent is false.
			currentBpmView.setText((showPercent) ? String.valueOf(currentBpm) : String.valueOf((currentBpm * 100) / maxBpm));
			currentBpmPercentView.setText((showPercent) ? String.valueOf((currentBpm * 100) / maxBpm) + "%" : String.valueOf(currentBpm));
			currentBpmSymbolView.setText((showPercent) ? getResources().getString(R.string.main_fragment_medidores1_fc) : "%");
			currentBpmSymbolView.setTextColor((showPercent) ? getResources().getColor(R.color.sandia) : getResources().getColor(R.color.manzana));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_medidores1, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * Called by clicks in FCMax or BPM
	 */
	@Override
	public void onClick(View v)
	{
		try
		{
			// Logging is best effort. A view without a resource name throws NotFoundException,
			// which is ignored so the toggle below still runs.
			String crap = String.format("onClick(..) %s", getResources().getResourceName(v.getId()));
			AppLogger.error("[FRAGMENTMED01]", crap);
		}catch(Resources.NotFoundException r)
		{}
		switch(v.getId())
		{
			case R.id.tx_mediaActual:
				showPercent = showPercent ? false : true;
				refreshCurrentBpm();
			break;
			case R.id.tx_fcmaxima:
				showMaxAsPercent = showMaxAsPercent ?  false : true;
				refreshMaxBpm();
			break;
			default:break;
		}
	}
}

/*
 * Shows the live pulse and its percentage of the user's maximum, plus a session clock whose text
 * the injected tick listener writes. The screen pushes the pulse and ambient mode through setters
 * that keep the values in fields and redraw through show, so a recreated view gets them back in
 * onCreateView. Before a view exists, or after it is destroyed, show and refresh do nothing. The
 * play/pause button is forwarded to the MainActivityWear set by setCallbacks.
 */
package com.garvezo.pulsometerforwear.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import com.garvezo.pulsometerforwear.MainActivityWear;
import com.garvezo.pulsometerforwear.R;
import com.garvezo.pulsometerforwear.utils.MathUtils;
import com.garvezo.pulsometerforwear.utils.PreferenceStore;

/**
 * First card: the live pulse (bpm and % of the maximum, Karvonen when set) and the session clock
 * (each tick the MeasureListener sets its time), with the phone's play/pause button.
 */
public class WearSyncManager extends Fragment implements View.OnClickListener {
    private static WearSyncManager instance;

    /**
     * Attached to the chronometer only in onCreateView, so it must be set before the view is
     * built; refresh also calls it directly.
     */
    private Chronometer.OnChronometerTickListener measureListener;
    private MainActivityWear callbacks;
    private int heartRate;
    private boolean ambient;
    private int position;
    private TextView pulseView;
    private TextView percentView;
    private Chronometer chronometer;

    public static synchronized WearSyncManager getInstance() {
        if (instance == null)
            instance = new WearSyncManager();
        return instance;
    }

    public void setMeasureListener(Chronometer.OnChronometerTickListener listener) {
        this.measureListener = listener;
    }

    public void setCallbacks(MainActivityWear callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_sync, container, false);
        pulseView = (TextView) view.findViewById(R.id.txPulse);
        percentView = (TextView) view.findViewById(R.id.txPercent);
        chronometer = (Chronometer) view.findViewById(R.id.chrono);
        chronometer.setOnChronometerTickListener(measureListener);
        // The clock runs while the view exists, and onDestroyView stops it.
        chronometer.start();
        view.findViewById(R.id.playPause).setOnClickListener(this);
        show();
        // Fills the clock at once instead of at the first tick.
        refresh();
        return view;
    }

    @Override
    public void onClick(View view) {
        // Without callbacks a click is dropped.
        if (callbacks != null)
            callbacks.onClickCircularButtonFromFragment(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopped before the reference is cleared, since the nulls below make show and refresh
        // return early.
        chronometer.stop();
        pulseView = null;
        percentView = null;
        chronometer = null;
    }

    /**
     * A pulse of 0 or less (none yet, or lost) shows "--".
     */
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
        show();
    }

    public void setAmbient(boolean ambient) {
        this.ambient = ambient;
        show();
    }

    /**
     * The card's place in the pager (0 is this card); shown again it is refreshed.
     */
    public void setPosition(int position) {
        this.position = position;
        if (position == 0)
            refresh();
    }

    /**
     * Shows the session time now, without waiting for the next tick.
     */
    public void refresh() {
        if (chronometer != null && measureListener != null)
            measureListener.onChronometerTick(chronometer);
    }

    public void reset() {
        heartRate = 0;
        show();
    }

    private void show() {
        if (pulseView == null)
            return;
        // White in ambient mode, otherwise the card's fixed colour.
        pulseView.setTextColor(ambient ? Color.WHITE : 0xFFE53935);
        if (heartRate <= 0) {
            pulseView.setText(R.string.tx_no_value);
            percentView.setText(R.string.tx_bpm);
            return;
        }
        pulseView.setText(String.valueOf(heartRate));
        // The maximum defaults to 140 when none is stored.
        int max = PreferenceStore.getInt("FC_MAXIMO_USUARIO", 140);
        // The plain percent uses integer division: 126 bpm with a maximum of 140 gives 126*100/140
        // = 90. With UTILIZAR_KARVONEN set, the figure comes from MathUtils.karvonenPercent, which
        // also takes the resting pulse from minHeartRate.
        int percent = PreferenceStore.getBoolean("UTILIZAR_KARVONEN", false)
                ? MathUtils.karvonenPercent(heartRate, max, minHeartRate())
                : heartRate * 100 / max;
        // The bpm label, a middle dot and the percent.
        percentView.setText(getString(R.string.tx_bpm) + " · " + percent + "%");
    }

    private static int minHeartRate() {
        // The value may be stored as text (e.g. "60" gives 60). A non-numeric string or a value of
        // another type throws, and the int read is tried next.
        try {
            return Integer.parseInt(PreferenceStore.getString("FC_MINIMO_USUARIO", "68"));
        } catch (Exception e) {
            try {
                return PreferenceStore.getInt("FC_MINIMO_USUARIO", 68);
            } catch (Exception e2) {
                // Emptied in the settings: neither a number nor an int.
                return 68;
            }
        }
    }
}

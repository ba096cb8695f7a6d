/*
 * Stores the latest average, maximum, calories and zone from setMeasures and writes them into four
 * labelled text views. The values persist in the shared instance, so a card rebuilt later shows
 * the last measures at once.
 */
package com.garvezo.pulsometerforwear.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvezo.pulsometerforwear.R;

/**
 * The session's measures: average and maximum pulse, calories and the current zone.
 */
public class HeartRateMonitor extends Fragment {
    private static HeartRateMonitor instance;

    private int average, max, calories, zone = -1;
    /**
     * False until the first setMeasures, so the card keeps its layout text instead of showing
     * zeros.
     */
    private boolean measured;
    private TextView averageView, maxView, caloriesView, zoneView;

    public static synchronized HeartRateMonitor getInstance() {
        if (instance == null)
            instance = new HeartRateMonitor();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_measures, container, false);
        averageView = (TextView) view.findViewById(R.id.txAverage);
        maxView = (TextView) view.findViewById(R.id.txMax);
        caloriesView = (TextView) view.findViewById(R.id.txCalories);
        zoneView = (TextView) view.findViewById(R.id.txZone);
        show();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        averageView = null;
    }

    public void setMeasures(int average, int max, int calories, int zone) {
        this.average = average;
        this.max = max;
        this.calories = calories;
        this.zone = zone;
        this.measured = true;
        show();
    }

    private void show() {
        if (averageView == null || !measured)
            return;
        // Each line joins a label string and a number. For example, setMeasures(120, 165, 340, 3)
        // writes the average label then 120, the max label then 165, 340 then the calories label,
        // and the zone label then 3; a zone of -1 shows the no-value text.
        averageView.setText(getString(R.string.tx_average) + " " + average);
        maxView.setText(getString(R.string.tx_max) + " " + max);
        caloriesView.setText(calories + " " + getString(R.string.tx_calories));
        zoneView.setText(getString(R.string.tx_zone) + " " + (zone < 0 ? getString(R.string.tx_no_value) : String.valueOf(zone)));
    }
}

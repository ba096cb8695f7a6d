/*
 * Holds the last strap and watch battery levels in fields and writes them into two text views
 * whenever a level changes or the view is created. Levels that arrive while no view exists are
 * kept and shown on the next onCreateView.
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
 * Battery levels (%) of the strap and of the watch; -1 is unknown.
 */
public class BatteryMonitor extends Fragment {
    private static BatteryMonitor instance;

    /**
     * Both levels start at -1, so the card shows the no-value text until a level arrives.
     */
    private int sensorLevel = -1, watchLevel = -1;
    private TextView sensorView, watchView;

    public static synchronized BatteryMonitor getInstance() {
        if (instance == null)
            instance = new BatteryMonitor();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_battery, container, false);
        sensorView = (TextView) view.findViewById(R.id.txBatterySensor);
        watchView = (TextView) view.findViewById(R.id.txBatteryWatch);
        show();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sensorView = null;
    }

    public void setSensorLevel(int level) {
        sensorLevel = level;
        show();
    }

    public void setWatchLevel(int level) {
        watchLevel = level;
        show();
    }

    private void show() {
        // Skipped while the view is not built; onCreateView then shows the stored levels.
        if (sensorView == null)
            return;
        sensorView.setText(sensorLevel < 0 ? getString(R.string.tx_no_value) : sensorLevel + "%");
        watchView.setText(watchLevel < 0 ? getString(R.string.tx_no_value) : watchLevel + "%");
    }
}

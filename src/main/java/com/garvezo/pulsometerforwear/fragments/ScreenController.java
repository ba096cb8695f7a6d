/*
 * Inflates the settings card and routes its buttons to whichever SensorController was set. Taps
 * pass the view id and a long press passes the view itself. The single instance keeps its
 * callbacks across view rebuilds.
 */
package com.garvezo.pulsometerforwear.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvezo.pulsometerforwear.R;
import com.garvezo.pulsometerforwear.SensorController;

/**
 * The settings card: sensor choice and settings buttons (a long press on the sensor button goes to
 * SensorController.onLongClickListener).
 */
public class ScreenController extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    private static ScreenController instance;

    private SensorController callbacks;

    public static synchronized ScreenController getInstance() {
        if (instance == null)
            instance = new ScreenController();
        return instance;
    }

    public void setCallbacks(SensorController callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_screen, container, false);
        // Only the config button takes long presses; the preferences button reacts to taps alone.
        view.findViewById(R.id.imageButtonConfig).setOnClickListener(this);
        view.findViewById(R.id.imageButtonConfig).setOnLongClickListener(this);
        view.findViewById(R.id.imageButtonPreferences).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // With no callbacks set, taps are ignored.
        if (callbacks != null)
            callbacks.onButtonClick(view.getId());
    }

    @Override
    public boolean onLongClick(View view) {
        if (callbacks != null)
            callbacks.onLongClickListener(view);
        // Returning true consumes the long press, so the same press does not also fire onClick.
        return true;
    }
}

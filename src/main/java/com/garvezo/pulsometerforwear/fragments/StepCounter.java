/*
 * Listens to the step counter sensor only between onResume and onPause and writes each reading
 * into the card's text view. The reading is the counter's total since the last reboot, as Android
 * reports it, not the steps taken since the card opened.
 */
package com.garvezo.pulsometerforwear.fragments;

import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvezo.pulsometerforwear.R;

/**
 * The watch's step counter while the card is shown ("--" on a watch without one).
 */
public class StepCounter extends Fragment implements SensorEventListener {
    private static StepCounter instance;

    private TextView stepsView;

    public static synchronized StepCounter getInstance() {
        if (instance == null)
            instance = new StepCounter();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_steps, container, false);
        stepsView = (TextView) view.findViewById(R.id.txSteps);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorManager manager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // On a watch without a step counter, nothing is registered and the text keeps its layout
        // value.
        if (sensor != null)
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        // Unregistering on pause stops sensor updates, and the battery they cost, while the card
        // is not in the foreground.
        super.onPause();
        ((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The cast drops the fraction of the float reading, so 1234.0 shows as 1234.
        if (stepsView != null)
            stepsView.setText(String.valueOf((int) event.values[0]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

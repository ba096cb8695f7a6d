/*
 * Shows the calorie count and the time spent below, in and above the target zone for an exercise
 * session. It keeps the most recently made fragment in a static field so other code can reach it
 * through getInstance. The views are looked up in onViewCreated. setCalories and resetValues write
 * to them, while updateZoneTimes skips any view not yet found. The calorie value is also kept in a
 * field, so a view inflated again shows the last count rather than zero.
 */
package com.garvezo.pulsometer.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.AutoResizeTextView;
import com.garvezo.pulsometer.R;

/**
 * Un fragmento simple para mostrar las calorias del ejercicio y el tiempo en las diferentes zonas.
 * <p>
 * Use the {@link CaloriesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CaloriesFragment extends Fragment {
    private TextView caloriesView = null;
    private AutoResizeTextView inZoneTimeView = null;
    private AutoResizeTextView aboveZoneTimeView = null;
    private AutoResizeTextView belowZoneTimeView = null;

    /**
     * Last accepted count; onViewCreated copies it into the freshly found view, so the number
     * survives the view being rebuilt.
     */
    private int calories = 0;

    /**
     * Holds the fragment made by the latest newInstance call, which replaces any earlier one.
     * getInstance returns null until newInstance has run once, and again once that fragment is destroyed.
     */
    private static CaloriesFragment instance = null;

    /**
     * Replaces the static instance under the class lock and stores the three values in the
     * argument bundle under the keys param1, param2 and param3.
     */
    public static synchronized CaloriesFragment newInstance(int inZone, int aboveZone, float timeElapsed) {
        instance = new CaloriesFragment();
        Bundle args = new Bundle();
        args.putInt("param1", inZone);
        args.putInt("param2", aboveZone);
        args.putFloat("param3", timeElapsed);
        instance.setArguments(args);

        return instance;
    }

    public static synchronized CaloriesFragment getInstance() {
        return instance;
    }

    public CaloriesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medidores2, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        caloriesView = (TextView) v.findViewById(R.id.tx_calorias);
        caloriesView.setText(String.valueOf(calories));

        inZoneTimeView = (AutoResizeTextView) v.findViewById(R.id.tx_tmEnZona);
        aboveZoneTimeView = (AutoResizeTextView) v.findViewById(R.id.tx_tmEncimaZona);
        belowZoneTimeView = (AutoResizeTextView) v.findViewById(R.id.tx_tmDebajoZona);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        synchronized (CaloriesFragment.class) {
            // Only the registered fragment clears the field, so an older fragment destroyed after
            // a newer newInstance call leaves the newer one reachable.
            if (instance == this) instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
    }

    @SuppressLint("SetTextI18n")
    public void resetValues() {

        // setCalories(0) also resets the stored count, so a view rebuilt later shows 0 instead of
        // the previous value.
        try {
            caloriesView.setText("0");
            inZoneTimeView.setText("00:00:00");
            belowZoneTimeView.setText("00:00:00");
            aboveZoneTimeView.setText("00:00:00");
            setCalories(0);
        } catch (NullPointerException ex) {
            // Views not created yet
        }
    }


    /**
     * Negative values are ignored and leave both the field and the view as they were; caloriesView
     * is used without a check, so this needs onViewCreated to have run.
     */
    public void setCalories(int value) {
        if (value >=0) {
            this.calories = value;
            caloriesView.setText(String.valueOf(value));
        }
    }

    public void updateZoneTimes(long blz, long inz, long abz) {
        if (belowZoneTimeView != null) belowZoneTimeView.setText(Utils2.formatHms(blz));
        if (inZoneTimeView != null) inZoneTimeView.setText(Utils2.formatHms(inz));
        if (aboveZoneTimeView != null) aboveZoneTimeView.setText(Utils2.formatHms(abz));
    }
}

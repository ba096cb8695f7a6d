/*
 * Shows the activity names from a string array as a single-choice list and forwards the tapped
 * position to the host activity. One shared instance is created lazily and reused, and the list is
 * rebuilt from resources each time the view is created.
 */
package com.garvezo.pulsometerforwear.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvezo.pulsometerforwear.R;

/**
 * The activity types (the phone's list, by index); the one picked goes to the screen
 * (ItemSelectedListener).
 */
public class ActivityRepository extends Fragment implements AdapterView.OnItemClickListener {
    private static ActivityRepository instance;

    public static synchronized ActivityRepository getInstance() {
        if (instance == null)
            instance = new ActivityRepository();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_activities, container, false);
        ListView list = (ListView) view.findViewById(R.id.activityList);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.deportes)));
        list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A host that does not implement ItemSelectedListener gets no callback, so the tap is
        // ignored. The int position is widened to the long the interface takes.
        if (getActivity() instanceof ItemSelectedListener)
            ((ItemSelectedListener) getActivity()).onItemSelected(position);
    }
}

/*
 * Wires the sensor list to the activity once the watch layout exists, and turns a tap into a
 * stored choice. The activity's devices and deviceNames lists run in step by index, so one list
 * position picks both the device and the name shown for it.
 */
package com.garvezo.pulsometerforwear;

import android.app.Activity;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvezo.pulsometerforwear.utils.PreferenceStore;

import java.util.ArrayList;

/**
 * The sensor list of SelectSensorActivity, once its layout is inflated; the strap picked is kept
 * ("ID_SENSOR" its address, "NAME_SENSOR" its name) and the screen closes with RESULT_OK.
 */
class LayoutInflatedListener implements WatchViewStub.OnLayoutInflatedListener, AdapterView.OnItemClickListener {
    final SelectSensorActivity activity;

    LayoutInflatedListener(SelectSensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutInflated(WatchViewStub stub) {
        activity.deviceList = (ListView) stub.findViewById(R.id.sensorList);
        // Scan results may come in before the layout, so whichever side runs first creates the
        // shared list. The adapter wraps this same list, so names added later appear after
        // notifyDataSetChanged.
        if (activity.deviceNames == null)
            activity.deviceNames = new ArrayList<String>();
        activity.deviceAdapter = new ArrayAdapter<String>(activity, R.layout.list_item_sensor, R.id.name, activity.deviceNames);
        activity.deviceList.setAdapter(activity.deviceAdapter);
        activity.deviceList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.stopScan();
        PreferenceStore.putString("ID_SENSOR", activity.devices.get(position).getAddress());
        PreferenceStore.putString("NAME_SENSOR", activity.deviceNames.get(position));
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

/*
 * Keeps the strap name, pulse state and phone link state in fields and writes them to three text
 * views through show. This happens both when the view is created and on every setter call. Values
 * set while no view exists are kept and appear when the card is next built.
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
 * The strap (its name, pulse received or lost) and the phone link.
 */
public class DeviceStatusMonitor extends Fragment {
    private static DeviceStatusMonitor instance;

    private String sensorName;
    /**
     * A boxed Boolean, so null can mean no pulse report yet; show then leaves the status text as
     * laid out.
     */
    private Boolean pulseOk;
    private boolean phoneConnected;
    private TextView nameView, statusView, phoneView;

    public static synchronized DeviceStatusMonitor getInstance() {
        if (instance == null)
            instance = new DeviceStatusMonitor();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_status, container, false);
        nameView = (TextView) view.findViewById(R.id.txSensorName);
        statusView = (TextView) view.findViewById(R.id.txStatus);
        phoneView = (TextView) view.findViewById(R.id.txPhone);
        show();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        nameView = null;
    }

    public void setSensorName(String name) {
        sensorName = name;
        show();
    }

    public void setPulseOk(boolean ok) {
        pulseOk = ok;
        show();
    }

    public void setPhoneConnected(boolean connected) {
        phoneConnected = connected;
        show();
    }

    private void show() {
        if (nameView == null)
            return;
        // A null name leaves the text as laid out. The phone line is always written, and before
        // any call it shows not connected.
        if (sensorName != null)
            nameView.setText(sensorName);
        if (pulseOk != null)
            statusView.setText(pulseOk ? R.string.tx_pulse_ok : R.string.tx_pulse_fail);
        phoneView.setText(phoneConnected ? R.string.tx_phone : R.string.tx_msg_nohandleddeviceconn);
    }
}

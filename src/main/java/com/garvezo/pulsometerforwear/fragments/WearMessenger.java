/*
 * Keeps one shared controls card whose flags (connecting, strap connected, session started,
 * paused) and status text the screen sets through the setters and on* callbacks. Each of them ends
 * in updateButtons, which redraws the card from those flags. Calls made while no view exists only
 * store state, and onCreateView applies it when the view is built. Clicks go the other way: the
 * button's view id is handed to the hosting activity when that activity is a SensorController.
 */
package com.garvezo.pulsometerforwear.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvezo.pulsometerforwear.R;
import com.garvezo.pulsometerforwear.SensorController;

/**
 * The controls card: connect the strap, play/pause, and stop (offered only while paused). The
 * buttons go to the screen (SensorController.onButtonClick); the screen tells the card the state.
 */
public class WearMessenger extends Fragment implements View.OnClickListener {
    /**
     * Created lazily by the synchronized getInstance, so all callers share the same state.
     */
    private static WearMessenger instance;

    private boolean connecting, sensorConnected, sessionStarted, paused;
    /**
     * A string resource id, shown as is by updateButtons; it starts as disconnected.
     */
    private int status = R.string.tx_disconnected;
    private TextView statusView;
    private Button connectButton, playButton, stopButton;

    public static synchronized WearMessenger getInstance() {
        if (instance == null)
            instance = new WearMessenger();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_controls, container, false);
        statusView = (TextView) view.findViewById(R.id.txControlStatus);
        connectButton = (Button) view.findViewById(R.id.btn_conectar);
        playButton = (Button) view.findViewById(R.id.btn_play);
        stopButton = (Button) view.findViewById(R.id.btn_stop);
        connectButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        // Applies state that was set before the view existed.
        updateButtons();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // updateButtons checks only statusView, so clearing it is what makes later state changes
        // skip the destroyed buttons.
        statusView = null;
    }

    @Override
    public void onClick(View view) {
        // Any other host gets no reaction to clicks.
        if (getActivity() instanceof SensorController)
            ((SensorController) getActivity()).onButtonClick(view.getId());
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
        updateButtons();
    }

    public void onConnectRequested() {
        // Changes only the text; the connecting flag is set separately through setConnecting.
        status = R.string.tx_connecting;
        updateButtons();
    }

    public void onSensorConnected() {
        connecting = false;
        sensorConnected = true;
        status = R.string.tx_connected;
        updateButtons();
    }

    public void onSensorDisconnected() {
        connecting = false;
        sensorConnected = false;
        status = R.string.tx_disconnected;
        updateButtons();
    }

    public void onSessionStarted() {
        sessionStarted = true;
        paused = false;
        status = R.string.tx_session_running;
        updateButtons();
    }

    public void onSessionPaused() {
        paused = true;
        status = R.string.tx_session_paused;
        updateButtons();
    }

    public void onSessionStopped() {
        sessionStarted = false;
        paused = false;
        status = R.string.tx_session_stopped;
        updateButtons();
    }

    public void onStoppedByUser() {
        // Only the text changes; the session flags stay as they are.
        status = R.string.tx_stopped_by_user;
        updateButtons();
    }

    /**
     * Clears the session and connecting flags but keeps sensorConnected and the status text.
     */
    public void resetControls() {
        connecting = false;
        sessionStarted = false;
        paused = false;
        updateButtons();
    }

    public void resetStatus() {
        status = sensorConnected ? R.string.tx_connected : R.string.tx_disconnected;
        updateButtons();
    }

    public void updateButtons() {
        if (statusView == null)
            return;
        statusView.setText(status);
        // For example, with the strap connected and a session started and paused, connect is
        // disabled, play is enabled and labelled Play, and stop is shown. Play stays enabled
        // during a session even after the strap drops, so the session can still be paused or
        // resumed.
        connectButton.setEnabled(!sessionStarted && !connecting);
        playButton.setEnabled(sensorConnected || sessionStarted);
        playButton.setText(sessionStarted && !paused ? R.string.tx_pause : R.string.tx_play);
        stopButton.setVisibility(sessionStarted && paused ? View.VISIBLE : View.GONE);
    }
}

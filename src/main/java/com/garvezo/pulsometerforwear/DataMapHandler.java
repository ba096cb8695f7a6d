/*
 * Dispatches one data map on its "type" string, writing the shared session fields of
 * MainActivityWear and driving its sensorController, syncManager and heartRateMonitor. The session
 * commands go through phoneSession, which turns the phone's commit string into a start, pause or
 * stop. A type with no case here is ignored.
 */
package com.garvezo.pulsometerforwear;

import android.view.View;

import com.garvezo.pulsometerforwear.utils.PreferenceStore;
import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;

/**
 * One /pulse data map from the phone (or the watch's own pulses, see WearSender), applied to the
 * screen on the UI thread.
 */
class DataMapHandler implements Runnable {
    final MainActivityWear activity;
    final DataMap dataMap;

    DataMapHandler(MainActivityWear activity, DataMap dataMap) {
        this.activity = activity;
        this.dataMap = dataMap;
    }

    @Override
    public void run() {
        String type = dataMap.getString("type");
        // A map without a type is dropped, because a switch on a null string would throw
        // NullPointerException.
        if (type == null)
            return;
        switch (type) {
            case "okConfirmation":
            case "play_pause":
                // Both types carry the session state in typeCommit, and a missing commit is
                // dropped inside phoneSession.
                phoneSession(dataMap.getString("typeCommit"));
                break;
            case "stop":
                phoneSession("stop");
                break;
            case "connected":
                activity.phoneConnected = true;
                activity.deviceStatus.setPhoneConnected(true);
                if (activity.messageView != null)
                    activity.messageView.setVisibility(View.GONE);
                break;
            case "data":
                DataMap data = dataMap.getDataMap("com.melvotra.wear.DATA_KEY");
                if (data == null)
                    break;
                activity.phoneConnected = true;
                activity.deviceStatus.setPhoneConnected(true);
                // This guard makes onSessionStarted run once, on the first data map of a phone
                // session the watch had not yet marked as started.
                if (!activity.sessionStarted) {
                    activity.sessionStarted = true;
                    activity.sensorController.onSessionStarted();
                }
                activity.syncManager.setHeartRate(data.getInt("PULSE"));
                // CRONO is the elapsed time in milliseconds; for example, now at 100000 with CRONO
                // 30000 gives a startTime of 70000, which MeasureListener shows as 00:00:30.
                if (data.getLong("CRONO") > 0) {
                    // The phone's clock gives the start time; syncStartTime keeps it.
                    activity.restoredFromService = true;
                    activity.startTime = System.currentTimeMillis() - data.getLong("CRONO");
                }
                // Measures are applied only when an average or a maximum has arrived, so a map
                // carrying zeros for both leaves the monitor untouched.
                if (data.getInt("MEDIA_FC") > 0 || data.getInt("MAX_FC") > 0)
                    activity.heartRateMonitor.setMeasures(data.getInt("MEDIA_FC"), data.getInt("MAX_FC"),
                            data.getInt("CALORIAS"), data.getInt("ZONA_ACTUAL"));
                activity.syncManager.refresh();
                break;
            case "pulses":
                ArrayList<Integer> pulses = dataMap.getIntegerArrayList("com.melvotra.wear.PULSES_KEY");
                // Only the newest pulse, the last in the list, is shown; a null or empty list
                // changes nothing.
                if (pulses != null && !pulses.isEmpty())
                    activity.syncManager.setHeartRate(pulses.get(pulses.size() - 1));
                break;
            case "ACTIVITY_CHANGE":
                activity.activityId = dataMap.getInt("ACTIVITY_CHANGE");
                break;
            case "userdata":
                // Reads the preferences that WearClient.handleDataMap writes before it passes the
                // map on; the current field is the default when a key is absent.
                activity.maxHeartRate = PreferenceStore.getInt("FC_MAXIMO_USUARIO", activity.maxHeartRate);
                activity.useKarvonen = PreferenceStore.getBoolean("UTILIZAR_KARVONEN", activity.useKarvonen);
                break;
            default:
                break;
        }
    }

    /**
     * The phone's session state: "first_play"/"play" running, "pause" paused, "stop" ended; an
     * empty commit confirms a command (OPENAPP, activity change).
     */
    private void phoneSession(String commit) {
        // A null commit leaves all state and the screen unchanged.
        if (commit == null)
            return;
        switch (commit) {
            case "first_play":
            case "play":
                activity.phoneConnected = true;
                activity.sessionStarted = true;
                activity.paused = false;
                activity.sensorController.onSessionStarted();
                break;
            case "pause":
                activity.phoneConnected = true;
                activity.paused = true;
                activity.sensorController.onSessionPaused();
                break;
            case "stop":
                // Stop clears the start time and the restored flag so the next session's clock
                // starts from zero, then resets the controls and the sync state.
                activity.sessionStarted = false;
                activity.paused = false;
                activity.startTime = 0L;
                activity.restoredFromService = false;
                activity.sensorController.onSessionStopped();
                activity.sensorController.resetControls();
                activity.syncManager.reset();
                break;
            default:
                // Any other commit, including the empty one, counts as a confirmation: it shows
                // success and returns before the refresh below.
                MainActivityWear.showSuccessConfirmation(activity);
                return;
        }
        // Start, pause and stop all end here, so the card shows the new state.
        activity.syncManager.refresh();
    }
}

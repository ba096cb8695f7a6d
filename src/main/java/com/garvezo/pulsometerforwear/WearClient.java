package com.garvezo.pulsometerforwear;

import android.content.Context;
import android.os.Bundle;

import com.garvezo.pulsometerforwear.services.ActivitySyncService;
import com.garvezo.pulsometerforwear.utils.Logger;
import com.garvezo.pulsometerforwear.utils.PreferenceStore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * The watch's end of the link with the phone (the phone's end is WearDriver): data items to the
 * phone on /pulse-for-handled, each with its "type"; the phone's /pulse items come in through
 * NotificationUpdateService to handleDataMap.
 */
public class WearClient implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "[WEAR_CLIENT]";
    private static final WearClient callbacks = new WearClient();
    private static GoogleApiClient client;
    private static ApiClientListener apiClientListener;
    private static SensorController sensorController;
    private static ActivityStateListener activityStateListener;
    private static ResumeListener resumeListener;

    private WearClient() {
    }

    public static synchronized void init(Context context) {
        client = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener(callbacks)
                .build();
    }

    public static synchronized GoogleApiClient getClient() {
        return client;
    }

    /**
     * Connects, and a running sync asks the phone for its UUIDs (calls made before the connection
     * is up are queued by the client).
     */
    public static synchronized void connect() {
        if (!client.isConnected() && !client.isConnecting())
            client.connect();
        requestUuidsIfSyncing();
    }

    public static void setApiClientListener(ApiClientListener listener) {
        apiClientListener = listener;
    }

    public static void setSensorController(SensorController controller) {
        sensorController = controller;
    }

    public static void setActivityStateListener(ActivityStateListener listener) {
        activityStateListener = listener;
    }

    public static void setResumeListener(ResumeListener listener) {
        resumeListener = listener;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.info(TAG, "Conectado");
        if (apiClientListener != null)
            apiClientListener.onConnected(bundle);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.warn(TAG, "Conexión suspendida");
        if (apiClientListener != null)
            apiClientListener.onConnectionSuspended(cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.error(TAG, "Conexión fallida");
        if (apiClientListener != null)
            apiClientListener.onConnectionFailed(connectionResult);
    }

    /**
     * ActivitySyncService waits for the phone's UUID list (the phone answers "UUIDS").
     */
    private static void requestUuidsIfSyncing() {
        if (PulsometerForWear.isServiceRunning(ActivitySyncService.class))
            sendCommand("UUIDS");
    }

    /**
     * A /pulse data map from the phone: "userdata" is stored under the preference keys the watch
     * reads; every map then goes to the screen.
     */
    public static void handleDataMap(DataMap dataMap) {
        if ("userdata".equals(dataMap.getString("type")) && dataMap.getDataMap("USER_DATA") != null) {
            DataMap user = dataMap.getDataMap("USER_DATA");
            PreferenceStore.putInt("FC_MAXIMO_USUARIO", user.getInt("FC_MAX"));
            PreferenceStore.putString("FC_MINIMO_USUARIO", String.valueOf(user.getInt("FC_MIN")));
            PreferenceStore.putFloat("V02MAX", user.getFloat("V02MAX"));
            PreferenceStore.putInt("SEXO", user.getInt("SEXO"));
            PreferenceStore.putBoolean("UTILIZAR_KARVONEN", user.getBoolean("USE_KARVONEN"));
            PreferenceStore.putInt("ACTIVIDAD_ACTUAL_ID", user.getInt("ACTIVITY_SELECTED"));
            PreferenceStore.putBoolean("ZONAPERSONAL_ACTIVADA", user.getBoolean("ZONAPERSONAL_ACTIVADA"));
            PreferenceStore.putInt("ZONA_PERSONAL_DESDE", user.getInt("ZONA_PERSONAL_DESDE"));
            PreferenceStore.putInt("ZONA_PERSONAL_HASTA", user.getInt("ZONA_PERSONAL_HASTA"));
            PreferenceStore.putInt("PESO", user.getInt("PESO"));
            PreferenceStore.putInt("EDAD", user.getInt("EDAD"));
            PreferenceStore.putBoolean("REC_RRINTERVALS_IN_ACTIVITY", user.getBoolean("REC_RRINTERVALS_IN_ACTIVITY"));
        }
        if (activityStateListener != null)
            activityStateListener.onDataMapReceived(dataMap);
    }

    /**
     * A command for the phone's session: "play", "pause", "stop", "OPENAPP", "UUIDS",
     * "requestDataUser"...
     */
    public static void sendCommand(String command) {
        PutDataMapRequest request = PutDataMapRequest.create("/pulse-for-handled");
        request.getDataMap().putString("type", command);
        // A time stamp makes each command a change, even when it repeats the last one.
        request.getDataMap().putLong("time", System.currentTimeMillis());
        send(request);
    }

    public static void sendActivityId(int activityId) {
        PutDataMapRequest request = PutDataMapRequest.create("/pulse-for-handled");
        request.getDataMap().putString("type", "activityChange");
        request.getDataMap().putInt("activityId", activityId);
        send(request);
    }

    /**
     * A standalone session starts: the phone is asked for the user's data (maximum heart rate,
     * zones, weight...), which handleDataMap stores.
     */
    public static void notifySessionStart() {
        sendCommand("requestDataUser");
    }

    public static void setActive(boolean active) {
        PutDataMapRequest request = PutDataMapRequest.create("/pulse-for-handled");
        request.getDataMap().putString("type", "isconnect");
        request.getDataMap().putBoolean("IS_CONNECTED", active);
        send(request);
    }

    public static void setAmbient(boolean ambient) {
        PutDataMapRequest request = PutDataMapRequest.create("/pulse-for-handled");
        request.getDataMap().putString("type", "ambient");
        request.getDataMap().putBoolean("IS_AMBIENT", ambient);
        send(request);
    }

    private static void send(PutDataMapRequest request) {
        Wearable.DataApi.putDataItem(client, request.asPutDataRequest());
    }
}

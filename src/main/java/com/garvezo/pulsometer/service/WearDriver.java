/*
 * Connects the phone app to a paired wearable through the Wearable Data API. The constructor
 * builds a GoogleApiClient, and connect() must be called before anything can be sent or received.
 * onConnected then registers this object as data listener, which disconnect() and
 * onConnectionSuspended undo. Items arriving on /pulse-for-handled are dispatched by their "type"
 * string into preference writes, app broadcasts and replies. Every outgoing message is a
 * PutDataMapRequest on /pulse tagged with "type" and written through sendRequest. The package's
 * Runnable helpers call back into apiClient, context, sendRequest, sendConfirmation and
 * autoStartIfConnected from handler posts or new threads.
 */
package com.garvezo.pulsometer.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.MainActivity;
import com.garvezo.pulsometer.Pulsometer;
import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.SharedDatabase;
import com.garvezo.pulsometer.util.Prefs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;

public class WearDriver implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,  ResultCallback, DataApi.DataListener {
    /**
     * Wearable.API is added only if it is available. ActivityRestarter also checks this client and
     * reconnects it directly.
     */
    final GoogleApiClient apiClient;
    final Context context;
    private boolean wearConnected;
    /**
     * Wall-clock time of the last pulses send that the ambient throttle in sendPulses let through;
     * the initial 0 lets the first call pass.
     */
    private long lastSendTime = 0;
    /**
     * Set to true the first time the wearable reports IS_CONNECTED true and never cleared in this
     * class, so autoStartIfConnected keeps honouring it after later disconnects.
     */
    private boolean hasConnected = false;

    public WearDriver(Context context) {
        this.context = context;
        apiClient = new GoogleApiClient.Builder(context)
                .addApiIfAvailable(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Connecting is asynchronous; the outcome arrives in onConnected or onConnectionFailed.
     */
    public void connect(){
        if(apiClient != null)
            apiClient.connect();
    }

    public void disconnect(){
        if(apiClient != null) {
            // The listener is removed while the client is still connected, mirroring the
            // registration in onConnected.
            Wearable.DataApi.removeListener(apiClient, this);
            apiClient.disconnect();
        }
    }
    /**
     * Items reach onDataChanged only after this registration, so nothing from the wearable is
     * received before the first successful connection.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Wearable.DataApi.addListener(apiClient, this);
    }
    /**
     * Removes the listener and reconnects; onConnected adds it back once the connection returns,
     * so it is not registered twice.
     */
    @Override
    public void onConnectionSuspended(int i) {
        AppLogger.warning("[WEAR_DRIVER]", "Conexión suspendida");
        Wearable.DataApi.removeListener(apiClient, this);
        apiClient.connect();
    }

    /**
     * Set by the wearable's "ambient" message; while it is true, sendPulses applies its
     * energy-saver throttle.
     */
    private boolean ambient;

    public boolean isAmbient(){
        return ambient;
    }
    /**
     * Only TYPE_CHANGED events on /pulse-for-handled are handled; other event types and paths are
     * skipped. Each item's "type" string selects the action, and types not listed do nothing. The
     * buffer is released after the loop.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent dataEvent : dataEvents) {
            if (dataEvent.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = dataEvent.getDataItem();
                if(item.getUri().getPath().compareTo("/pulse-for-handled") == 0) {
                    final DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                    if(dataMap == null) return;

                    AppLogger.error("[WEAR_DRIVER]" ,"tipo: "+ dataMap.getString("type"));
                    switch (dataMap.getString("type")) {
                        case "ambient":
                            ambient = dataMap.getBoolean("IS_AMBIENT");
                            break;
                        case "UUIDS":
                            sendUuids();
                            break;
                        case "isconnect":
                            AppLogger.error("[WEAR_DRIVER]", "Wearable connectado? "+dataMap.getBoolean("IS_CONNECTED"));
                            wearConnected = dataMap.getBoolean("IS_CONNECTED");
                            if(wearConnected){
                                hasConnected = true;
                            }

                            break;
                        case "requestDataUser":
                            AppLogger.info("[WEAR_DRIVER]", "Petición de datos de usuario");
                            // An item with an empty type goes out first. The user profile follows
                            // only once FCMAX_CONFIGURADO is set; otherwise the wearable receives
                            // just the empty item.
                            sendEmpty();
                            if(Prefs.getBoolean("FCMAX_CONFIGURADO", false))
                                sendUserData();
                            break;
                        case "play":
                            // If the PLAY preference is already true, the state broadcast and the
                            // confirmation go out at once. Otherwise the main activity is launched
                            // when Pulsometer.isPlaying() is false, and StartSessionWaiter
                            // confirms once playback starts or gives up after 5 seconds.
                            if(Prefs.getBoolean("PLAY", false)){
                                AppLogger.info("[WEAR_DRIVER]", "Play desde weareable");
                                context.sendBroadcast(new Intent("com.example.ACTION_ACTIVITY_STATE_PLAY"));
                                sendConfirmation("play");
                                break;
                            }
                            AppLogger.info("[WEAR_DRIVER]", "Intentando iniciar sesion desde wearable");
                            if(!Pulsometer.isPlaying()) {
                                AppLogger.warning("[WEAR_DRIVER]", "MainActivity no estaba activa, intentando iniciar..");
                                Intent intent = new Intent(context, MainActivity.class);
                                // NEW_TASK is needed to start an activity from a context that may
                                // not be an Activity; SINGLE_TOP reuses an instance already on top
                                // instead of stacking another.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intent);
                            }
                            long startTime = SystemClock.elapsedRealtime();
                            // The wait runs on its own thread so that this callback returns
                            // immediately.
                            new Thread(new StartSessionWaiter(this, startTime)).start();
                            break;
                        case "pause":
                            AppLogger.info("[WEAR_DRIVER]", "Pause desde weareable");
                            context.sendBroadcast(new Intent("com.example.ACTION_ACTIVITY_STATE_PAUSE"));
                            sendConfirmation("pause");
                            break;
                        case "allConfig":
                            AppLogger.info("[WEAR_DRIVER]", "solicitando toda la configuración");
                            break;
                        case "stop":
                            AppLogger.info("[WEAR_DRIVER]", "Stop desde weareable");
                            context.sendBroadcast(new Intent("com.example.ACTION_ACTIVITY_STATE_STOP"));
                            sendConfirmation("stop");
                            break;
                        case "OPENAPP":
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            sendConfirmation("");
                            break;
                        case "restart":
                            AppLogger.warning("[WEAR_DRIVER]", "Wearable está pidiendo reiniciar la actividad");
                            // After 1.5 s, autoStartIfConnected sends startActivity back to the
                            // wearable.
                            scheduleAutoStart(1500);
                            break;
                        case "activityChange":
                            // activityId indexes R.array.mediaActividades; that entry is parsed as
                            // a float and broadcast as CAMBIO_ACTIVIDAD.
                            int actId = dataMap.getInt("activityId");
                            Prefs.putInt("ACTIVIDAD_SELECCIONADA_INDEX", actId);
                            broadcastFloat("com.garvezo.MSG_CAMBIO_ACTIVIDAD" , "CAMBIO_ACTIVIDAD",
                                    Float.parseFloat(context.getResources().getStringArray(R.array.mediaActividades)[actId]));

                            String actividadesRealizadas = Prefs.getPreferences().getString("ACTIVIDADES_REALIZADAS", "");
                            // ACTIVIDADES_REALIZADAS stores ids, each preceded by "@", such as
                            // "@2@5". Adding "@" to the end before searching for "@id@" lets the
                            // last entry match and avoids partial matches. For id 5, "@2@5@"
                            // contains "@5@". For id 2, the string "@12@" does not contain "@2@",
                            // so 2 is appended.
                            if(!(actividadesRealizadas + "@").contains("@" + actId + "@")){
                                actividadesRealizadas += "@" + actId;
                                Prefs.getWritableEditor().putString("ACTIVIDADES_REALIZADAS", actividadesRealizadas).commit();
                            }
                            // This second broadcast carries the raw index as ACTIVITY_ID, apart
                            // from the float value sent above.
                            Intent intentCambioActividad = new Intent("com.melvotra.com.broadcasts.ACTIVITY_CHANGE");
                            intentCambioActividad.putExtra("ACTIVITY_ID", actId);
                            context.sendBroadcast(intentCambioActividad);
                            sendConfirmation("");
                            break;
                        case "LAST_FATAL_ERROR":
                            AppLogger.debug("[ERROR_FROM_WEAR]", dataMap.getString("LAST_FATAL_ERROR"));
                            break;
                    }
                }
            }
        }
        dataEvents.release();
    }

    /**
     * Gathers every UUID from UUID_TO_IGNORE, followed by every UUID from ACTIVIDADES, into one
     * list that keeps duplicates, and sends it with type and key "UUIDS". A database error is
     * logged and the list is not sent.
     */
    private void sendUuids() {
        try {
            SQLiteDatabase db = SharedDatabase.getInstance().openDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM UUID_TO_IGNORE", null);
            ArrayList<String> uuids = new ArrayList<>();
            // On an empty table, moveToFirst leaves isAfterLast true, so the loop body never runs
            // and nothing is added from that table.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                uuids.add(cursor.getString(cursor.getColumnIndex("UUID")));
                cursor.moveToNext();
            }
            cursor.close();
            Cursor actividadesCursor = db.rawQuery("SELECT UUID FROM ACTIVIDADES", null);
            actividadesCursor.moveToFirst();
            while (!actividadesCursor.isAfterLast()) {
                uuids.add(actividadesCursor.getString(actividadesCursor.getColumnIndex("UUID")));
                actividadesCursor.moveToNext();
            }
            actividadesCursor.close();
            sendStringList("UUIDS", uuids);
        } catch (Exception e) {
            AppLogger.debug("[WEAR_DRIVER]", "Error al leer uuids: " + e.toString());
            e.printStackTrace();
        }
    }

    private void broadcastFloat(String action, String extra, float valor) {
        Intent intent = new Intent(action);
        intent.putExtra(extra, valor);
        context.sendBroadcast(intent);
    }


    /**
     * Acknowledges a wearable command with type okConfirmation and the command in typeCommit, such
     * as "play", "pause", "stop" or "" for app-open and activity changes.
     */
    public void sendConfirmation(String commitType) {
        PutDataMapRequest dataMap = PutDataMapRequest.create("/pulse");
        dataMap.getDataMap().putString("type", "okConfirmation");
        dataMap.getDataMap().putString("typeCommit", commitType);
        sendRequest(dataMap);
    }

    /**
     * Sends a play/pause message carrying the caller's commit type.
     */
    public void sendPlayPause(String commitType) {
        PutDataMapRequest dataMap = PutDataMapRequest.create("/pulse");
        dataMap.getDataMap().putString("type", "play_pause");
        dataMap.getDataMap().putString("typeCommit", commitType);
        sendRequest(dataMap);
    }

    public void sendStop() {
        PutDataMapRequest dataMap = PutDataMapRequest.create("/pulse");
        dataMap.getDataMap().putString("type", "stop");
        sendRequest(dataMap);
    }

    private void scheduleAutoStart(int delay) {
        // A Handler built with no arguments binds to the calling thread's Looper, so callers must
        // be on a thread that has one.
        new Handler().postDelayed(new DelayedAutoStart(this), delay);
    }

    /**
     * Sends the profile from preferences as a nested USER_DATA map with type "userdata". The send
     * happens only when the client is connected; unlike sendConnected, it does not start a
     * connection otherwise. Each missing preference falls back to the default given in its call.
     */
    public void sendUserData() {
        AppLogger.error("[WEAR_DRIVER]", "Enviando información de usuario");
        if (apiClient.isConnected()) {
            PutDataMapRequest request = PutDataMapRequest.create("/pulse");
            DataMap dataMap = new DataMap();
            dataMap.putInt("FC_MAX", Prefs.getInt("FC_MAXIMO_USUARIO", -1));
            // FC_MINIMO_USUARIO is first read as an int. If that throws, it is parsed from its
            // string form, so "58" becomes 58. If both fail, 66 is sent.
            try {
                dataMap.putInt("FC_MIN", Prefs.getInt("FC_MINIMO_USUARIO", 66));
            } catch (Exception e) {
                try {
                    dataMap.putInt("FC_MIN", Integer.parseInt(Prefs.getString("FC_MINIMO_USUARIO", "66")));
                } catch (Exception e1) {
                    AppLogger.debug("[WEAR_DRIVER]", "NO SE PUDO PASAR VALOR FC MINIMO USUARIO");
                    dataMap.putInt("FC_MIN", 66);
                }
            }

            dataMap.putFloat("V02MAX", Prefs.getFloat("V02MAX", 50.2f));
            dataMap.putInt("SEXO", Prefs.getInt("SEXO", -1));
            // Read from UTILIZAR_KARNOVEN but sent under the key USE_KARVONEN.
            dataMap.putBoolean("USE_KARVONEN", Prefs.getBoolean("UTILIZAR_KARNOVEN", false));
            dataMap.putInt("ACTIVITY_SELECTED", Prefs.getInt("ACTIVIDAD_SELECCIONADA_INDEX", 3));
            dataMap.putBoolean("ZONAPERSONAL_ACTIVADA", Prefs.getBoolean("ZONAPERSONAL_ACTIVADA", false));
            dataMap.putInt("ZONA_PERSONAL_DESDE", Prefs.getInt("ZONA_PERSONAL_DESDE", 60));
            dataMap.putInt("ZONA_PERSONAL_HASTA", Prefs.getInt("ZONA_PERSONAL_HASTA", 90));
            dataMap.putInt("PESO", Prefs.getInt("PESO", 50));
            dataMap.putInt("EDAD", Prefs.getInt("EDAD", 14));
            dataMap.putBoolean("REC_RRINTERVALS_IN_ACTIVITY", Prefs.getBoolean("REC_RRINTERVALS_IN_ACTIVITY", false));
            request.getDataMap().putDataMap("USER_DATA", dataMap);
            request.getDataMap().putString("type", "userdata");

            sendRequest(request);
        }
    }

    /**
     * Shared send path for every outgoing message: it converts the request, writes it with
     * putDataItem and routes the pending result to onResult. A new write to /pulse replaces the
     * data item previously stored at that path.
     */
    void sendRequest(PutDataMapRequest dataMap) {
        PutDataRequest request = dataMap.asPutDataRequest();
        PendingResult pendingResult = Wearable.DataApi.putDataItem(apiClient, request);
        pendingResult.setResultCallback(this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLogger.debug("[WEAR_DRIVER]", "Conexión fallida");
    }

    /**
     * Every result from sendRequest arrives here and is cast to DataItemResult before being passed
     * to onPutResult.
     */
    @Override
    public void onResult(Result result) {
        onPutResult((DataApi.DataItemResult)result);
    }

    public void onPutResult (DataApi.DataItemResult result){

    }

    /**
     * The key also serves as the type; for example, sendInt("ZONE", 3) writes ZONE=3 with type
     * "ZONE".
     */
    public void sendInt(String tipo, int valor){
        PutDataMapRequest dataMap = PutDataMapRequest.create("/pulse");
        dataMap.getDataMap().putInt(tipo, valor);
        dataMap.getDataMap().putString("type", tipo);
        sendRequest(dataMap);
    }

    /**
     * An item with an empty type string and no payload; the requestDataUser handler sends it ahead
     * of the user data.
     */
    public void sendEmpty(){
        PutDataMapRequest dataMap = PutDataMapRequest.create("/pulse");
        dataMap.getDataMap().putString("type", "");
        sendRequest(dataMap);
    }

    /**
     * Each call starts a new thread running PulseDataSender, which reads the Bundle and the zones
     * array there, so changes the caller makes afterwards can appear in what is sent.
     */
    public void sendPulseData(final String extra, final Bundle bundle, final int[] zones){
        new Thread(new PulseDataSender(this, bundle, zones, extra)).start();
    }

    public void sendPulses(final String extra, final int[] pulses){
        // In ambient mode with WEAR_ENERGY_SAVER on (the default), at most one send per 5000 ms
        // gets through. A call 3 s after the last accepted send is dropped; one at 6 s is sent and
        // resets lastSendTime. Outside ambient mode every call sends.
        if(isAmbient()){
            if(Prefs.getBoolean("WEAR_ENERGY_SAVER", true)){
                if(System.currentTimeMillis() - lastSendTime < 5000)
                    return;
                else
                    lastSendTime = System.currentTimeMillis();
            }
        }

        new Thread(new PulsesSender(this, pulses, extra)).start();
    }

    /**
     * With a connected client, it sends startActivity if WEAR_AUTO_START is true (the default) or
     * the wearable has reported a connection before. Without a connection it only starts
     * connecting and does not retry the start.
     */
    public void autoStartIfConnected(){
        if(apiClient.isConnected()) {
            if (Prefs.getBoolean("WEAR_AUTO_START", true) || hasConnected) {
                sendStartActivity();
            }
        } else {
            AppLogger.debug("[WEAR_DRIVER]", "No connection to wearable available!");
            apiClient.connect();
        }
    }

    /**
     * Sends a startActivity request to the wearable
     */
    private void sendStartActivity() {
        PutDataMapRequest dataMap = PutDataMapRequest.create("/pulse");
        dataMap.getDataMap().putString("type", "startActivity");
        sendRequest(dataMap);
    }

    public void restartActivity() {
        AppLogger.info("[WEAR_DRIVER]", "Reiniciar actividad wear");
        // ActivityRestarter sends the restart after 1000 ms, on the calling thread's Looper.
        new Handler().postDelayed(new ActivityRestarter(this), 1000);
    }
    /**
     * Tells the wearable that the phone side is connected; if the client is not connected it only
     * starts connecting, without sending afterwards.
     */
    public void sendConnected(){
        if(apiClient.isConnected()) {
            PutDataMapRequest dataMap = PutDataMapRequest.create("/pulse");
            dataMap.getDataMap().putString("type", "connected");
            sendRequest(dataMap);
        }else {
            AppLogger.debug("[WEAR_DRIVER]", "No connection to wearable available!");
            apiClient.connect();
        }
    }

    /**
     * Type and key share the same name, so the receiver finds the list under the key named by the
     * type.
     */
    public void sendStringList(String extra, ArrayList<String> list){
        PutDataMapRequest dataMap = PutDataMapRequest.create("/pulse");
        dataMap.getDataMap().putString("type", extra);
        dataMap.getDataMap().putStringArrayList(extra, list);
        sendRequest(dataMap);
    }
}

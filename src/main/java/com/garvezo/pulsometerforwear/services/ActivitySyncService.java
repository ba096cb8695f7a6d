/*
 * Background service that sends exported activity files to a connected handheld over the Wearable
 * MessageApi and then stops itself. onCreate marks the service as running, registers a
 * UuidReceiver for the UUID-list action and connects WearClient. startSync exports every INFO row
 * whose UUID is not in syncedUuids into pendingFiles and starts a FileTransportTask thread.
 * sendFiles needs nodeId set first; it pushes each pending file and then stops the service.
 * onDestroy unregisters the receiver and clears the running flag.
 */
package com.garvezo.pulsometerforwear.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.IBinder;

import com.garvezo.pulsometerforwear.PulsometerForWear;
import com.garvezo.pulsometerforwear.WearClient;
import com.garvezo.pulsometerforwear.util.ActivityExporter;
import com.garvezo.pulsometerforwear.utils.DatabaseHelper;
import com.garvezo.pulsometerforwear.util.FileReader;
import com.garvezo.pulsometerforwear.utils.Logger;
import com.garvezo.pulsometerforwear.util.ServiceCleanup;
import com.garvezo.pulsometerforwear.utils.ServiceController;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ActivitySyncService extends Service {
    /**
     * UUIDs already sent. queueUnsyncedActivities exports only rows not in this list, so an empty
     * list means every row in INFO is exported.
     */
    ArrayList<String> syncedUuids = new ArrayList<String>();

    private ArrayList<File> pendingFiles = new ArrayList<File>();
    private BroadcastReceiver uuidReceiver = new UuidReceiver(this);

    /**
     * Target node for sendFiles; while it is null, sendFiles sends nothing and stops the service.
     */
    String nodeId = null;

    public ActivitySyncService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        PulsometerForWear.setServiceRunning(ActivitySyncService.class, true);
        super.onCreate();

        Logger.info("[ACTV_SINCRO_SERVICE]", "Servicio iniciado..");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garvezo.pulsometerforwear.ACTION_RECEIVER_UUID");
        registerReceiver(uuidReceiver, intentFilter);
        connectWearApi();
    }

    /**
     * Creamos un nuevo thread para enviar los archivos via bytes.
     *
     */
    private void setupFileTransport() {
        Logger.info("[ACTV_SINCRO_SERVICE]", "Setup file transport");
        // sendFiles and getConnectedNodes block in await for up to 30 s per call, which Google
        // Play services does not allow on the main thread.
        Thread t = new Thread(new FileTransportTask(this));
        t.start();
    }

    /**
     * Enviamos los archivos existentes en la cola de exportación.
     */
    final void sendFiles() {
        if(nodeId == null) {
            Logger.error("[ACTV_SINCRO_SERVICE]", "No se encontro nodo");
            ServiceController.stopService(ActivitySyncService.class);
            return;
        }

        MessageApi.SendMessageResult result = null;
        Logger.info("[ACTV_SINCRO_SERVICE]", "Intentando enviar archivos al handled device.");
        // Files are sent one message each, in queue order. A read failure or failed send is logged
        // and the loop moves on to the next file; pendingFiles is not cleared here.
        for(File xmlFile : pendingFiles){
            byte[] fileData;

            try {
                fileData = FileReader.readFile(xmlFile);

                if(nodeId != null) {
                    // Waits at most 30 seconds; a timeout or failed status is only logged.
                    result = Wearable.MessageApi.sendMessage(WearClient.getClient(), nodeId,
                            "/pulse-for-handled", fileData).await(30, TimeUnit.SECONDS);
                    Status status = result.getStatus();
                    if (!status.isSuccess())
                        Logger.error("[ACTV_SINCRO_SERVICE]", "Hubo un error al intentar enviar el mensaje");
                    else
                        Logger.info("[ACTV_SINCRO_SERVICE]", String.format("Enviado %s con \u00e9xito!", xmlFile.getAbsolutePath()));
                } else {
                    Logger.error("[ACTV_SINCRO_SERVICE]", "No se puede recuperar el nodo");
                }
            } catch (IOException e) {
                Logger.error("[ACTV_SINCRO_SERVICE]", e.toString());
                e.printStackTrace();
            }
        }

        // The service stops after one pass, whatever the individual results.
        ServiceController.stopService(ActivitySyncService.class);
    }

    /**
     * Devuelve el id del primer nodo cercano o, si no hay ninguno,
     * el del último nodo recorrido.
     */
    final String findNodeId(Set<Node> nodes) {
        String id = null;
        // Set order decides which node wins. With A (not nearby) then B (nearby), the result is B;
        // with only non-nearby nodes, it is the last one iterated; an empty set gives null.
        for(Node nodo : nodes) {
            Logger.info("[ACTV_SINCRO_SERVICE]", "nodo: " + nodo.toString());
            if(nodo.isNearby()) {
                id = nodo.getId();
                break;
            } else {
                id = nodo.getId();
            }
        }
        return(id);
    }

    final void startSync() {
        // queueUnsyncedActivities runs to completion on the caller's thread before the transport
        // thread is started.
        queueUnsyncedActivities();
        setupFileTransport();
    }

    /**
     * Comprobamos que actividades no han sido sincronizadas.
     *
     * La información sobre que actividades han sido enviadas se guarda en la propiedad:
     * syncedUuids de ActivitySyncService.
     */
    private void queueUnsyncedActivities() {
        // Reads every UUID in INFO. moveToFirst positions the cursor on the first row, and an
        // empty table leaves isAfterLast true at once, so the loop body never runs.
        Cursor cursor = DatabaseHelper.getInstance().getDatabase().rawQuery("SELECT UUID FROM INFO", null);

        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            String uuid = cursor.getString(cursor.getColumnIndex("UUID"));
            if(!syncedUuids.contains(uuid)) {
                exportActivity(uuid);
            }

            cursor.moveToNext();
        }

        cursor.close();
    }

    /**
     * Export an activity.
     *
     * The result of the export method is added to the list of pendingFiles
     */
    private void exportActivity(String uuid) {
        Logger.debug("[ACTV_SINCRO_SERVICE]", "Intentando exportar actividad con uuid: " + uuid);
        File exportedFile = ActivityExporter.export(this, uuid);
        pendingFiles.add(exportedFile);
    }

    /**
     * Establecemos la conexión con el Google API.
     */
    private void connectWearApi() {
        WearClient.connect();
    }

    @Override
    public void onDestroy() {
        ServiceCleanup.cleanup(this);
        super.onDestroy();
        unregisterReceiver(uuidReceiver);
        Logger.info("[ACTV_SINCRO_SERVICE]", "Servicio detenido...");
        PulsometerForWear.setServiceRunning(ActivitySyncService.class, false);
    }

    final Set<Node> getConnectedNodes() {
        NodeApi.GetConnectedNodesResult result;
        Set<Node> nodes = new HashSet<Node>();
        result = Wearable.NodeApi.getConnectedNodes(WearClient.getClient()).await(30, java.util.concurrent.TimeUnit.SECONDS);
        // A failed or timed-out lookup returns an empty set, which findNodeId turns into null.
        if(!result.getStatus().isSuccess()) {
            Logger.error("[ACTV_SINCRO_SERVICE]", "No se recuper\u00f3 ning\u00fan nodo");
            return(nodes);
        } else {
            for(Node node : result.getNodes()) {
                nodes.add(node);
            }
        }
        return(nodes);
    }
}

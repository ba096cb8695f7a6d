/*
 * Two-way sync between the local SQLite tables ACTIVIDADES and REGISTRO_HRV and one Google Drive
 * folder, run as an Android service. onCreate registers a data-change receiver, reads the
 * DELETE_IGNORED preference and starts GoogleDriveSyncStartTask on a new thread. From there the
 * pipeline is hasValidCredentials, then syncWithCloud: ensureRemoteDirectory, loadIgnoredUuids,
 * scanRemoteFiles, then syncFiles, which runs syncActivities before syncTests. Those steps share
 * the fields storage, remoteDir, database, ignoredUuids, activityFiles and testFiles. Each step
 * depends on the one before it: the folder must be resolved before searching or uploading, and the
 * ignored UUIDs must be loaded before the scan filters on them.
 */
package com.garvezo.pulsometer.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat.Action;
import android.support.v7.app.NotificationCompat;

import com.melvotra.utils.DataExportUtils;
import com.melvotra.utils.ExportResult;
import com.melvotra.utils.Utils2;
import com.garvezo.pulsometer.SharedDatabase;
import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.Pulsometer;
import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.ServiceManager;
import com.garvezo.pulsometer.FragmentManagerHolder;
import com.garvezo.pulsometer.util.Prefs;
import com.garvezo.pulsometer.util.SyncOnCloudActivity;
import com.bingzer.android.driven.LocalFile;
import com.bingzer.android.driven.RemoteFile;
import com.bingzer.android.driven.StorageProvider;
import com.bingzer.android.driven.gdrive.GoogleDrive;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Servicio en marcha para sincronización de ficheros con google drive
 *
 */
public class GoogleDriveSyncService extends Service {
    public GoogleDriveSyncService() {
    }

    /**
     * Every Drive call goes through this provider: authenticate, search, get, create, download and
     * delete.
     */
    private StorageProvider storage = new GoogleDrive();
    /**
     * Assigned only in loadIgnoredUuids; syncActivities and syncTests query it, so they must run
     * after that load.
     */
    private SQLiteDatabase database;
    /**
     * Set by ensureRemoteDirectory; it is the parent for every search query and every upload, so
     * nothing that touches Drive files may run before that call has returned true.
     */
    private RemoteFile remoteDir = null;
    /**
     * Filled from UUID_TO_IGNORE; consulted while scanning so ignored remote files never enter the
     * item lists, and while syncing so local rows with these UUIDs are not queued for upload when
     * remote items exist. Entries are appended and never cleared here, so a second load only adds
     * duplicates, which contains ignores.
     */
    private List<String> ignoredUuids = new ArrayList<String>();

    /**
     * Remote activity items found by scanRemoteFiles; syncActivities removes each one it matches
     * to a local row, so whatever is left afterwards exists only on Drive. Both lists are
     * dereferenced without a null check, so they must hold lists before scanRemoteFiles runs.
     */
    List<DriveSyncItem> activityFiles ;
    List<DriveSyncItem> testFiles ;

    /**
     * Checked at the end of syncWithCloud; when true a UI refresh broadcast is sent.
     */
    boolean needsRefresh = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or
     * Android reports a leaked or unregistered receiver.
     */
    private BroadcastReceiver dataChangeReceiver = new SyncChangeReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        // The class flag is raised first so startIfEnabled sees the service as running and does
        // not start it again; onDestroy lowers it.
        Pulsometer.setClassFlag(GoogleDriveSyncService.class, true);
        super.onCreate();
        AppLogger.info("[SYNC_SERVICE]", "Iniciando servicio...");

        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("com.example.pulsometer.intents.SQL_DATA_CHANGE_NOTIFY");
        registerReceiver(dataChangeReceiver, broadcastFilter);

        // Read once per service creation, so a preference change only takes effect on the next
        // start. Field initializers run before onCreate, so this assignment replaces the false set
        // in the declaration.
        deleteIgnored = Prefs.getBoolean("DELETE_IGNORED", false);
        AppLogger.info("[SYNC_SERVICE]","Delete ignored? " + deleteIgnored);

        // Authentication, search and transfers are network work, which Android does not allow on
        // the main thread, so the whole sync runs on this worker thread.
        new Thread(new GoogleDriveSyncStartTask(this)).start();
    }

    /**
     * Returns false without a notification when there is no network or when storage.hasSavedCredential returns
     * false. Only a failed storage.authenticate(...).isSuccess() check or an exception raises the credentials
     * notification.
     */
    final boolean hasValidCredentials(){
        boolean result = false;
        // Offline, the method returns false without trying to authenticate and without posting any
        // notification.
        if (Utils2.isNetworkAvailable(this)) {
            try {
                if (storage.hasSavedCredential(getApplicationContext())) {
                    if (storage.authenticate(getApplicationContext()).isSuccess()) {
                        result = true;
                    } else showCredentialsError();
                }
            } catch (Exception e) {
                AppLogger.debug("[SYNC_SERVICE]","isCredentialsOk: " + e.toString());
                e.printStackTrace();
                showCredentialsError();
            }
        } else {
            AppLogger.debug("[SYNC_SERVICE]","No hay acceso a Internet");
        }
        return result;
    }

    /**
     * The first log line reports authentication as done, so callers are expected to have got true
     * from hasValidCredentials first. Any exception stops the remaining steps and is only logged.
     * If it happens inside syncFiles, the sync notification stays visible until onDestroy cancels
     * it.
     */
    final void syncWithCloud() {
        AppLogger.info("[SYNC_SERVICE]", "Autenticación en Gdrive correcta");
        try {
            if (ensureRemoteDirectory()) {
                loadIgnoredUuids();
                scanRemoteFiles();
                syncFiles();
                // The broadcast goes out only when needsRefresh is true; nothing in this method
                // sets it.
                if (needsRefresh)
                    sendBroadcast(new Intent("com.example.pulsometer.intents.REFRESH_UI_BY_DATA_CHANGED"));
            }
        } catch (Exception e) {
            AppLogger.debug("[SYNC_SERVICE]","syncWithCloud exception: " + e.toString());
            e.printStackTrace();
        }
    }

    private void loadIgnoredUuids() {
        // The database comes from the shared singleton and is kept in the field for the later sync
        // queries.
        database = SharedDatabase.getInstance().openDatabase();

        String sql = "SELECT * FROM UUID_TO_IGNORE";
        Cursor cursor = database.rawQuery(sql, null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and the list is unchanged.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            ignoredUuids.add(cursor.getString(cursor.getColumnIndex("UUID")) );
            cursor.moveToNext();
        }
        cursor.close();
    }

    private void syncFiles() {
        // Notification 555 stays up while activities and then tests are synced, and is removed
        // once both finish normally.
        showSyncNotification();

        syncActivities();

        syncTests();

        cancelNotification();
    }

    private void cancelNotification() {
        // The object returned by the holder is used as a notification manager; id 555 must match
        // the one used in showSyncNotification.
        FragmentManagerHolder.getInstance().getFragmentManager().cancel(555);
    }

    /**
     * Plain status notification with no tap action; it only shows that a sync is running.
     */
    private void showSyncNotification(){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setAutoCancel(true);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText("Google Drive syncing...");
        builder.setSmallIcon(R.drawable.icon_dark_refresh);

        Notification notif = builder.build();
        FragmentManagerHolder.getInstance().getFragmentManager().notify(555, notif);
    }

    /**
     * Uses id 556, separate from the sync notification, so cancelling 555 after a sync does not
     * remove this prompt. Both a tap and the Configure button open SyncOnCloudActivity.
     */
    private void showCredentialsError() {
        Intent configureCloudIntent = new Intent(this, SyncOnCloudActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, configureCloudIntent ,0) ;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setAutoCancel(true);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.notify_syncservice_credentialserror));
        builder.addAction(new Action(android.R.drawable.ic_menu_edit, "Configure", pendingIntent));
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.gdrive);
        builder.setWhen(System.currentTimeMillis());
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Red light, on for 1000 ms and off for 2000 ms, with the default notification sound, so
        // the prompt is noticed.
        builder.setLights(android.graphics.Color.RED, 1000, 2000);

        Notification notif = builder.build();
        FragmentManagerHolder.getInstance().getFragmentManager().notify(556, notif);
    }

    /**
     * Matches each local activity row to remote items by UUID and compares versions. A higher
     * remote version is downloaded into the row, a higher local version replaces the remote file,
     * and equal versions transfer nothing. Extra remote copies are deleted, local-only rows are
     * uploaded, and remote-only items are imported. Example: local VERSION 3 against remote
     * version 2 deletes the remote file and queues a fresh export of row 3's session for upload.
     */
    private void syncActivities() {
        String sql = "SELECT * FROM ACTIVIDADES";
        Cursor cursor = database.rawQuery(sql, null);
        List<File> activityToUploadList = new ArrayList<File>();

        // With no remote activity items at all, every local row is exported for upload; this
        // branch does not consult ignoredUuids. An exception ends the whole loop, and rows
        // exported before it stay queued.
        if (activityFiles.size() == 0){
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    File file = DataExportUtils.exportActivitySession(this, cursor.getLong(cursor.getColumnIndex("ID")));
                    activityToUploadList.add(file);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String uuid = cursor.getString(cursor.getColumnIndex("UUID"));
                int version = cursor.getInt(cursor.getColumnIndex("VERSION"));
                long id = cursor.getLong(cursor.getColumnIndex("ID"));

                // Matches come back in the order of activityFiles, and the first one is treated as
                // the real copy for the version comparison.
                DriveSyncItem[] fileList = findActivities(uuid);
                try {
                    if (fileList.length > 0) {
                        // The value from getSyncType() is compared with the row's VERSION. When
                        // they are equal, neither branch runs, but the item is still removed from
                        // the list below.
                        if (fileList[0].getSyncType() > version) { //Algún dispositivo tiene una versión más elevada de este registro
                            // A name that would resolve outside the temp directory gives null,
                            // which skips the download and reaches the log in the else branch.
                            File sessionFile = resolveInTempDirectory(fileList[0].getRemoteFile().getName());
                            if (sessionFile != null && storage.download(fileList[0].getRemoteFile(), new LocalFile(sessionFile))) {
                                // The download is a zip that is unpacked into the temp directory;
                                // only its first entry is read back.
                                List<String> extractedFiles = DataExportUtils.extractZipEntries(sessionFile.getAbsolutePath(), DataExportUtils.getTempDirectory(this).getAbsolutePath());
                                File extractedFile = resolveInTempDirectory(extractedFiles.get(0));

                                if (extractedFile != null) {
                                    // Overwrites local row id with the downloaded content; results
                                    // other than OK and NO_UUID are not handled and fall through
                                    // silently.
                                    ExportResult importResult = DataExportUtils.updateActivitySession(this, extractedFile, id);
                                    switch (importResult) {
                                        case OK:
                                            AppLogger.info("[SYNC_SERVICE]", "Actualización de actividad realizado con éxito");
                                            break;
                                        case NO_UUID:
                                            // The storage.delete call sits inside the log message, so
                                            // it runs only while this string is built. Removing or
                                            // trimming the log line also drops the call.
                                            AppLogger.warning("[SYNC_SERVICE]", "El archivo de actividad remoto parece no tener UUID se intenta borrar " + storage.delete(fileList[0].getRemoteFile().getId()));
                                            break;
                                    }
                                    // Temp files are removed only on this path; an exception
                                    // thrown earlier leaves them in the temp directory.
                                    extractedFile.delete();
                                }
                                sessionFile.delete();
                                AppLogger.error("[SYNC_SERVICE]", String.format("Archivo remoto %s actualizado con éxito", fileList[0].getRemoteFile().getName()));
                            } else {
                                AppLogger.debug("[SYNC_SERVICE]", String.format("No se ha podido bajar el archivo %s", (fileList[0].getRemoteFile().getName())));
                            }
                        } else if (version > fileList[0].getSyncType()) { //Este dispositivo tiene una versión más elevada, se sube este archivo
                            // The old remote copy is deleted before the new export is queued, so
                            // after the upload Drive holds one copy of this UUID.
                            if (storage.delete(fileList[0].getRemoteFile().getId()))
                                AppLogger.error("[SYNC_SERVICE]", String.format("Archivo %s borrado con éxito de G.Drive", fileList[0].getRemoteFile().getName()));
                            else
                                AppLogger.warning("[SYNC_SERVICE]", String.format("Archivo %s no se pudo borrar de G.Drive", fileList[0].getRemoteFile().getName()));

                            File file = DataExportUtils.exportActivitySession(this, id);
                            activityToUploadList.add(file);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The first match is removed whatever the version outcome, so it is not imported
                // again below as a remote-only item.
                if (fileList.length > 0) { //Quitar sólo la primera ocurrencia
                    boolean removed = activityFiles.remove(fileList[0]);
                    AppLogger.error("[SYNC_SERVICE]", String.format("El archivo %s se quita de la lista de actividades %B", fileList[0].getRemoteFile().getName(), removed));
                }
                // Every match after the first is a duplicate: it is taken out of the list and
                // deleted from Drive.
                if (fileList.length > 1) { //Se han encontrado duplicidades en G.Drive
                    for (int i = 1; i < fileList.length; i++) {
                        boolean removed = activityFiles.remove(fileList[i]);
                        AppLogger.warning("[SYNC_SERVICE]", String.format("El archivo %s está duplicado en la nube, se quita duplicado de la lista %B", fileList[i].getRemoteFile().getName(), removed));
                        boolean deleted = storage.delete(fileList[i].getRemoteFile().getId());
                        AppLogger.warning("[SYNC_SERVICE]", String.format("Archivo duplicado remoto borrado con éxito? %B", deleted));
                    }
                }

                // A row with no remote match is uploaded unless its UUID is ignored.
                if (fileList.length == 0) {
                    if (!ignoredUuids.contains(uuid)) {
                        AppLogger.error("[SYNC_SERVICE]", String.format("El archivo remoto con uuid %s no existe, se crea y se añade a la cola", uuid));
                        File file = DataExportUtils.exportActivitySession(this, id);
                        activityToUploadList.add(file);
                    }
                }
                cursor.moveToNext();
            }
        }
        // Items still in the list had no local row with their UUID, so each one is downloaded,
        // unpacked and imported as a new session; a failure on one item is caught and the loop
        // moves on.
        if (activityFiles.size() > 0) {
            AppLogger.info("[SYNC_SERVICE]", String.format("Encontrados %d registros de actividades remotos que no existen en dbb local", activityFiles.size()));
            for (DriveSyncItem item : activityFiles) {
                try {
                    File sessionFile = resolveInTempDirectory(item.getRemoteFile().getName());
                    if (sessionFile != null && storage.download(item.getRemoteFile(), new LocalFile(sessionFile))) {
                        List<String> extractedFiles = DataExportUtils.extractZipEntries(sessionFile.getAbsolutePath(), DataExportUtils.getTempDirectory(this).getAbsolutePath());
                        // Here an empty extraction list throws, which the per-item catch absorbs.
                        File extractedFile = resolveInTempDirectory(extractedFiles.get(0));

                        if (extractedFile != null) {
                            // A positive return from importActivitySession is logged as success;
                            // any other value is passed over silently.
                            if (DataExportUtils.importActivitySession(this, extractedFile) > 0L) {
                                AppLogger.error("[SYNC_SERVICE]", "Añadido con éxito el registro remoto " + extractedFile.getName());
                            }
                            extractedFile.delete();
                        }
                        sessionFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The list is emptied so a later run does not reprocess these items.
            activityFiles.clear();
        }
        if (activityToUploadList.size() > 0 ){
            AppLogger.info("[SYNC_SERVICE]", String.format("Hay %d archivos en la cola para subir", activityToUploadList.size()));
        }
        // Uploads happen only after all comparisons and imports, so a deleted remote file is
        // replaced in this same pass. The temp export is deleted after the create call.
        for (File fileToUpload : activityToUploadList){
            storage.create(remoteDir, new LocalFile(fileToUpload));
            AppLogger.error("[SYNC_SERVICE]", fileToUpload.getName() + " subido con éxito");
            if (fileToUpload.delete())
                AppLogger.error("[SYNC_SERVICE]", fileToUpload.getName() + " borrado con éxito");
        }
        cursor.close();
    }



    /**
     * Returns the file only when its canonical path lies inside the temp directory. Example: a
     * name of "../x.pds" resolves to the parent of the temp directory, fails the prefix check and
     * yields null. An IOException from canonicalisation also yields null after the warning.
     */
    private File resolveInTempDirectory(String name) {
        try {
            File dir = DataExportUtils.getTempDirectory(this);
            File file = new File(dir, name);
            if (file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
                return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppLogger.warning("[SYNC_SERVICE]", String.format("Nombre de archivo no válido: %s", name));
        return null;
    }

    /**
     * Linear scan comparing each item's title to the UUID exactly; returns every match in list
     * order, or an empty array when there is none.
     */
    private DriveSyncItem[] findActivities(String uuid){
        List<DriveSyncItem> syncItems = new ArrayList<DriveSyncItem>();
        for (DriveSyncItem remoteFile : activityFiles){
            if (remoteFile.getTitle().equals(uuid))
                syncItems.add(remoteFile);
        }
        return syncItems.toArray(new DriveSyncItem[syncItems.size()]);
    }

    /**
     * Same lookup as findActivities, applied to testFiles.
     */
    private DriveSyncItem[] findTests(String uuid){
        List<DriveSyncItem> syncItems = new ArrayList<DriveSyncItem>();
        for (DriveSyncItem remoteFile : testFiles){
            if (remoteFile.getTitle().equals(uuid))
                syncItems.add(remoteFile);
        }
        return syncItems.toArray(new DriveSyncItem[syncItems.size()]);
    }

    /**
     * Test sessions carry no version, so only presence is compared. Local-only rows are uploaded
     * unless their UUID is ignored, remote-only items are imported, and duplicate remote copies
     * are deleted.
     */
    private void syncTests() {
        String sql = "SELECT * FROM REGISTRO_HRV";
        Cursor cursor = database.rawQuery(sql, null);
        List<File> fileList = new ArrayList<File>();
        // With no remote test items, every local row is exported; an exception ends the loop, and
        // rows exported before it stay queued.
        if (testFiles.size() == 0) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    File file = DataExportUtils.exportTestSession(this, cursor.getLong(cursor.getColumnIndex("ID")));
                    fileList.add(file);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String uuid = cursor.getString(cursor.getColumnIndex("UUID"));
                long id = cursor.getLong(cursor.getColumnIndex("ID"));

                DriveSyncItem[] syncItems = findTests(uuid);
                if (syncItems.length == 0){
                    if (!ignoredUuids.contains(uuid)) {
                        AppLogger.error("[SYNC_SERVICE]", String.format("El archivo de Test remoto con uuid %s no existe, se crea y se añade a la cola", uuid));
                        File file = DataExportUtils.exportTestSession(this, id);
                        fileList.add(file);
                    }
                }
                // Removing the first match keeps it out of the remote-only import that follows.
                if (syncItems.length > 0){ //Quitar sólo el primero
                    boolean removed = testFiles.remove(syncItems[0]);
                    AppLogger.error("[SYNC_SERVICE]", String.format("El archivo %s se quita de la lista de Test remotos %B", syncItems[0].getRemoteFile().getName(), removed));
                }
                if (syncItems.length > 1) { //Se han encontrado duplicidades en G.Drive
                    for (int i = 1; i < syncItems.length; i++) {
                        boolean removed = testFiles.remove(syncItems[i]);
                        AppLogger.warning("[SYNC_SERVICE]", String.format("El archivo %s está duplicado en la nube, se quita duplicado de la lista %B", syncItems[i].getRemoteFile().getName(), removed));
                        boolean deleted = storage.delete(syncItems[i].getRemoteFile().getId());
                        AppLogger.warning("[SYNC_SERVICE]", String.format("Archivo duplicado remoto borrado con éxito? %B", deleted));
                    }
                }
                cursor.moveToNext();
            }
        }
        // Leftover items exist only on Drive and are downloaded, unpacked and imported one by one,
        // each inside its own try.
        if (testFiles.size() > 0){
            AppLogger.info("[SYNC_SERVICE]", String.format("Hay %d archivos remotos de test que no se encuentras en las dbb locales", testFiles.size()));
            for (DriveSyncItem item : testFiles){
                try {
                    File sessionFile = resolveInTempDirectory(item.getRemoteFile().getName());
                    if (sessionFile != null && storage.download(item.getRemoteFile(), new LocalFile(sessionFile))) {
                        List<String> extractedFiles = DataExportUtils.extractZipEntries(sessionFile.getAbsolutePath(), DataExportUtils.getTempDirectory(this).getAbsolutePath());
                        File extractedFile = resolveInTempDirectory(extractedFiles.get(0));

                        if (extractedFile != null) {
                            // Only OK and NO_UUID are handled; other results are passed over
                            // silently.
                            ExportResult result = DataExportUtils.importTestSession(this, extractedFile);
                            switch (result){
                                case OK:
                                    AppLogger.error("[SYNC_SERVICE]", "Añadido con éxito el registro remoto " + extractedFile.getName());
                                    break;
                                case NO_UUID:
                                    // As with activities, the storage.delete call is evaluated while
                                    // building the log text, so it goes with this line.
                                    AppLogger.warning("[SYNC_SERVICE]", "El archivo remoto no contiene UUID se intentará borrar " + storage.delete(item.getRemoteFile().getId()));
                                    break;
                            }
                            extractedFile.delete();
                        }
                        sessionFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (fileList.size() > 0 ){
            AppLogger.info("[SYNC_SERVICE]", String.format("Hay %d archivos de Test en la cola para subir", fileList.size()));
        }
        // The temp export is removed after each upload attempt.
        for (File fileToUpload : fileList){
            storage.create(remoteDir, new LocalFile(fileToUpload));
            AppLogger.error("[SYNC_SERVICE]", fileToUpload.getName() + " subido con éxito");
            if (fileToUpload.delete())
                AppLogger.error("[SYNC_SERVICE]", fileToUpload.getName() + " borrado del directorio temporal con éxito");
        }
        fileList.clear();
        cursor.close();
        // Clearing testFiles here means the next run starts from a fresh scan.
        testFiles.clear();
    }


    /**
     * Lists the non-trashed files in the sync folder, using Drive's search syntax, then sorts them
     * into activity (.pds) and test (.pts) items.
     */
    private void scanRemoteFiles() {
        String query = "'" + remoteDir.getId() + "' in parents AND " +
                "title contains 'PULSOMETER_' AND " +
                "trashed = false";

        List<RemoteFile> fileList = storage.getSearch().query(query);
        if (fileList != null && fileList.size() > 0){
            List<RemoteFile> fileList2 = null;
            // Se repite la búsqueda excluyendo los títulos ya encontrados hasta que no aparezcan más archivos
            do{
                String query2 = "";
                for (RemoteFile remoteFile : fileList){
                    // Backslashes are escaped before quotes so the backslash added in front of a
                    // quote is not doubled. Example: O'x becomes O\'x inside the quoted literal.
                    query2 += " AND not title contains '" + remoteFile.getName().replace("\\", "\\\\").replace("'", "\\'") + "'";
                }
                query2 += " AND trashed = false";
                AppLogger.error("[SYNC_SERVICE]", "q: " + query2);
                fileList2 = storage.getSearch().query("'" + remoteDir.getId() + "' in parents" + query2);
                if (fileList2 != null && fileList2.size() > 0){
                    for (RemoteFile remoteFile2 : fileList2){
                        if (!fileList.contains(remoteFile2))
                            fileList.add(remoteFile2);
                    }
                } else {
                    // An empty or null result sets fileList2 to null, which is the only exit from
                    // the loop.
                    fileList2 = null;
                }
            } while (fileList2 != null);
            AppLogger.info("[SYNC_SERVICE]","Número de archivos encontrados: " + fileList.size());
            for (RemoteFile file : fileList){
                try {
                    // Subfolders are skipped.
                    if (!file.isDirectory()) {
                        String extension = "";
                        // Lower-casing lets .PDS and .pds match. The extension starts at the last
                        // dot, so PULSOMETER_abc_2.pds gives .pds, and a name with no dot gives an
                        // empty extension that falls to default.
                        String title = file.getName().toLowerCase();
                        if (title.contains(".")) {
                            extension = title.substring(title.lastIndexOf("."));
                        } else {
                            AppLogger.warning("[SYNC_SERVICE]", String.format("El archivo %s no contiene extensión", title));
                        }
                        switch (extension) {
                            case ".pds": //de actividad
                                addActivityFile(file);
                                break;

                            case ".pts": //de test
                                addTestFile(file);
                                break;
                            default:
                                AppLogger.warning("[SYNC_SERVICE]", file.getName() + " no es un archivo válido");
                        }
                    }
                } catch (Exception e){
                    AppLogger.warning("[SYNC_SERVICE]", "Error al recuperar info de rFile: " + e.toString());
                    e.printStackTrace();
                }
            }
        } else {
            AppLogger.info("[SYNC_SERVICE]","No existen archivos remotos");
        }
    }

    /**
     * Example: PULSOMETER_abc.pts loses .pts and splits on underscores into PULSOMETER and abc, so
     * data[1], abc, is the UUID. A name with no second part throws inside the try and is logged as
     * badly formed. The .pts search runs on the original name, before the try, so an upper-case
     * .PTS makes substring throw, and the scan loop's catch logs it.
     */
    private void addTestFile(RemoteFile file){
        AppLogger.error("[SYNC_SERVICE]", String.format("Añadiendo a la lista de tests el archivo %s", file.getName()));
        String uuid = file.getName();
        uuid = uuid.substring(0,uuid.lastIndexOf(".pts"));
        try{
            String[] data = uuid.split("_");
            AppLogger.error("[SYNC_SERVICE]", String.format("UUID: %s", data[1]));
            if (!ignoredUuids.contains(data[1])) {
                testFiles.add(new DriveSyncItem(file, data[1], SyncKind.TEST_SESSION));
            } else {
                AppLogger.warning("[SYNC_SERVICE]", "Este UUID está en la lista de ignorados");
                if (deleteIgnored){
                    // Every file in the folder with exactly this title is passed to storage.delete.
                    // Only when that search finds nothing is this file passed directly.
                    List<RemoteFile> toDeleteList = storage.getSearch().query("'" + remoteDir.getId() + "' in parents AND " +
                                                        "title = '" + file.getName().replace("\\", "\\\\").replace("'", "\\'") + "'");
                    if (toDeleteList != null && toDeleteList.size() > 0) {
                        AppLogger.info("[SYNC_SERVICE]", "Se han encontrado " + toDeleteList.size() + " para borrar");
                        for (RemoteFile temp : toDeleteList) {
                            storage.delete(temp.getId());
                        }
                    } else {
                        AppLogger.info("[SYNC_SERVICE]", String.format("Se intenta borrar archivo de TEST remoto ignorado localmente %B", storage.delete(file.getId())));
                    }

                }
            }
        } catch (Exception e){
            AppLogger.warning("[SYNC_SERVICE]", String.format("El archivo %s no tiene el formato correcto", file.getName()));
            e.printStackTrace();
        }
    }

    /**
     * Example: PULSOMETER_abc_2.pds gives UUID abc and version 2. A missing or non-numeric third
     * part throws inside the try and is logged as badly formed, and the file is skipped.
     */
    private void addActivityFile(RemoteFile file){
        AppLogger.error("[SYNC_SERVICE]", String.format("Añadiendo a la lista de actividades el archivo %s", file.getName()));
        String uuid = file.getName();
        uuid = uuid.substring(0,uuid.lastIndexOf(".pds"));
        try{
            String[] data = uuid.split("_");
            AppLogger.error("[SYNC_SERVICE]", String.format("UUID: %s Versión: %s", data[1], data[2]));
            if (!ignoredUuids.contains(data[1])) {
                activityFiles.add(new DriveSyncItem(file, data[1], Integer.parseInt(data[2]), SyncKind.ACTIVITY_SESSION));
            } else {
                AppLogger.warning("[SYNC_SERVICE]", "Este UUID está en la lista de ignorados");
                // Unlike tests, an ignored activity file is deleted by its own id only, without a
                // search for other files with the same title.
                if (deleteIgnored) {
                    AppLogger.info("[SYNC_SERVICE]", String.format("Se intenta borrar archivo ACTIVIDAD remoto ignorado localmente %B", storage.delete(file.getId())));
                }
            }
        } catch (Exception e){
            AppLogger.warning("[SYNC_SERVICE]", String.format("El archivo %s no tiene el formato correcto", file.getName()));
            e.printStackTrace();
        }
    }

    /**
     * When an entry with the folder name exists but fails remoteDir.isDirectory(), a new one is created
     * under the same name. The readme is written only after a creation, and false is returned when
     * creation gives null or a non-folder.
     */
    private boolean ensureRemoteDirectory() {
        // The folder is looked up by name.
        remoteDir = storage.get("Pulsometer__data_sync");
        if (remoteDir == null){
            AppLogger.info("[SYNC_SERVICE]", "Directorio remoto no existe, se intentará crear");
            // A null parent is passed when creating the folder.
            remoteDir = storage.create(null, "Pulsometer__data_sync");
            if (remoteDir != null && remoteDir.isDirectory()) {
                AppLogger.info("[SYNC_SERVICE]", "Directorio remoto se creó con éxito!");
                writeReadme();
                return true;
            }
        } else if (remoteDir.isDirectory()){
            AppLogger.info("[SYNC_SERVICE]", "El directorio remoto EXISTE");
            return true;
        } else {
            AppLogger.info("[SYNC_SERVICE]", "Existe un ficher con el mismo nombre, pero no es un directorio, se intentará crear el directorio.");
            remoteDir = storage.create(null, "Pulsometer__data_sync");
            if (remoteDir != null && remoteDir.isDirectory()) {
                AppLogger.info("[SYNC_SERVICE]", "Directorio remoto se creó con éxito!");
                writeReadme();
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the localized readme text to a temp file and uploads it into remoteDir; any failure
     * is only logged and does not change ensureRemoteDirectory's result.
     */
    private void writeReadme() {
        try {
            File dir = DataExportUtils.getTempDirectory(this);
            File file = new File(dir,"please_readme.txt");
            FileWriter writer = new FileWriter(file);
            writer.append(getString(R.string.tx_readmefile));
            writer.flush();
            writer.close();
            storage.create(remoteDir, new LocalFile(file));
        } catch (Exception e){
            AppLogger.debug("[SYNC_SERVICE]", "No se pudo crear readme.txt: " + e.toString());
        }
    }

    /**
     * Unregisters the receiver and removes the sync notification; the class flag is lowered last,
     * which lets startIfEnabled start the service again.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(dataChangeReceiver);
        cancelNotification();
        super.onDestroy();
        AppLogger.info("[SYNC_SERVICE]", "Finalizando servicio...");
        Pulsometer.setClassFlag(GoogleDriveSyncService.class, false);
    }

    /**
     * Assigned in onCreate; when true, the scan deletes remote files whose UUIDs are in the ignore
     * table.
     */
    private boolean deleteIgnored = false;

    /**
     * Starts the sync only when neither AntPlusService nor BluetoothLeService is flagged, the PLAY
     * preference is false, this service is not already flagged, and SYNC_WITH_GDRIVE is true;
     * otherwise it does nothing.
     */
    public static void startIfEnabled(){
        if (!Pulsometer.isClassFlagged(AntPlusService.class) && !Pulsometer.isClassFlagged(BluetoothLeService.class) && !Prefs.getPreferences().getBoolean("PLAY", false) && !Pulsometer.isClassFlagged(GoogleDriveSyncService.class)) {
            if (Prefs.getBoolean("SYNC_WITH_GDRIVE", false))
                ServiceManager.startService2(GoogleDriveSyncService.class);
        }
    }
}

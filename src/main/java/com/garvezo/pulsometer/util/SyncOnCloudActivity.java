package com.garvezo.pulsometer.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bingzer.android.driven.StorageProvider;
import com.bingzer.android.driven.gdrive.GoogleDrive;
import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.googlefit.GoogleFitActivity;
import com.garvezo.pulsometer.service.GoogleDriveSyncService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.melvotra.utils.PermissionPromptHost;
import com.melvotra.utils.Utils2;

/**
 * Ajustes de sincronización en la nube: Google Drive, Google Fit y borrado de los ignorados.
 */
public class SyncOnCloudActivity extends AppCompatActivity {

    CheckBox driveCheckBox;
    CheckBox fitCheckBox;
    TextView driveStatus;
    final StorageProvider driveSession = new GoogleDrive();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_on_cloud);

        driveCheckBox = (CheckBox) findViewById(R.id.chb_sync_gdrive);
        fitCheckBox = (CheckBox) findViewById(R.id.chb_sync_fit);
        driveStatus = (TextView) findViewById(R.id.tv_sync_gdrive);
        TextView fitStatus = (TextView) findViewById(R.id.tv_sync_fit);
        CheckBox deleteIgnored = (CheckBox) findViewById(R.id.chb_delete_ignored);

        deleteIgnored.setChecked(Prefs.getBoolean("DELETE_IGNORED", false));
        deleteIgnored.setOnCheckedChangeListener(new DeleteIgnoredCheckListener(this));

        // Las comprobaciones de estado se hacen fuera del hilo de la interfaz y vuelven a habilitar
        // las casillas al terminar.
        driveCheckBox.setChecked(Prefs.getBoolean("SYNC_WITH_GDRIVE", false));
        driveCheckBox.setOnCheckedChangeListener(new DriveSyncCheckedListener(this));
        if (driveCheckBox.isChecked()) {
            driveCheckBox.setEnabled(false);
            driveStatus.setText(R.string.tx_sync_checking);
            new Thread(new SyncStateCheckRunnable(this, driveStatus)).start();
        }

        fitCheckBox.setChecked(Prefs.getBoolean("SYNC_WITH_FIT", false));
        if (fitCheckBox.isChecked()) {
            fitCheckBox.setEnabled(false);
            fitStatus.setText(R.string.tx_sync_checking);
            new Thread(new FitStateCheckRunnable(this, fitStatus)).start();
        } else {
            fitCheckBox.setOnCheckedChangeListener(new FitSyncCheckedListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Al salir se sincroniza con lo que haya quedado activado.
        GoogleDriveSyncService.startIfEnabled();
    }

    void connectDrive() {
        ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.tx_sync_checking));
        // DismissProgressTask inicia la comprobación de estado al terminar el inicio de sesión.
        driveSession.authenticateAsync(getApplicationContext(), new DismissProgressTask(this, dialog));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101: inicio de sesión en Google Fit (GoogleFitActivity.startLogin)
        if (requestCode == 101) {
            fitCheckBox.setChecked(resultCode == RESULT_OK);
            fitCheckBox.setEnabled(true);
        }
    }

    void disconnectDrive() {
        driveSession.clearSavedCredentialAsync(getApplicationContext(), new ClearCredentialsTask(this));
    }

    SyncResult getDriveSyncResult() {
        if (!Utils2.isNetworkAvailable(this))
            return SyncResult.CONNEXION_FAILED;
        if (!PermissionPromptHost.hasPermission(this))
            return SyncResult.NO_PERMISSION_GRANTED;
        try {
            if (driveSession.hasSavedCredential(getApplicationContext())
                    && driveSession.authenticate(getApplicationContext()).isSuccess())
                return SyncResult.OK;
        } catch (Exception e) {
            AppLogger.debug("[SYNC_ACTIVITY]", "getDriveSyncResult: " + e.toString());
        }
        return SyncResult.FAIL;
    }

    SyncResult getFitSyncResult() {
        GoogleApiClient client = GoogleFitActivity.createFitClient(this);
        if (client == null)
            return SyncResult.FAIL;
        if (!Utils2.isNetworkAvailable(this))
            return SyncResult.CONNEXION_FAILED;
        // flags[0]: conectando, flags[1]: conectado
        boolean[] flags = {true, false};
        client.registerConnectionCallbacks(new GDriveConnectionCallbacks(this, flags));
        client.connect();
        try {
            for (int i = 0; i < 100 && flags[0]; i++)
                Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        client.disconnect();
        return flags[1] ? SyncResult.OK : SyncResult.FAIL;
    }

    void showNoInternetDialog() {
        runOnUiThread(new NoInternetDialogRunnable(this));
    }
}

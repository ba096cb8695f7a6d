package com.melvotra.utils;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/** OK of the storage explanation: asks for the permission to write the app's files (request code 2). */
class StoragePermissionRequestListener implements DialogInterface.OnClickListener {

    final PermissionPromptHost host;

    StoragePermissionRequestListener(PermissionPromptHost permissionPromptHost) {
        this.host = permissionPromptHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(host.activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }
}

package com.melvotra.utils;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class PermissionRequestListener implements DialogInterface.OnClickListener {

    final PermissionPromptHost host;

    PermissionRequestListener(PermissionPromptHost permissionPromptHost) {
        this.host = permissionPromptHost;
    }

	/**
	 * Any dialog button requests coarse location; request code 1 is what the activity's permission
	 * result receives.
	 */
	@Override
    public void onClick(DialogInterface dialog, int which) {
        // Pedir permisos localización
        ActivityCompat.requestPermissions(host.activity, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }
}

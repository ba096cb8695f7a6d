package com.melvotra.utils;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class PermissionRequestListener implements DialogInterface.OnClickListener {

    final PermissionPromptHost host;
    final String permission;
    final int requestCode;

    PermissionRequestListener(PermissionPromptHost permissionPromptHost, String permission, int requestCode) {
        this.host = permissionPromptHost;
        this.permission = permission;
        this.requestCode = requestCode;
    }

	/**
	 * Any dialog button requests the permission; for coarse location, request code 1 is what the
	 * activity's permission result receives.
	 */
	@Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(host.activity, new String[]{permission}, requestCode);
    }
}

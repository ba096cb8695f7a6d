package com.melvotra.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.garvezo.pulsometer.R;

/**
 * Explica al usuario por qué se necesita el permiso de localización y lo pide
 * (PermissionRequestListener, código de petición 1).
 */
public class PermissionPromptHost {

	final Activity activity;

	public PermissionPromptHost(Activity activity) {
		this.activity = activity;
	}

	public static boolean hasPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public void requestLocationPermission() {
		if (!hasPermission(activity)) {
			show();
		}
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.dialog_permiso_localizacion)
				.setPositiveButton(android.R.string.ok, new PermissionRequestListener(this))
				.show();
	}
}

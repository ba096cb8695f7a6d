package com.melvotra.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.garvezo.pulsometer.R;

/**
 * Explica al usuario por qué se necesita un permiso y lo pide (PermissionRequestListener):
 * almacenamiento para los ficheros (registros, Drive; código de petición 2) y localización para
 * buscar sensores BLE (código de petición 1).
 */
public class PermissionPromptHost {

	final Activity activity;

	public PermissionPromptHost(Activity activity) {
		this.activity = activity;
	}

	public static boolean hasPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public void requestLocationPermission() {
		prompt(Manifest.permission.ACCESS_COARSE_LOCATION, R.string.dialog_permiso_localizacion, 1);
	}

	public void show() {
		prompt(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.dialog_permiso_almacenamiento, 2);
	}

	/** Explains a permission that is not granted yet; OK asks for it with the given request code. */
	private void prompt(String permission, int message, int requestCode) {
		if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
			new AlertDialog.Builder(activity)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, new PermissionRequestListener(this, permission, requestCode))
					.show();
		}
	}
}

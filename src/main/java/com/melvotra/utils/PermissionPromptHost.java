package com.melvotra.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.garvezo.pulsometer.R;

/**
 * Explica al usuario por qué se necesita un permiso y lo pide: almacenamiento para los ficheros
 * (registros, Drive; StoragePermissionRequestListener) y localización para buscar sensores BLE
 * (PermissionRequestListener, código de petición 1).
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
		prompt(Manifest.permission.ACCESS_COARSE_LOCATION, R.string.dialog_permiso_localizacion, new PermissionRequestListener(this));
	}

	public void show() {
		prompt(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.dialog_permiso_almacenamiento, new StoragePermissionRequestListener(this));
	}

	/** Explains a permission that is not granted yet; OK asks for it. */
	private void prompt(String permission, int message, DialogInterface.OnClickListener request) {
		if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
			new AlertDialog.Builder(activity)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, request)
					.show();
		}
	}
}

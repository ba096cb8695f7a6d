/*
 * Dialog button handler for choosing Bluetooth Low Energy. It checks the platform level and the
 * hardware feature, and starts a BLE connection only when both allow it; otherwise it shows a
 * toast.
 */
package com.garvezo.pulsometer;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

class BleTechnologyDialogListener implements DialogInterface.OnClickListener {
    final CalcularFCreposo activity;

    BleTechnologyDialogListener(CalcularFCreposo calcularFCreposo) {
        this.activity = calcularFCreposo;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        AppLogger.error(this.activity.tag, "Seleccionada tecnolog\u00eda BLE");
        // BLE APIs exist from API level 18, so older systems get the long toast (duration 1) and
        // stop here.
        if (Build.VERSION.SDK_INT < 18) {
            AppLogger.warning(this.activity.tag, "El dispositivo no es compatible con BLE");
            Toast.makeText(this.activity.context, this.activity.getString(R.string.toast_dialog_select_technology_noBLEcompatyble), 1).show();
        } else if (!this.activity.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            // The system is new enough but lacks the bluetooth_le feature, so a short toast
            // (duration 0) is shown.
            Toast.makeText(this.activity.context, this.activity.getString(R.string.toast_dialog_select_tehnology_noBLEcompatyble_deviceNoBLE), 0).show();
            AppLogger.warning(this.activity.tag, "El dispositivo no dispone de BLE");
        } else {
            CalcularFCreposo.startBleConnection(this.activity, 0, true);
        }
    }
}

/*
 * Broadcast receiver that reacts to Bluetooth adapter state changes and airplane-mode changes.
 * When Bluetooth goes off it stops BluetoothLeService and records in Pulsometer's pending-resume
 * flag whether that service was flagged. When Bluetooth comes back on or airplane mode changes, it
 * acts only while the PLAY preference is true, stopping or rescheduling the service and stopping
 * or starting the watchdog through ServiceManager. It sends app broadcasts when Bluetooth goes off
 * and on every airplane-mode change.
 */
package com.garvezo.pulsometer;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.garvezo.pulsometer.service.BluetoothLeService;
import com.garvezo.pulsometer.util.Prefs;

import java.util.Hashtable;

public class ReceiverRadioStateChange extends BroadcastReceiver
{
	
	private final String logTag = "[RECEIVER_RAD_ST_CHANGE]";
	/**
	 * Maps adapter state constants to names used only in log lines.
	 */
	private final Hashtable<Integer, String> stateNames = new Hashtable<Integer, String>();
	
	public ReceiverRadioStateChange()
	{
		super();
		stateNames.put(Integer.valueOf(BluetoothAdapter.STATE_CONNECTED), "CONECTADO");
		stateNames.put(Integer.valueOf(BluetoothAdapter.STATE_CONNECTING), "CONECTANDO");
		stateNames.put(Integer.valueOf(BluetoothAdapter.STATE_DISCONNECTED), "DESCONECTADO");
		stateNames.put(Integer.valueOf(BluetoothAdapter.STATE_DISCONNECTING), "DESCONECTANDO");
		stateNames.put(Integer.valueOf(BluetoothAdapter.STATE_OFF), "APAGADO");
		stateNames.put(Integer.valueOf(BluetoothAdapter.STATE_ON), "ENCENDIDO");
		stateNames.put(Integer.valueOf(BluetoothAdapter.STATE_TURNING_OFF), "APAGANDO");
		stateNames.put(Integer.valueOf(BluetoothAdapter.STATE_TURNING_ON), "ENCENDIENDO");
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		AppLogger.info(logTag, intent.getAction());
		switch (intent.getAction())
		{
		    case BluetoothAdapter.ACTION_STATE_CHANGED:		
				// Integer.MIN_VALUE marks a missing extra; it has no entry in stateNames, so the
				// log shows null.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
				AppLogger.info(logTag, "Estado de Bluetooth: " + stateNames.get(state));
				if (state == BluetoothAdapter.STATE_ON)
				{
					// Only acts while PLAY is true: a still-flagged BLE service is stopped and any
					// pending resume is cleared.
					if (Prefs.getPreferences().getBoolean("PLAY", false))
					{
						if (Pulsometer.isClassFlagged(BluetoothLeService.class))
						{
							ServiceManager.stopService(BluetoothLeService.class);
						}
						Pulsometer.setPendingResume(false);
					}
				}
				else if (state == BluetoothAdapter.STATE_OFF)
				{
					// A repeated OFF while a resume is already pending does nothing; the first OFF
					// marks a pending resume only if the service was flagged, but always stops the
					// service and broadcasts.
					if (!Pulsometer.isPendingResume())
					{
						if (Pulsometer.isClassFlagged(BluetoothLeService.class))
						{
							Pulsometer.setPendingResume(true);
						}
						//Para la ejecución del servicio
						ServiceManager.stopService(BluetoothLeService.class);
						// La pantalla principal muestra el sensor desconectado.
						context.sendBroadcast(new Intent("com.garvezo.MSG_BLUETOOTH_STOPED"));
					}
				}
		        
				break;
			case Intent.ACTION_AIRPLANE_MODE_CHANGED:
				if (isAirplaneModeOn(context)) 
				{				
					AppLogger.warning(logTag, "Modo vuelo ACTIVADO");
					// While PLAY is true the service is stopped now and started again 1000 ms
					// later through scheduleRestart, after the watchdog is stopped.
					if (Prefs.getPreferences().getBoolean("PLAY", false))
					{
						//1 - Detengo el watchdog
						ServiceManager.stopWatchdog();

						//2 - Detengo el servicio y programo su arranque
						Pulsometer.scheduleRestart(BluetoothLeService.class, 1000);
					}
					
				}
				else
				{
					AppLogger.warning(logTag, "Modo vuelo DESACTIVDADO");
					// The watchdog is restarted only while PLAY is true.
					if (Prefs.getPreferences().getBoolean("PLAY", false))
					{
						ServiceManager.startWatchdog();
					}
				}
				// Sent for both on and off, whether or not PLAY is true.
				Intent intentAvion = new Intent("com.garvezo.pulsometer.MODO_AVION");
				context.sendBroadcast(intentAvion);
				break;
		}
	}

	
    /**
     * Checks if airplane mode is on
     * @param context
     * @return boolean airplane mode
     */
    public boolean isAirplaneModeOn(Context context) 
    {

        // Before API 17 the setting lives in Settings.System and from API 17 in Settings.Global; a
        // missing value reads as 0, which means off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        }
        else {
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }

    }
}

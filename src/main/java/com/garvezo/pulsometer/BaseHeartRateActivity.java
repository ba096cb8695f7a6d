/*
 * Abstract base activity that owns the ANT+ heart-rate plugin handle. onCreate opens the
 * preferences editor, then calls resetConnection, which releases any held handle before the
 * subclass connects through connectSensor. The AccessResultReceiver and DeviceStateListener are
 * built with this activity. On success the access receiver stores the granted handle in
 * heartRatePcc and writes the sensor id and name through prefsEditor.
 */
package com.garvezo.pulsometer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

public abstract class BaseHeartRateActivity extends Activity {

	AntPlusHeartRatePcc heartRatePcc = null;
	protected AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc> accessResultReceiver = new AccessResultReceiver(this);
	protected AntPluginPcc.IDeviceStateChangeReceiver deviceStateReceiver = new DeviceStateListener(this);
	SharedPreferences.Editor prefsEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The editor is created before resetConnection calls connectSensor, because
		// AccessResultReceiver writes the sensor through it on success.
		prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		resetConnection();
	}

	protected void resetConnection() {
		if (heartRatePcc != null) {
			heartRatePcc.releaseAccess();
			heartRatePcc = null;
		}
		connectSensor();
	}

	protected void setupLayout(String status) {

		setContentView(R.layout.activity_heart_rate);

	}

	abstract protected void connectSensor();

	@Override
	protected void onDestroy() {
		// Access is released before super.onDestroy, so the plugin handle is not kept past the
		// activity; resetConnection does the same release.
		if (heartRatePcc != null) {
			heartRatePcc.releaseAccess();
			heartRatePcc = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_heart_rate, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_reset:
			resetConnection();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
}

/*
 * Scans for Bluetooth LE devices, lists them, and connects to the one the user picks through a
 * bound BluetoothSincroService. onCreate asks for location permission, builds the list adapter
 * that DeviceFoundCallback receives, and starts a scan whose end is posted SCAN_PERIOD later on
 * mainHandler. Tapping a row stops the scan, shows a progress dialog, binds the service and
 * schedules a 30-second check. GATT broadcasts reach gattUpdateReceiver only between onResume and
 * onPause. When displayGattServices walks the discovered services, it reads the characteristic it
 * logs as HR and turns on its notifications. Helper callbacks, runnables and listeners each
 * receive this activity instance.
 */
package com.garvezo.pulsometer;

import android.annotation.TargetApi;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melvotra.utils.PermissionPromptHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Lint is told the class targets API 18, but onCreate and stopScanning still check SDK_INT before
 * touching the Bluetooth LE calls.
 */
@TargetApi(18)
public class DeviceScanActivity extends ListActivity {

	// Properties
	ProgressDialog progressDialog;
	Button scanButton;
	/**
	 * Map key for a display name, used with uuidKey in the per-service and per-characteristic maps
	 * built by displayGattServices.
	 */
	private final String nameKey = "NAME";
	private BluetoothDevice selectedDevice;
	BluetoothAdapter bluetoothAdapter;
	boolean scanning;
	private Handler mainHandler;
	ArrayList<BluetoothDevice> devices;
	ProgressBar progressBar;
	ArrayList<BluetoothDevice> foundDevices;
	final private String uuidKey = "UUID";
	private int selectedIndex = 0;
	Handler timeoutHandler;
	Runnable timeoutRunnable;
	/**
	 * Replaced with a new empty list on every non-null call to displayGattServices.
	 */
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> characteristicsByService;
	// Stops scanning after 10 seconds.
	private static final long SCAN_PERIOD = 10000;
	/**
	 * LeScanCallback is the API 18 scan interface, which later platform versions deprecated, so
	 * the warning is suppressed here.
	 */
	@SuppressWarnings("deprecation")
	BluetoothAdapter.LeScanCallback leScanCallback;
	String deviceAddress;
	int scanPeriod = 22;
	private int maxAttempts = 1;
	private String statusMessage = "";
	int connectionState = STATE_DISCONNECTED;
	BluetoothSincroService syncService;
	private static final int STATE_DISCONNECTED = 0;
	boolean reconnecting = false;
	boolean serviceDiscovered = false;
	private String selectedAddress;
	/**
	 * Created once and kept final because unbindService must get the same ServiceConnection
	 * instance that bindService received.
	 */
	private final ServiceConnection serviceConnection = new DeviceScanServiceConnection(this);
	/**
	 * The same receiver instance must be passed to unregisterReceiver in onPause as was registered
	 * in onResume.
	 */
	private final BroadcastReceiver gattUpdateReceiver = new GattEventReceiver(this);
	/**
	 * Holds bindService's return value, so it stays false when the bind request fails and
	 * bindSyncService can try again.
	 */
	private boolean syncBound = false;

	/**
	 * Iterador de servicios
	 *
	 * @param gattServices Lista de servicios
	 */
	void displayGattServices(List<BluetoothGattService> gattServices) {
		// A null list returns at once and leaves characteristicsByService at its previous value.
		if (gattServices == null)
			return;
		String uuid = null;
		String unknownServiceString = "Servicio desconocido";
		String unknownCharaString = "Característica desconocida";

		ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
		ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData = new ArrayList<ArrayList<HashMap<String, String>>>();
		characteristicsByService = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

		// Loops through available GATT Services.
		for (BluetoothGattService gattService : gattServices) {

			HashMap<String, String> currentServiceData = new HashMap<String, String>();
			// java.util.UUID.toString gives lowercase hex, which is why the literal compared below
			// is written in lowercase.
			uuid = gattService.getUuid().toString();
			AppLogger.error("[DEVICESCAN]", "GattService UUID: " + uuid);
			// Falls back to the unknown-service text when BleUuids has no name for this UUID.
			String nombreAtributo = BleUuids.getNameOrDefault(uuid,unknownServiceString);
			AppLogger.error("[DEVICESCAN]", "Atributo conocido? "+nombreAtributo);
			currentServiceData.put(nameKey, nombreAtributo);
			currentServiceData.put(uuidKey, uuid);
			gattServiceData.add(currentServiceData);

			ArrayList<HashMap<String, String>> gattCharacteristicGroupData =
					new ArrayList<HashMap<String, String>>();
			List<BluetoothGattCharacteristic> gattCharacteristics =
					gattService.getCharacteristics();

			ArrayList<BluetoothGattCharacteristic> charas =
					new ArrayList<BluetoothGattCharacteristic>();

			// Loops through available Characteristics.
			for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				charas.add(gattCharacteristic);
				// The match is on the full 128-bit string form, so a characteristic is only picked
				// up when its UUID text is exactly equal.
				if (gattCharacteristic.getUuid().toString().equals("00002a37-0000-1000-8000-00805f9b34fb")) {
					AppLogger.error("[DEVICESCAN]", "ENCONTRADA HR CHARACTERISTIC");
					// Needs syncService to be set. unbindSyncService sets it back to null, so this
					// runs only while the service is bound.
					syncService.readCharacteristic(gattCharacteristic);
					syncService.setCharacteristicNotification(gattCharacteristic, true);
				}
				HashMap<String, String> currentCharaData = new HashMap<String, String>();
				uuid = gattCharacteristic.getUuid().toString();
				currentCharaData.put(nameKey, BleUuids.getNameOrDefault(uuid, unknownCharaString));
				currentCharaData.put(uuidKey, uuid);
				gattCharacteristicGroupData.add(currentCharaData);
			}
			gattCharacteristicData.add(gattCharacteristicGroupData);
		}
	}


	/**
	 * The action strings must equal the ones the broadcasting side sends, or gattUpdateReceiver
	 * never fires.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	/**
	 * Both steps are posted to the UI thread, the button update first and then DelayedFinish, so
	 * this may be called from any thread.
	 */
	final void onScanFinished() {
		updateScanButton();
		this.runOnUiThread(new DelayedFinish(this));
	}

	private void updateScanButton() {
		this.runOnUiThread(new HandlerCleaner(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause; unregisterReceiver throws IllegalArgumentException for a receiver
		// that was never registered.
		registerReceiver(gattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(gattUpdateReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup on destroy: dismiss the dialog, cancel the pending 30-second check if one was
		// scheduled, then unbind the service.
		dismissProgressDialog();
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacks(timeoutRunnable);
		}
		unbindSyncService();
	}

	private void scheduleScanTimeout() {
		// new Handler() binds to the calling thread's looper; here that is the UI thread, because
		// the call comes from onListItemClick.
		timeoutHandler = new Handler();
		// Each call replaces the previous handler and runnable, so onDestroy can only cancel the
		// most recent check.
		timeoutRunnable = new ConnectionChecker(this);
		// 30 * 1000 = 30000 ms, which is three times SCAN_PERIOD.
		timeoutHandler.postDelayed(timeoutRunnable, 30 * 1000);
	}

	final void unbindSyncService() {
		if (syncBound) {
			// If unbindService throws IllegalArgumentException, the catch swallows it and
			// syncBound and syncService keep their old values.
			try {
				AppLogger.error("[DEVICESCAN]", "Parando servicio sincro Bluetooth");
				unbindService(serviceConnection);
				syncBound = false;
				syncService = null;
			} catch (IllegalArgumentException e) {
			}
		}
	}

	final void dismissProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (final NullPointerException npe) {
			npe.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_scan);

		// Inicializar lista de dispositivos
		ArrayList<String> l = new ArrayList<String>();
		// The adapter wraps the list l and is also handed to DeviceFoundCallback, so rows added
		// there appear in this ListView.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_list, l);
		getListView().setAdapter(adapter);

		// onListItemClick reads this list by row position, so its order must match the adapter's
		// rows.
		devices = new ArrayList<BluetoothDevice>();
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

		// Boton buscar dispositivos
		scanButton = (Button) DeviceScanActivity.this.findViewById(R.id.bt_devicescan);
		scanButton.setOnClickListener(new ScanButtonListener(this));
		foundDevices = new ArrayList<BluetoothDevice>();

		// Pedir intent para permiso de localización
		new PermissionPromptHost(DeviceScanActivity.this).requestLocationPermission();
		leScanCallback = new DeviceFoundCallback(this, adapter);

		// Comprobar version de Android
		if (Build.VERSION.SDK_INT >= 18) {
			// Declarar interface para BT
			final BluetoothManager bluetoothManager = (BluetoothManager) DeviceScanActivity.this.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
			// Bound to the main looper, so ScanFinishedRunnable runs on the UI thread whichever
			// thread calls scanLeDevice.
			mainHandler = new Handler(Looper.getMainLooper());
			// Buscar pulsometros en el rango
			scanLeDevice(true);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_device_scan, menu);
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
		// A cancelled request gives empty result arrays. The length check treats that the same as
		// a denial, which stops scanning and closes the activity.
		case 1:
		{
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{

				Toast.makeText(this, "Permission granted!", Toast.LENGTH_SHORT).show();
				AppLogger.info("[DEVICESCAN]","Permiso de localización concedido");
			}
			else
			{
				Toast.makeText(this, "Permission NOT granted :(", Toast.LENGTH_SHORT).show();
				AppLogger.warning("[DEVICESCAN]","Permiso de localización NO adquirido");
				stopScanning();
				finish();
			}
		}
		}
		// The super call runs for every request code, including codes other than 1.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed but triggers nothing else.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Scanning stops and the service is unbound before the activity is left.
		stopScanning();
		super.onBackPressed();
	}

	private void stopScanning() {
		// The scan is only stopped on API 18 and above, where mainHandler exists. The button
		// update and unbind run on every version.
		if (Build.VERSION.SDK_INT >= 18) {
			DeviceScanActivity.this.scanLeDevice(false);
		}
		DeviceScanActivity.this.updateScanButton();
		DeviceScanActivity.this.unbindSyncService();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The scan is stopped before connecting, so the device list does not change while the
		// row's device is read.
		scanLeDevice(false);

		// Bind al servicio sincro
		deviceAddress = devices.get(position).getAddress();
		selectedAddress = deviceAddress;
		selectedDevice = devices.get(position);
		AppLogger.info("[DEVICESCAN]", "Dispositivo seleccionado: " + devices.get(position).getName() + "|" + selectedAddress);

		// Crear progress dialog
		progressDialog = new ProgressDialog(DeviceScanActivity.this);
		progressDialog
		.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		// The horizontal bar runs from 0 to 20.
		progressDialog.setMax(20);
		progressDialog.setOnCancelListener(new ScanCancelListener(this));
		progressDialog.setMessage(getString(R.string.scanActivity_pd_intentrrdata));
		progressDialog.show();

		startSyncService();
	}

	private void bindSyncService() {
		AppLogger.error("[DEVICESCAN]","Iniciando servicio sincro Bluetooth");
		if (!syncBound) {
			Intent bluetoothSincroServiceIntent = new Intent(this, BluetoothSincroService.class);
			// bindService returns false when the service cannot be bound. syncBound then stays
			// false so a later call retries.
			syncBound = 
					bindService(bluetoothSincroServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		}
	}

	private void startSyncService() {
		bindSyncService();
		// The 30-second check is scheduled on each call, even when the service was already bound.
		scheduleScanTimeout();
	}

	/**
	 * Escaneo de dispositivos BLE
	 *
	 * @param enable Activar o desactivar escaneo
	 */
	@TargetApi(18)
	void scanLeDevice(final boolean enable) {
		if (enable) {
			// When enabling, the progress view is posted first, then the scan's end is scheduled
			// SCAN_PERIOD (10000 ms) ahead. scanning is set before StartScanRunnable is posted, so
			// it already reads true when that runnable runs.
			runOnUiThread(new ProgressShowRunnable(this));
			// Parar escaneo tras SCAN_PERIOD
			mainHandler.postDelayed(new ScanFinishedRunnable(this), SCAN_PERIOD);
			scanning = true;
			runOnUiThread(new StartScanRunnable(this));
		} else {
			// The flag is cleared before the stop runnable is posted, so code checking scanning
			// sees false before the scan actually ends.
			scanning = false;
			runOnUiThread(new ScanStopRunnable(this));
		}
	}

	/**
	 * Extrae los UUID de servicio de 16 bits de los datos de anuncio
	 *
	 * @param data Datos de anuncio
	 * @return Lista de UUID encontrados
	 */
	List<UUID> parseServiceUuids(byte[] data) {
		// Walks advertising data as length-prefixed elements: a length byte, then a type byte and
		// length-1 payload bytes.
		int position = 0;
		List<UUID> uuids = new ArrayList<UUID>();
		// The loop stops once fewer than three bytes remain, the smallest element that can hold a
		// type and data.
		while (position < data.length - 2) {
			int length = data[position++] & 0xFF;
			// A zero length or one that runs past the array ends parsing and returns the UUIDs
			// found so far.
			if (length == 0 || length > data.length - position) {
				break;
			}
			int end = position + length;
			// Read without masking. Types 2 and 3 are small positive bytes, so the sign does not
			// matter for them.
			int type = data[position++];
			switch (type) {
			case 2: // Partial list of 16-bit UUIDs
			case 3: // Complete list of 16-bit UUIDs
				// length still counts the type byte, so pairs are read while more than 2 remain.
				// For example, length 5 gives two UUIDs and length 3 gives one.
				while (length > 2) {
					int lsb = data[position++] & 0xFF;
					int msb = data[position++] & 0xFF;
					// The two bytes are little-endian. lsb 0x34 and msb 0x12 give 0x1234, and %08x
					// pads it to "00001234-0000-1000-8000-00805f9b34fb".
					uuids.add(UUID.fromString(String.format(
							"%08x-0000-1000-8000-00805f9b34fb", (msb << 8) + lsb)));
					length -= 2;
				}
				break;
			default:
				break;
			}
			// Jumping to end skips any odd byte left over and every element type other than 2 or
			// 3.
			position = end; // continue after the remaining bytes of this element
		}
		return uuids;
	}
}

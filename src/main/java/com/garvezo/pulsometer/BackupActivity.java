package com.garvezo.pulsometer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.garvezo.pulsometer.util.Prefs;
import com.melvotra.utils.DataExportUtils;

import ru.bartwell.exfilepicker.ExFilePickerActivity;
import ru.bartwell.exfilepicker.ExFilePickerParcelObject;

/**
 * Backs up the whole database to a .pdb file with a description, and restores one picked with the
 * file picker or opened from another app, after showing its date and description.
 */
public class BackupActivity extends AppCompatActivity implements View.OnClickListener {

	private static final int REQUEST_BACKUP_FILE = 0;

	boolean dataChanged;

	private SqlChangeReceiver sqlChangeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		findViewById(R.id.bt_backup_export).setOnClickListener(this);
		findViewById(R.id.bt_backup_import).setOnClickListener(this);

		sqlChangeReceiver = new SqlChangeReceiver(this);
		registerReceiver(sqlChangeReceiver, new IntentFilter("com.example.pulsometer.intents.SQL_DATA_CHANGE_NOTIFY"));

		// a .pdb file opened from another app
		if (getIntent().getData() != null) {
			importBackup(getIntent().getData().getPath());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_backup_export:
				DataExportUtils.showExportDialog(this);
				break;
			case R.id.bt_backup_import:
				Intent intent = new Intent(getApplicationContext(), ExFilePickerActivity.class);
				intent.putExtra("OnlyOneItem", true);
				intent.putExtra("FilterListed", new String[]{"pdb"});
				startActivityForResult(intent, REQUEST_BACKUP_FILE);
				break;
			default:
				break;
		}
	}

	/**
	 * Reads the backup's metadata off the UI thread; ImportTask then asks before restoring.
	 */
	void importBackup(String filePath) {
		ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.pdialog_backup_reading), true);
		new Thread(new ImportTask(this, filePath, progressDialog)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BACKUP_FILE && data != null) {
			ExFilePickerParcelObject object = (ExFilePickerParcelObject) data.getParcelableExtra(
					ExFilePickerParcelObject.class.getCanonicalName());
			if (object != null && object.count > 0) {
				importBackup(object.path + object.names.get(0));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(sqlChangeReceiver);
		// the history list reloads after a restore
		if (dataChanged) {
			Prefs.putBoolean("ACTUALIZAR_LISTA_HISTORICO", true);
		}
		super.onDestroy();
	}
}

/*
 * Receives activity sessions sent from a wearable through the message API and imports them. A
 * message on /pulse-for-handled is written to a randomly named .pds file in the temp directory,
 * and each zip entry is checked to stay inside that directory. The archive is then extracted and
 * its first entry imported as an activity. A successful import posts a notification that opens the
 * activity's details, and the temporary files are then deleted. Data change events are only
 * logged.
 */
package com.garvezo.pulsometer.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.melvotra.utils.DataExportUtils;
import com.garvezo.pulsometer.AppLogger;
import com.garvezo.pulsometer.DetallesActividad;
import com.garvezo.pulsometer.FragmentManagerHolder;
import com.garvezo.pulsometer.R;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class WearListenerReceiver extends WearableListenerService {

	@Override
	public void onDataChanged(DataEventBuffer buf) {
		AppLogger.error("[WEAR_RECEIVER_LISTENER]", "reciviendo datos");

	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		super.onMessageReceived(messageEvent);
		AppLogger.info("[WEAR_RECEIVER_LISTENER]", "onMessageReceived");

		// The random UUID name keeps repeated messages from colliding on the same temporary file.
		String destFile = DataExportUtils.getTempDirectory(this).getAbsolutePath() + "/" + UUID.randomUUID().toString() + ".pds";

		if (messageEvent.getPath().equals("/pulse-for-handled")) {
			AppLogger.info("[WEAR_RECEIVER_LISTENER]", "Reciviendo actividad");

			byte[] data = messageEvent.getData();

			try {

				this.writeBytesToFile(data, destFile);

				// Runs before extraction. An archive with any entry resolving outside the temp
				// directory raises an IOException, and nothing is extracted.
				checkZipEntries(destFile, DataExportUtils.getTempDirectory(this));

				List<String> entries = DataExportUtils.extractZipEntries(destFile, DataExportUtils.getTempDirectory(this).getAbsolutePath());
				// Only the first extracted entry is imported. With no entries the path stays empty
				// and the import is skipped.
				String dbFilePathName = entries.isEmpty() ? "" : DataExportUtils.getTempDirectory(this) + "/" + entries.get(0);

				if (!dbFilePathName.equals("")) {

					long idActividad = DataExportUtils.importActivitySession(this, new File(dbFilePathName));

					if (idActividad > -1) {
						//avisamos de que acaba de llegar una actividad
						this.showActivityNotification(idActividad);
					}
				}
				else {
					AppLogger.debug("[WEAR_RECEIVER_LISTENER]", "Error al descomprimir el fichero recibido");
				}

				//borramos los archivos temporales
				AppLogger.error("[WEAR_RECEIVER_LISTENER]", "archivo temporal borrado con éxito? " + new File(destFile).delete());
				AppLogger.error("[WEAR_RECEIVER_LISTENER]", "archivo db borrado con éxito? " + new File(dbFilePathName).delete());

			} catch (IOException e) {
				e.printStackTrace();
				AppLogger.debug("[WEAR_RECEIVER_LISTENER]", e.toString());
			}
		}
	}

	private void showActivityNotification(long idActividad) {
		AppLogger.info("[WEAR_RECEIVER_LISTENER]", "Nuevo ID de actividad: " + idActividad);

		Intent i = new Intent(this.getApplicationContext(), DetallesActividad.class);
		i.putExtra("ID_ACTIVIDAD", idActividad);

		// Request and notification ids derive from the activity id, so each imported activity gets
		// its own: id 7 gives request code 107 and notification id 17. FLAG_ONE_SHOT lets the
		// pending intent fire once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), (int)(100 + idActividad), i, PendingIntent.FLAG_ONE_SHOT);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this.getApplicationContext())
						.setContentIntent(pendingIntent)
						.setTicker(this.getString(R.string.notifiacion_grabando))
						.setContentTitle(this.getString(R.string.notifiacion_grabando))
						.setContentText("New activity " + idActividad + " from wear")
						.setSmallIcon(R.drawable.ic_stat_wear_original_v2)
						.setOngoing(false)
						.setGroup("GRUPO")
						.setOnlyAlertOnce(true)
						.setGroupSummary(false)
						.addAction(android.R.drawable.ic_menu_view, "view results", pendingIntent)
						.setPriority(Notification.PRIORITY_DEFAULT)
						.setAutoCancel(true)
						.setDefaults(6)
						.setSound(Uri.parse("android.resource://com.garvezo.pulsometer/2131165186"));

		FragmentManagerHolder.getInstance().getFragmentManager().notify((int)(10 + idActividad), mBuilder.build());
	}

	private static void checkZipEntries(String zipPath, File baseDir) throws IOException {
		// The trailing separator makes the prefix test match only paths inside the directory. With
		// base /tmp/x, an entry ../xy resolves to /tmp/xy and is rejected even though it starts
		// with /tmp/x.
		String basePath = baseDir.getCanonicalPath() + File.separator;
		ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			// Only entry names are inspected, and no data is written. The stream is closed in
			// finally even when an entry is rejected.
			while ((entry = zip.getNextEntry()) != null) {
				String target = new File(baseDir, entry.getName()).getCanonicalPath();
				if (!target.startsWith(basePath)) {
					throw new IOException("Entrada fuera del directorio temporal: " + entry.getName());
				}
			}
		} finally {
			zip.close();
		}
	}

	public void writeBytesToFile(byte[] bFile, String fileDest) throws IOException {

		// Overwrites any existing file at the path. The stream is closed in finally even if write
		// fails.
		FileOutputStream fileOuputStream = new FileOutputStream(fileDest);
		try {
			fileOuputStream.write(bFile);
		} finally {
			fileOuputStream.close();
		}
	}
}

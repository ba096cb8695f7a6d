/*
 * Checks the watch-to-phone session sync in one Robolectric process: the watch database gets two
 * sessions and a heartbeat row, three services are created, and the phone's reply naming the
 * sessions it holds is put on the data layer. The test then polls the phone database for the
 * unlisted session and compares its figures. The reply is sent only after the main looper has run
 * the services' start-up.
 */
package com.garvezo.pulsometerforwear;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvezo.pulsometer.SharedDatabase;
import com.garvezo.pulsometer.service.WearListenerReceiver;
import com.garvezo.pulsometerforwear.services.ActivitySyncService;
import com.garvezo.pulsometerforwear.util.DatabaseHelper2;
import com.garvezo.pulsometerforwear.utils.DatabaseHelper;
import com.garvezo.pulsometerforwear.utils.EventRecorder;
import com.garvezo.pulsometerforwear.utils.PreferenceStore;
import com.garvezo.pulsometerforwear.utils.ServiceController;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * W4: each session the phone lacks is sent to it, and the phone's WearListenerReceiver imports it
 * with the same figures. Runs in the phone app, with the watch's start-up (PulsometerForWear)
 * done beside it: both meet through the in-process data layer.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSyncTest {

  @Test
  public void theSessionThePhoneLacksIsImportedByThePhone() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    PreferenceStore.init(context);
    EventRecorder.initialize();
    // Makes a DatabaseHelper2 over the database PULSOMETER_FOR_WEAR, version 1, the instance
    // DatabaseHelper.getInstance hands out; the INSERTs below write through it.
    DatabaseHelper.setInstance(new DatabaseHelper2(context, "PULSOMETER_FOR_WEAR", null, 1));
    WearClient.init(context);
    ServiceController.init(context);
    SQLiteDatabase watch = DatabaseHelper.getInstance().getDatabase();
    // watch-1 carries the figures the final assertion expects: average 125, maximum 130, calories
    // 40.
    watch.execSQL("INSERT INTO INFO (UUID, DATED, TITLE, DESCRIPTION, SCORE, ACTIVITIES, VERSION, BR_AVERAGE, BR_MAX, CALORIES, DURATION)"
        + " VALUES ('watch-1', '2026-01-01 10:00:00', '', '', 0, '21', 1, 125, 130, 40, '60000')");
    // on-phone is the session named in the phone's reply, so it is not expected to be sent.
    watch.execSQL("INSERT INTO INFO (UUID, DATED, TITLE, DESCRIPTION, SCORE, ACTIVITIES, VERSION) VALUES ('on-phone', '', '', '', 0, '21', 1)");
    // The expected string places pulse 120 and RR list 800;790 under watch-1, so session id 1 must
    // be watch-1's row id, the first INFO row inserted.
    watch.execSQL("INSERT INTO HEARTBEAT_DATA (ID_ACTIVITY_SESSION, TIMESPAN, PULSE, CURRENT_ACTIVITY, RR_INTERVALS) VALUES (1, 1000, 120, 21, '800;790')");
    NodeApi.setConnectedNodes(new Node("phone", true));
    org.robolectric.android.controller.ServiceController<WearListenerReceiver> phoneListener =
        Robolectric.buildService(WearListenerReceiver.class).create();
    org.robolectric.android.controller.ServiceController<NotificationUpdateService> watchListener =
        Robolectric.buildService(NotificationUpdateService.class).create();
    org.robolectric.android.controller.ServiceController<ActivitySyncService> sync =
        Robolectric.buildService(ActivitySyncService.class).create();
    // Runs the work the services posted to the main looper while being created, before the reply
    // arrives.
    ShadowLooper.idleMainLooper();
    // The phone's answer to the watch's "UUIDS" request (WearDriver.sendUuids): the sessions it has.
    PutDataMapRequest answer = PutDataMapRequest.create("/pulse");
    answer.getDataMap().putString("type", "UUIDS");
    ArrayList<String> uuids = new ArrayList<String>();
    uuids.add("on-phone");
    answer.getDataMap().putStringArrayList("UUIDS", uuids);
    Wearable.DataApi.putDataItem(WearClient.getClient(), answer.asPutDataRequest());

    SQLiteDatabase phone = SharedDatabase.getInstance().openDatabase();
    String imported = "";
    // Polls at most 50 times, 100 ms apart (about 5 s), stopping at the first pass that yields a
    // row; each pass idles the main looper again so posted work keeps moving.
    for (int i = 0; i < 50 && imported.isEmpty(); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(100);
      // The joins give one row per REGISTRO_FC row of watch-1, so an import with two heart-rate
      // rows would concatenate two groups and fail the equality below.
      Cursor c = phone.rawQuery("SELECT A.UUID, M.FC_MEDIA, M.FC_MAX, M.CALORIAS, F.FC, F.RR_INTERVALS FROM ACTIVIDADES A"
          + " JOIN REGISTRO_MEDIDAS M ON M.ID_ACTIVIDAD = A.ID JOIN REGISTRO_FC F ON F.ID_ACTIVIDAD = A.ID WHERE A.UUID = ?",
          new String[]{"watch-1"});
      while (c.moveToNext()) {
        imported += c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) + " " + c.getInt(4) + " " + c.getString(5);
      }
      c.close();
    }
    assertEquals("watch-1 125 130 40 120 800;790", imported);
    sync.destroy();
    watchListener.destroy();
    phoneListener.destroy();
  }
}

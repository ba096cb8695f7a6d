package com.garvezo.pulsometerforwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvezo.pulsometerforwear.services.ActivitySyncService;
import com.garvezo.pulsometerforwear.utils.DatabaseHelper;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** W4: each session the phone lacks is sent to it as the zipped database file it imports. */
@RunWith(WatchTestRunner.class)
public class WatchSyncTest {

  /** The phone's end of the message path. */
  public static class Phone extends WearableListenerService {
    static final ArrayList<MessageEvent> received = new ArrayList<MessageEvent>();

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
      received.add(messageEvent);
    }
  }

  @Test
  public void theSessionThePhoneLacksIsSentAsItsDatabaseFile() throws Exception {
    SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
    db.execSQL("INSERT INTO INFO (UUID, DATED, TITLE, DESCRIPTION, SCORE, ACTIVITIES, VERSION, BR_AVERAGE, BR_MAX, DURATION)"
        + " VALUES ('watch-1', '2026-01-01 10:00:00', '', '', 0, '21', 1, 125, 130, '60000')");
    db.execSQL("INSERT INTO INFO (UUID, DATED, TITLE, DESCRIPTION, SCORE, ACTIVITIES, VERSION) VALUES ('on-phone', '', '', '', 0, '21', 1)");
    db.execSQL("INSERT INTO HEARTBEAT_DATA (ID_ACTIVITY_SESSION, TIMESPAN, PULSE, CURRENT_ACTIVITY, RR_INTERVALS) VALUES (1, 1000, 120, 21, '800')");
    NodeApi.setConnectedNodes(new Node("phone", true));
    Phone.received.clear();
    Robolectric.buildService(Phone.class).create();
    Robolectric.buildService(NotificationUpdateService.class).create();

    ServiceController<ActivitySyncService> sync = Robolectric.buildService(ActivitySyncService.class).create();
    ShadowLooper.idleMainLooper();
    // The phone answers the watch's "UUIDS" request (WearDriver.sendUuids) with the sessions it has.
    PutDataMapRequest answer = PutDataMapRequest.create("/pulse");
    answer.getDataMap().putString("type", "UUIDS");
    ArrayList<String> uuids = new ArrayList<String>();
    uuids.add("on-phone");
    answer.getDataMap().putStringArrayList("UUIDS", uuids);
    Wearable.DataApi.putDataItem(WearClient.getClient(), answer.asPutDataRequest());
    for (int i = 0; i < 50 && Phone.received.isEmpty(); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(100);
    }
    ShadowLooper.idleMainLooper();

    assertEquals(1, Phone.received.size());
    assertEquals("/pulse-for-handled", Phone.received.get(0).getPath());
    ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Phone.received.get(0).getData()));
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), zip.getNextEntry().getName());
    copy(zip, file);
    SQLiteDatabase sent = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    Cursor info = sent.rawQuery("SELECT UUID, BR_AVERAGE, PZ_FROM FROM INFO", null);
    assertTrue(info.moveToFirst());
    assertEquals("watch-1 125 -1", info.getString(0) + " " + info.getInt(1) + " " + info.getInt(2));
    info.close();
    Cursor beats = sent.rawQuery("SELECT PULSE, RR_INTERVALS, EVENT_POINT_TYPE FROM HEARTBEAT_DATA", null);
    assertTrue(beats.moveToFirst());
    assertEquals("120 800 0", beats.getInt(0) + " " + beats.getString(1) + " " + beats.getInt(2));
    beats.close();
    sent.close();
    sync.destroy();
  }

  private static void copy(InputStream in, File file) throws Exception {
    FileOutputStream out = new FileOutputStream(file);
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    out.close();
  }
}

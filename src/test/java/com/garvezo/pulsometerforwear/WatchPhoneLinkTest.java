/*
 * Joins the watch's listener service and main screen to the phone's WearDriver in one process;
 * items are put through the watch's client. Session data the phone puts under /pulse must reach
 * the watch's cards. A play press on the watch must be broadcast as a pause and confirmed back on
 * its controls. A startActivity item must open the watch's main screen.
 */
package com.garvezo.pulsometerforwear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garvezo.pulsometer.service.WearDriver;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** W5: the phone's session on the watch cards, the watch's commands to the phone, and startActivity. */
@RunWith(WatchTestRunner.class)
public class WatchPhoneLinkTest {

  @Test
  public void thePhonesSessionShowsOnTheCardsAndTheWatchCommandsReachThePhone() {
    // The listener service and the main screen are created first, so both are there before any
    // data item is put.
    ServiceController<NotificationUpdateService> listener = Robolectric.buildService(NotificationUpdateService.class).create();
    ActivityController<MainActivityWear> screen = Robolectric.buildActivity(MainActivityWear.class).setup();
    MainActivityWear activity = screen.get();
    // The phone's end: its WearDriver, listening as it does once its client is connected (a
    // GoogleApiClient never connects under Robolectric: no Play services app).
    WearDriver phone = new WearDriver(RuntimeEnvironment.getApplication());
    // Null bundle, since the callback is invoked by hand.
    phone.onConnected(null);

    // The phone's session data, as its WearDriver sends it.
    DataMap data = new DataMap();
    data.putInt("PULSE", 142);
    data.putLong("CRONO", 65000);
    data.putInt("MEDIA_FC", 130);
    data.putInt("MAX_FC", 150);
    data.putInt("CALORIAS", 95);
    data.putInt("ZONA_ACTUAL", 3);
    PutDataMapRequest item = PutDataMapRequest.create("/pulse");
    item.getDataMap().putDataMap("com.melvotra.wear.DATA_KEY", data);
    item.getDataMap().putString("type", "data");
    // Put through the watch's client; idling the looper delivers the item to its listeners.
    Wearable.DataApi.putDataItem(WearClient.getClient(), item.asPutDataRequest());
    ShadowLooper.idleMainLooper();
    assertEquals("142", ((TextView) activity.findViewById(R.id.txPulse)).getText().toString());
    // Column 3 of row 0 is the card that shows the average.
    activity.pager.setCurrentItem(0, 3);
    ShadowLooper.idleMainLooper();
    // "Average 130" is built from MEDIA_FC.
    assertEquals("Average 130", ((TextView) activity.findViewById(R.id.txAverage)).getText().toString());

    activity.pager.setCurrentItem(1, 0);
    ShadowLooper.idleMainLooper();
    // The press must end up as a pause broadcast; only the last broadcast sent is checked.
    activity.findViewById(R.id.btn_play).performClick();
    ShadowLooper.idleMainLooper();
    List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    assertEquals("com.example.ACTION_ACTIVITY_STATE_PAUSE", broadcasts.get(broadcasts.size() - 1).getAction());
    // The phone's okConfirmation "pause" comes back to the watch's controls.
    assertEquals("Paused", ((TextView) activity.findViewById(R.id.txControlStatus)).getText().toString());

    // An item with type startActivity and no data map must start the watch's main activity.
    PutDataMapRequest start = PutDataMapRequest.create("/pulse");
    start.getDataMap().putString("type", "startActivity");
    Wearable.DataApi.putDataItem(WearClient.getClient(), start.asPutDataRequest());
    ShadowLooper.idleMainLooper();
    assertEquals(MainActivityWear.class.getName(),
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    // Torn down in order: screen, listener service, then the phone's driver.
    screen.destroy();
    listener.destroy();
    phone.disconnect();
  }
}

/*
 * Stands in for WearDriver's Play services client and records the data items put on the /pulse
 * path. install reads WearDriver from Pulsometer's static service field and replaces its apiClient
 * with this link. It then calls onConnected and registers the link as a DataApi listener.
 * onDataChanged keeps each /pulse item's DataMap in toWatch, in arrival order, and types() lists
 * their "type" values. The GoogleApiClient overrides report a connected client and otherwise do
 * nothing.
 */
package com.garvezo.pulsometer;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.garvezo.pulsometer.service.WearDriver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's WearDriver with a connected client (no Play services app under Robolectric, so its own
 * client never connects), and the items it puts on the watch's path (/pulse).
 */
final class WatchLink extends GoogleApiClient implements DataApi.DataListener {

  /**
   * Filled only by onDataChanged, in arrival order, and read by types() and by tests through index
   * positions.
   */
  final List<DataMap> toWatch = new ArrayList<>();

  static WatchLink install() throws ReflectiveOperationException {
    WatchLink link = new WatchLink();
    // get(null) needs a static field; the value must be a WearDriver, or the cast throws
    // ClassCastException.
    Field service = Pulsometer.class.getDeclaredField("service");
    service.setAccessible(true);
    WearDriver driver = (WearDriver) service.get(null);
    Field client = WearDriver.class.getDeclaredField("apiClient");
    client.setAccessible(true);
    // The client is swapped before onConnected, so the work the driver does on connection already
    // goes through this link.
    client.set(driver, link);
    driver.onConnected(null);
    // Registered with a null client argument; the items reach the list through onDataChanged.
    Wearable.DataApi.addListener(null, link);
    return link;
  }

  /** The values of "type" the watch was sent, in order. */
  List<String> types() {
    List<String> types = new ArrayList<>();
    for (DataMap item : toWatch) {
      types.add(item.getString("type"));
    }
    return types;
  }

  @Override public void onDataChanged(DataEventBuffer events) {
    for (DataEvent event : events) {
      // Only the /pulse path is recorded; items on any other path are ignored.
      if (event.getDataItem().getUri().getPath().equals("/pulse")) {
        toWatch.add(DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
      }
    }
  }

  /**
   * Always true, so a check of the connection never blocks sending.
   */
  @Override public boolean isConnected() { return true; }
  @Override public Context getContext() { return null; }
  @Override public boolean isConnecting() { return false; }
  @Override public void connect() { }
  @Override public void disconnect() { }
  @Override public void reconnect() { }
  @Override public boolean hasConnectedApi(Api<?> api) { return true; }
  /**
   * Each connection query returns a SUCCESS result, and both blockingConnect forms reuse it.
   */
  @Override public ConnectionResult getConnectionResult(Api<?> api) { return new ConnectionResult(ConnectionResult.SUCCESS); }
  @Override public ConnectionResult blockingConnect() { return getConnectionResult(null); }
  @Override public ConnectionResult blockingConnect(long timeout, TimeUnit unit) { return getConnectionResult(null); }
  @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { return null; }
  @Override public void stopAutoManage(FragmentActivity activity) { }
  @Override public void registerConnectionCallbacks(ConnectionCallbacks callbacks) { }
  @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return false; }
  @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { }
  @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
  @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
  @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
  @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
}

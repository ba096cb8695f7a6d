package com.garvezo.pulsometer;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LinkProbeTest {
  @Test
  public void probe() throws Exception {
    GoogleApiClient c = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApiIfAvailable(Wearable.API).build();
    c.connect();
    for (int i = 0; i < 5; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
    System.out.println("PROBE connected=" + c.isConnected() + " connecting=" + c.isConnecting());
    GoogleApiClient d = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
    d.connect();
    for (int i = 0; i < 5; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
    System.out.println("PROBE2 connected=" + d.isConnected() + " connecting=" + d.isConnecting());
    java.io.StringWriter sw = new java.io.StringWriter();
    c.dump("", null, new java.io.PrintWriter(sw), null);
    System.out.println("PROBE dump " + sw);
  }
}

// Stand-in for com.google.android.gms.wearable.Wearable of play-services-wearable (not served by
// any registry): the entry point to an in-process data layer shared by the phone and watch code.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.InProcessApi;

public class Wearable {
    public static final Api<Api.ApiOptions.NoOptions> API = InProcessApi.create("Wearable.API");
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();
}

// Stand-in for com.google.android.gms.fitness.Fitness of play-services-fitness (not served by any
// registry): the entry point to an in-process fitness store (ConfigApi, HistoryApi,
// SessionsApi); its Api objects are real basement Api instances.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.InProcessApi;

public class Fitness {
    public static final Api<Api.ApiOptions.NoOptions> CONFIG_API = InProcessApi.create("Fitness.CONFIG_API");
    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = InProcessApi.create("Fitness.HISTORY_API");
    public static final Api<Api.ApiOptions.NoOptions> RECORDING_API = InProcessApi.create("Fitness.RECORDING_API");
    public static final Api<Api.ApiOptions.NoOptions> SENSORS_API = InProcessApi.create("Fitness.SENSORS_API");
    public static final Api<Api.ApiOptions.NoOptions> SESSIONS_API = InProcessApi.create("Fitness.SESSIONS_API");

    public static final ConfigApi ConfigApi = new ConfigApi();
    public static final HistoryApi HistoryApi = new HistoryApi();
    public static final SessionsApi SessionsApi = new SessionsApi();
}

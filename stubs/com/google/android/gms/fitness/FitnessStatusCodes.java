// Stand-in for com.google.android.gms.fitness.FitnessStatusCodes of play-services-fitness (not served by any
// registry): the fitness status codes the store answers with.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.CommonStatusCodes;

public class FitnessStatusCodes extends CommonStatusCodes {
    public static final int CONFLICTING_DATA_TYPE = 5001;
    public static final int DATA_TYPE_NOT_FOUND = 5003;
}

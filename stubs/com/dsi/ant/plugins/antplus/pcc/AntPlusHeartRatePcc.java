// Stand-in for com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc of the ANT+ plugin library
// (antpluginlib, not served by any registry), standing for the radio and its plug-in app.
// requestAccess answers on the main looper through the receiver handed in: by default the plug-in
// is not installed (DEPENDENCY_NOT_INSTALLED); setPluginAnswer makes it answer otherwise (SUCCESS
// gives a handle for the strap named there). feedHeartRate / feedRrInterval / feedDeviceState
// deliver what the strap would send to the receivers of the handle in use.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import java.math.BigDecimal;
import java.util.EnumSet;

public class AntPlusHeartRatePcc extends AntPluginPcc {

    public enum DataState {
        LIVE_DATA, INITIAL_VALUE, ZERO_DETECTED, UNRECOGNIZED
    }

    public enum RrFlag {
        DATA_SOURCE_PAGE_4(1), DATA_SOURCE_CACHED(2), DATA_SOURCE_AVERAGED(3), HEART_RATE_ZERO_DETECTED(4), UNRECOGNIZED(-1);

        private final int intValue;

        RrFlag(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    public interface IHeartRateDataReceiver {
        void onNewHeartRateData(long estTimestamp, EnumSet<EventFlag> eventFlags, int computedHeartRate,
                                long heartBeatCount, BigDecimal heartBeatEventTime, DataState dataState);
    }

    public interface ICalculatedRrIntervalReceiver {
        void onNewCalculatedRrInterval(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedRrInterval, RrFlag rrFlag);
    }

    private static RequestAccessResult answer = RequestAccessResult.DEPENDENCY_NOT_INSTALLED;
    private static int strapNumber;
    private static String strapName;
    private static AntPlusHeartRatePcc inUse;

    private IHeartRateDataReceiver heartRateReceiver;
    private ICalculatedRrIntervalReceiver rrIntervalReceiver;

    private AntPlusHeartRatePcc(int antDeviceNumber, String deviceName, IDeviceStateChangeReceiver stateReceiver) {
        super(antDeviceNumber, deviceName, stateReceiver);
    }

    /** How the plug-in answers the next requests (SUCCESS: a strap with this number and name is found). */
    public static void setPluginAnswer(RequestAccessResult result, int antDeviceNumber, String deviceName) {
        answer = result;
        strapNumber = antDeviceNumber;
        strapName = deviceName;
    }

    public static void requestAccess(Context context, int antDeviceNumber, int searchProximityThreshold,
                                     final IPluginAccessResultReceiver<AntPlusHeartRatePcc> resultReceiver,
                                     final IDeviceStateChangeReceiver stateReceiver) {
        final RequestAccessResult result = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (result == RequestAccessResult.SUCCESS) {
                    inUse = new AntPlusHeartRatePcc(strapNumber, strapName, stateReceiver);
                    resultReceiver.onResultReceived(inUse, result, DeviceState.TRACKING);
                } else {
                    resultReceiver.onResultReceived(null, result, DeviceState.DEAD);
                }
            }
        });
    }

    /** Access through the plug-in's search screen (the user picks the strap there). */
    public static void requestAccess(android.app.Activity userActivity, Context bindToContext,
                                     IPluginAccessResultReceiver<AntPlusHeartRatePcc> resultReceiver,
                                     IDeviceStateChangeReceiver stateReceiver) {
        requestAccess(bindToContext, 0, 0, resultReceiver, stateReceiver);
    }

    public void subscribeHeartRateDataEvent(IHeartRateDataReceiver receiver) {
        heartRateReceiver = receiver;
    }

    public void subscribeCalculatedRrIntervalEvent(ICalculatedRrIntervalReceiver receiver) {
        rrIntervalReceiver = receiver;
    }

    @Override
    public void releaseAccess() {
        heartRateReceiver = null;
        rrIntervalReceiver = null;
        if (inUse == this) {
            inUse = null;
        }
        super.releaseAccess();
    }

    /** The strap in use sends a live heart-rate reading. */
    public static void feedHeartRate(int heartRate, long heartBeatCount, BigDecimal heartBeatEventTime) {
        if (inUse != null && inUse.heartRateReceiver != null) {
            inUse.heartRateReceiver.onNewHeartRateData(System.currentTimeMillis(), EnumSet.noneOf(EventFlag.class),
                    heartRate, heartBeatCount, heartBeatEventTime, DataState.LIVE_DATA);
        }
    }

    /** The plug-in computes an RR interval (ms) from the strap in use. */
    public static void feedRrInterval(BigDecimal rrInterval, RrFlag rrFlag) {
        if (inUse != null && inUse.rrIntervalReceiver != null) {
            inUse.rrIntervalReceiver.onNewCalculatedRrInterval(System.currentTimeMillis(), EnumSet.noneOf(EventFlag.class),
                    rrInterval, rrFlag);
        }
    }

    /** The connection to the strap in use changes state (e.g. DEAD when it is lost). */
    public static void feedDeviceState(DeviceState state) {
        if (inUse != null) {
            inUse.changeState(state);
        }
    }
}

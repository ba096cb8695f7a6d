/*
 * Receives data-item changes from the Wearable data layer and keeps only changed items whose path
 * is exactly /pulse. Each kept item's DataMap goes to WearClient.handleDataMap, and then its
 * "type" string picks an action. "startActivity" opens MainActivityWear, "UUIDS" rebroadcasts the
 * string list on the action ActivitySyncService registers for, and "restart" relaunches
 * MainActivityWear as a fresh task. Deleted items and other paths are skipped, and the buffer is
 * released after the loop.
 */
package com.garvezo.pulsometerforwear;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;
import android.util.Log;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.ArrayList;
import java.util.Iterator;

public class NotificationUpdateService extends WearableListenerService {
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        Bundle bundle = new Bundle();

        Iterator<DataEvent> it = dataEvents.iterator();

        DataMap config = null;

        while(it.hasNext()) {
            DataEvent event = it.next();

            if(event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();

                // Solo se procesan las peticiones en /pulse
                if(item.getUri().getPath().compareTo("/pulse") != 0)
                    continue;

                config = DataMapItem.fromDataItem(item).getDataMap();

                WearClient.handleDataMap(config);

                String requestType = config.getString("type");

                // Unmatched type strings do nothing here, but handleDataMap has already been
                // called for them.
                switch(requestType) {
                    case "startActivity":
                        Log.d("[WEAR_SERVICE]", "Iniciar actividad wereable");
                        Intent intent = new Intent(this, MainActivityWear.class);
                        // A Service is not an Activity context, so starting an activity from here
                        // needs FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivity(intent);
                        break;
                    case "UUIDS":
                        String action = "com.garvezo.pulsometerforwear.ACTION_RECEIVER_UUID";
                        Intent uuIntent = new Intent(action);
                        ArrayList<String> test = config.getStringArrayList("UUIDS");
                        uuIntent.putExtra("UUIDS", test);

                        this.sendBroadcast(uuIntent);
                        break;
                    case "restart":
                        restartActivity();
                        break;
                }
            }
        }

        dataEvents.release();
    }
    private void restartActivity() {
        Log.i("[WEAR_SERVICE]", "Reiniciando actividad");
        ComponentName componentName = new Intent(getApplicationContext(), MainActivityWear.class).getComponent();
        Intent mStartActivity = IntentCompat.makeRestartActivityTask(componentName);
        // setFlags replaces the flags that makeRestartActivityTask set, which is why the new-task
        // and clear-task flags are added back on the next two lines. Together they drop the
        // existing task and start MainActivityWear as its root without an animation.
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mStartActivity);
    }
}

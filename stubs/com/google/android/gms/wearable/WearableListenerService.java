// Stand-in for com.google.android.gms.wearable.WearableListenerService of play-services-wearable
// (not served by any registry). In this process the data layer hands each data event and message
// to every running subclass, and to each subclass that a manifest declares with the
// com.google.android.gms.wearable.BIND_LISTENER action: that one is started, and gets the
// events kept for it when it is created. DataApi listeners get the data events too. All are
// called on the main looper.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class WearableListenerService extends Service {
    public static final String BIND_LISTENER_INTENT_ACTION = "com.google.android.gms.wearable.BIND_LISTENER";

    private static final List<WearableListenerService> running = new CopyOnWriteArrayList<WearableListenerService>();
    private static final HashMap<String, List<Object>> kept = new HashMap<String, List<Object>>();

    @Override
    public void onCreate() {
        super.onCreate();
        running.add(this);
        List<Object> events;
        synchronized (kept) {
            events = kept.remove(getClass().getName());
        }
        if (events != null) {
            for (Object event : events) {
                post(this, event);
            }
        }
    }

    @Override
    public void onDestroy() {
        running.remove(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    /** Hands a data event (or else a message) to everything listening in this process. */
    static void deliver(GoogleApiClient client, DataEventBuffer dataEvents, MessageEvent message) {
        Object event = dataEvents != null ? dataEvents : message;
        if (dataEvents != null) {
            for (DataApi.DataListener listener : Wearable.DataApi.listeners) {
                post(listener, event);
            }
        }
        Set<String> alive = new HashSet<String>();
        for (WearableListenerService service : running) {
            alive.add(service.getClass().getName());
            post(service, event);
        }
        Context context = client != null ? client.getContext() : null;
        if (context == null) {
            return;
        }
        Intent bind = new Intent(BIND_LISTENER_INTENT_ACTION);
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(bind, 0)) {
            String name = info.serviceInfo.name;
            if (alive.contains(name)) {
                continue;
            }
            synchronized (kept) {
                List<Object> events = kept.get(name);
                if (events == null) {
                    events = new ArrayList<Object>();
                    kept.put(name, events);
                }
                events.add(event);
            }
            context.startService(new Intent(bind).setClassName(info.serviceInfo.packageName, name));
        }
    }

    private static void post(final Object receiver, final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (receiver instanceof DataApi.DataListener) {
                    ((DataApi.DataListener) receiver).onDataChanged((DataEventBuffer) event);
                } else if (event instanceof DataEventBuffer) {
                    ((WearableListenerService) receiver).onDataChanged((DataEventBuffer) event);
                } else {
                    ((WearableListenerService) receiver).onMessageReceived((MessageEvent) event);
                }
            }
        });
    }
}

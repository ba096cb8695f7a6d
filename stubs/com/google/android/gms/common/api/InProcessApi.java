// Part of the stand-ins for play-services-wearable and play-services-fitness (not served by any
// registry): builds their Api objects as real basement Api instances, whose client connects at
// once in this process (no Play services app behind it).
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Connecting posts a SUCCESS result on the client's looper rather than binding to Google Play
 * services; disconnecting only clears the flag that isConnected reads, and the remaining overrides
 * do nothing or return false or null.
 */
public final class InProcessApi {
    private InProcessApi() {
    }

    public static <O extends Api.ApiOptions> Api<O> create(String name) {
        return new Api<O>(name, new Api.zza<Client, O>() {
            @Override
            public Client zza(Context context, Looper looper, zzf settings, O options,
                              GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
                return new Client(looper);
            }
        }, new Api.zzc<Client>());
    }

    static final class Client implements Api.zzb {
        private final Handler handler;
        private volatile boolean connected;

        Client(Looper looper) {
            handler = new Handler(looper);
        }

        @Override
        public void zza(final GoogleApiClient.zza progress) {
            handler.post(new Runnable() {
                public void run() {
                    connected = true;
                    progress.zza(new ConnectionResult(ConnectionResult.SUCCESS));
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public void zza(zzp accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean zzmE() {
            return false;
        }

        @Override
        public boolean zznb() {
            return false;
        }

        @Override
        public Intent zznc() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder zzoT() {
            return null;
        }
    }
}

/*
 * Plays two alert sounds, pmax and plost, each through its own lazily created MediaPlayer held on
 * a singleton. init must run first, because every play and stop method dereferences getInstance()
 * and uses the stored context. Each new player takes its volume from the VOLUMEN_AVISOS
 * preference. When it finishes, its completion listener releases it and clears the field, so the
 * next play builds a fresh player and picks up any changed volume.
 */
package com.melvotra.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.garvezo.pulsometer.R;
import com.garvezo.pulsometer.util.Prefs;

public class SoundPlayer {

    private static Context context;

    private static SoundPlayer instance = null;
    MediaPlayer pmaxPlayer;
    MediaPlayer plostPlayer;


    public static synchronized void init(Context context) {
        // The context is replaced on every call, even when the instance already exists.
        SoundPlayer.context = context;
        if (instance == null) {
            instance = new SoundPlayer();
        }
    }

    public static synchronized void playPmax() {
        if (getInstance().pmaxPlayer == null) {
            // Fijar volumen
            float volume = (float)(Prefs.getPreferences().getInt("VOLUMEN_AVISOS", 50)) / 100.0f;
            getInstance().pmaxPlayer = MediaPlayer.create(context, R.raw.pmax);
            getInstance().pmaxPlayer.setLooping(false);
            getInstance().pmaxPlayer.setVolume(volume, volume);
            getInstance().pmaxPlayer.setOnCompletionListener(new ReleasePmaxListener());
            getInstance().pmaxPlayer.start();
        } else {
            // Solo reproducirlo de nuevo si no está sonando
            if (!getInstance().pmaxPlayer.isPlaying()) {
                getInstance().pmaxPlayer.start();
            }
        }
    }

    /**
     * Only a player that is currently playing is stopped, released and cleared; an idle one is
     * left as it is.
     */
    public static synchronized void stopPmax() {
        if (getInstance().pmaxPlayer != null) {
            if (getInstance().pmaxPlayer.isPlaying()) {
                getInstance().pmaxPlayer.stop();
                getInstance().pmaxPlayer.release();
                getInstance().pmaxPlayer = null;
            }
        }
    }

    public static synchronized void playPlost() {
        if (getInstance().plostPlayer == null) {
            // Fijar volumen
            float volume = (float)(Prefs.getPreferences().getInt("VOLUMEN_AVISOS", 50)) / 100.0f;
            getInstance().plostPlayer = MediaPlayer.create(context, R.raw.plost);
            getInstance().plostPlayer.setLooping(false);
            getInstance().plostPlayer.setVolume(volume, volume);
            getInstance().plostPlayer.setOnCompletionListener(new ReleasePlostListener());
            getInstance().plostPlayer.start();
        } else {
            // Solo reproducirlo de nuevo si no está sonando
            if (!getInstance().plostPlayer.isPlaying()) {
                getInstance().plostPlayer.start();
            }
        }

    }

    /**
     * Same rule as stopPmax: only a player that is currently playing is stopped, released and set
     * to null.
     */
    public static synchronized void stopPlost() {
        if (getInstance().plostPlayer != null) {
            if (getInstance().plostPlayer.isPlaying()) {
                getInstance().plostPlayer.stop();
                getInstance().plostPlayer.release();
                getInstance().plostPlayer = null;
            }
        }
    }

    static synchronized SoundPlayer getInstance() {
        return instance;
    }
}

/*
 * When the pmax sound finishes, releases SoundPlayer's pmaxPlayer and sets it to null, so the next
 * playPmax call builds a new player.
 */
package com.melvotra.utils;

import android.media.MediaPlayer;

final class ReleasePmaxListener implements MediaPlayer.OnCompletionListener {
	@Override
	public void onCompletion(MediaPlayer mp) {
	    SoundPlayer.getInstance().pmaxPlayer.release();
	    SoundPlayer.getInstance().pmaxPlayer = null;
	}
}

/*
 * When the plost sound finishes, releases SoundPlayer's plostPlayer and sets it to null, so the
 * next playPlost call creates a new player.
 */
package com.melvotra.utils;

import android.media.MediaPlayer;

final class ReleasePlostListener implements MediaPlayer.OnCompletionListener {
	@Override
	public void onCompletion(MediaPlayer mp) {
	    SoundPlayer.getInstance().plostPlayer.release();
	    SoundPlayer.getInstance().plostPlayer = null;
	}
}

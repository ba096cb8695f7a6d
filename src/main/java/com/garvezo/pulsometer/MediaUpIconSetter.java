/*
 * UI-thread task that sets the media icon to db_mediaup when a MSG_MEDIA_SUBE broadcast arrives.
 */
package com.garvezo.pulsometer;

class MediaUpIconSetter implements Runnable {
  final MainActivityReceiver receiver;

  MediaUpIconSetter(final MainActivityReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void run() {
    receiver.activity.mediaIcon.setImageResource(R.drawable.db_mediaup);
  }
}

/*
 * UI-thread task that sets the media icon to db_mediadown when a MSG_MEDIA_BAJA broadcast arrives.
 */
package com.garvezo.pulsometer;

class MediaDownIconSetter implements Runnable {
  final MainActivityReceiver receiver;

  MediaDownIconSetter(final MainActivityReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void run() {
    receiver.activity.mediaIcon.setImageResource(R.drawable.db_mediadown);
  }
}

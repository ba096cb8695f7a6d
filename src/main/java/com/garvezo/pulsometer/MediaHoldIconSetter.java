/*
 * UI-thread task that sets the media icon to db_media when a MSG_MEDIA_MANTIENE broadcast arrives.
 */
package com.garvezo.pulsometer;

class MediaHoldIconSetter implements Runnable {
  final MainActivityReceiver receiver;

  MediaHoldIconSetter(final MainActivityReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public void run() {
    receiver.activity.mediaIcon.setImageResource(R.drawable.db_media);
  }
}

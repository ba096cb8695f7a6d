/*
 * Attaches the save-database prompt to imageView3 in the activity of the owning AboutUiPoster.
 */
package com.garvezo.pulsometer;

class ImageClickInstaller implements Runnable {
    final AboutUiPoster owner;

    ImageClickInstaller(AboutUiPoster aboutUiPoster) {
        this.owner = aboutUiPoster;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.activity.findViewById(R.id.imageView3).setOnClickListener(new SaveDatabaseClickListener(this));
    }
}

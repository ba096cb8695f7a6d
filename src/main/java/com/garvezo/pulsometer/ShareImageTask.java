/*
 * Runnable that passes a file to Utils2.shareFileAttachment as a PNG image with the given title,
 * using the chart activity as context.
 */
package com.garvezo.pulsometer;

import java.io.File;

import com.melvotra.utils.Utils2;

class ShareImageTask implements Runnable{
	final String title;
	final File file;
	final FcCharViewActivity activity;

	ShareImageTask(FcCharViewActivity activity, File file, String title) {
		this.activity = activity;
		this.file = file;
		this.title = title;
	}

	@Override
	public void run() {
		Utils2.shareFileAttachment(activity, file, "image/png", title);
	}
}

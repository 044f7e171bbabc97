/*
 * Posts each thumbnail delivery to the main looper, so the ImageView is only ever touched on the
 * UI thread.
 */
package com.jalverix.android.duonews;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands fetched thumbnails to the UI thread. It can be made on any thread.
 */
public class ThumbnailBus {

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Sets the bitmap only if the view still shows the message's URL (rows are recycled). */
	public void send(final ThumbnailMessage message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A tag cleared to null by ThumbnailAdapter.fill never equals the URL, so a stale
				// delivery is dropped.
				if (message.url.equals(message.view.getTag())) {
					message.view.setImageBitmap(message.bitmap);
				}
			}
		});
	}
}

/*
 * Carries the view, URL and bitmap of one fetched thumbnail; the fields are final and can only be
 * read from within the package.
 */
package com.jalverix.android.duonews;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A fetched thumbnail on its way to the row's ImageView that asked for it.
 */
public class ThumbnailMessage {

	final ImageView view;
	final String url;
	final Bitmap bitmap;

	ThumbnailMessage(ImageView view, String url, Bitmap bitmap) {
		this.view = view;
		this.url = url;
		this.bitmap = bitmap;
	}
}

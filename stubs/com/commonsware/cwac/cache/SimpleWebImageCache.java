/*
 * Stand-in for the image-cache library of this name, which no package registry serves: a small
 * replacement with only what ThumbnailAdapter calls. It fetches an image URL with java.net and
 * keeps the size most recently used bitmaps in memory. The callers give no cache folder and no
 * disk policy, so nothing is kept on disk.
 */
package com.commonsware.cwac.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleWebImageCache<B, M> {

	private final B bus;
	private final Map<String, Bitmap> memory;

	public SimpleWebImageCache(File cacheRoot, Object diskPolicy, final int size, B bus) {
		this.bus = bus;
		this.memory = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
				return size() > size;
			}
		};
	}

	public B getBus() {
		return bus;
	}

	/** The bitmap in memory for this URL, or null. */
	public synchronized Bitmap get(String url) {
		return memory.get(url);
	}

	/** Downloads and decodes the image, and keeps it in memory; null when it is no image. */
	public Bitmap fetch(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (bitmap != null) {
			synchronized (this) {
				memory.put(url, bitmap);
			}
		}
		return bitmap;
	}
}

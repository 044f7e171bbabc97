/*
 * Wraps a TimeLineAdapter and passes its count, items and ids straight through. For each row it
 * builds, it fills every ImageView named in imageIds with a thumbnail. The picture comes from the
 * entry's own bitmap, else from the cache, else from a background thread. That thread fetches the
 * image, stores it as PNG in IMAGE<act> when act is 0 or more, and sends it through the cache's
 * ThumbnailBus, which sets it only if the view's tag still holds that URL.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.commonsware.cwac.cache.SimpleWebImageCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Shows the TimeLineAdapter's rows and fills their thumbnails: with the entry's stored bitmap, else
 * with the image at profileImageUrl, fetched off the UI thread.
 */
public class ThumbnailAdapter extends BaseAdapter {

	private final Activity context;
	private final TimeLineAdapter wrapped;
	private final SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache;
	/**
	 * Ids looked up in every row; an id that a row does not have gives null and is skipped.
	 */
	private final int[] imageIds;
	/** Table number: fetched thumbnails are stored in IMAGE<act> of MainBase; -1 stores none. */
	private final int act;

	public ThumbnailAdapter(Activity context, TimeLineAdapter wrapped,
			SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache, int[] imageIds) {
		// Without a table number, fetched thumbnails are shown but never stored.
		this(context, wrapped, cache, imageIds, -1);
	}

	public ThumbnailAdapter(Activity context, TimeLineAdapter wrapped,
			SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache, int[] imageIds, int act) {
		this.context = context;
		this.wrapped = wrapped;
		this.cache = cache;
		this.imageIds = imageIds;
		this.act = act;
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = wrapped.getView(position, convertView, parent);
		TimeLineEntry entry = wrapped.getItem(position);
		for (int id : imageIds) {
			ImageView image = (ImageView) row.findViewById(id);
			if (image != null) {
				fill(image, entry);
			}
		}
		return row;
	}

	private void fill(final ImageView image, TimeLineEntry entry) {
		// Clearing the tag first cancels any fetch still pending for this recycled view: when that
		// fetch arrives, ThumbnailBus finds a different tag and drops it.
		image.setTag(null);
		if (entry.image != null) {
			image.setImageBitmap(entry.image);
			return;
		}
		// Clears the picture of the row this view last showed, so a recycled view shows nothing
		// while its own thumbnail loads.
		image.setImageDrawable(null);
		if (entry.profileImageUrl == null) {
			return;
		}
		final String url = entry.profileImageUrl.toString();
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
			return;
		}
		// The tag records which URL this view is waiting for; the next fill of the same view
		// replaces or clears it.
		image.setTag(url);
		// Starts a new thread each time a row needs a thumbnail that is neither stored nor cached.
		new Thread() {
			@Override
			public void run() {
				try {
					Bitmap fetched = cache.fetch(url);
					if (fetched != null) {
						// The store finishes before the send, so by the time the picture shows,
						// its row is already in IMAGE<act>.
						if (act >= 0) {
							store(url, fetched);
						}
						cache.getBus().send(new ThumbnailMessage(image, url, fetched));
					}
				} catch (IOException e) {
					Log.i("ThumbnailAdapter", "thumbnail not fetched : " + url);
				}
			}
		}.start();
	}

	/** Keeps the thumbnail for the list shown offline (Utils.loadDatabase). */
	private void store(String url, Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		ContentValues values = new ContentValues();
		values.put("url_image", url);
		values.put("image_article", out.toByteArray());
		// Lock on the class: each fetch thread opens its own MainBase, so the writes from all
		// adapters run one at a time.
		synchronized (ThumbnailAdapter.class) {
			SQLiteDatabase db = new MainBase(context).getWritableDatabase();
			// Deleting before inserting keeps one row per URL, so fetching the same URL twice
			// still leaves a single row.
			db.delete("IMAGE" + act, "url_image=?", new String[] { url });
			db.insert("IMAGE" + act, null, values);
			db.close();
		}
	}
}

/*
 * Stand-in for the ad SDK, which is not rebuilt here: no ad service is reachable, so an AdView
 * never shows an ad and loadAd answers onFailedToReceiveAd.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {

	private AdListener listener;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls back synchronously, inside loadAd; the SDK answers later, after a network request.
	 */
	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}

/*
 * Stand-in for the ad SDK, which is not rebuilt here: no ad service is reachable, so an AdView
 * never shows an ad and loadAd answers onFailedToReceiveAd.
 */
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		NO_FILL
	}

	private boolean testing = false;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}

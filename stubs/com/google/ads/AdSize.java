/*
 * Stand-in for the ad SDK, which is not rebuilt here: no ad service is reachable, so an AdView
 * never shows an ad and loadAd answers onFailedToReceiveAd.
 */
package com.google.ads;

public class AdSize {

	/**
	 * Carries no width or height, unlike the SDK's BANNER, which is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}

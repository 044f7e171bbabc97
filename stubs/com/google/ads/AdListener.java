/*
 * Stand-in for the ad SDK, which is not rebuilt here: no ad service is reachable, so an AdView
 * never shows an ad and loadAd answers onFailedToReceiveAd.
 */
package com.google.ads;

public interface AdListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}

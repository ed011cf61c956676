// Stand-in for the ad SDK (com.google.ads.InterstitialAd): no network and no ad server. loadAd
// loads an ad at once, show shows it only while one is loaded and uses it up. Each load and each
// show is logged under the tag "Ads", naming the ad unit.
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd {
	public static final String TAG = "Ads";

	private final String adUnitId;
	private boolean loaded;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		Log.i(TAG, "loaded " + adUnitId);
	}

	public boolean isReady() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			Log.i(TAG, "shown " + adUnitId);
		}
	}
}

/*
 * Stand-in for Google ads' InterstitialAd (play-services-ads, not served here). There is no ad
 * network here, so an ad never loads and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String mAdUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i("InterstitialAd", "No ad network here; ad unit " + mAdUnitId + " stays unloaded.");
	}

	/**
	 * Always false; the real InterstitialAd turns true once an ad loads.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}

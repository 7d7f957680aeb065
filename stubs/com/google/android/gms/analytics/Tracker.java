/*
 * Stand-in for Google Analytics' Tracker: each hit is completed with the tracking id and the
 * current screen name, then written to the log. There is no analytics server here.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final String mTrackingId;
	private String mScreenName;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("trackingId", mTrackingId);
		if (mScreenName != null)
			hit.put("screenName", mScreenName);
		// Only logs; the real Tracker sends the hit to Analytics.
		Log.i("Tracker", "hit " + hit);
	}
}

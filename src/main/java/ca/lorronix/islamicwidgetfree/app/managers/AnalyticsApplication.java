/*
 * Lazily creates one analytics Tracker from the GoogleAnalytics instance for this Application and
 * hands the same Tracker to every caller.
 */
package ca.lorronix.islamicwidgetfree.app.managers;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application: holds the one analytics Tracker that every screen and dialog reports to.
 */
public class AnalyticsApplication extends Application {
	private static final String TRACKING_ID = "YOUR_TRACKING_ID";
	private Tracker mTracker;

	/**
	 * Gets the default Tracker for this Application, made on first use.
	 */
	synchronized public Tracker getDefaultTracker() {
		// synchronized makes the null check and the creation one step, so two threads asking at
		// once still get a single Tracker.
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
		}
		return mTracker;
	}
}

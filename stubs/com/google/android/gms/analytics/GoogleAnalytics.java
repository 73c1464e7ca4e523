/* Stand-in for Google Analytics' GoogleAnalytics (stubs/): one instance, building trackers from XML resources. */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics(context.getApplicationContext());
		}
		return instance;
	}

	/** A tracker configured by the XML resource xmlResId (a resources file of named values). */
	public Tracker newTracker(int xmlResId) {
		return new Tracker(context.getResources().getXml(xmlResId));
	}
}

/* Stand-in for Google Analytics' Tracker (stubs/): keeps the named values of its configuration XML. */
package com.google.android.gms.analytics;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public final class Tracker {
	/** The configuration's values by name, e.g. "ga_trackingId". */
	public final Map<String, String> settings = new HashMap<String, String>();

	Tracker(XmlResourceParser xml) {
		try {
			String name = null;
			for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
				if (e == XmlPullParser.START_TAG) {
					name = xml.getAttributeValue(null, "name");
				} else if (e == XmlPullParser.TEXT && name != null) {
					settings.put(name, xml.getText().trim());
				} else if (e == XmlPullParser.END_TAG) {
					name = null;
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("bad tracker configuration", e);
		} finally {
			xml.close();
		}
	}
}

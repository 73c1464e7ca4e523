package com.zenrimex.android.sdk.ads.utils.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationProvider {
	private static final LocationProvider INSTANCE = new LocationProvider();

	public static LocationProvider getInstance() {
		return INSTANCE;
	}

	/**
	 * The newest last known location of the enabled providers, or null when there is none or the
	 * app may not read it.
	 */
	public Location getLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		if (manager == null) {
			return null;
		}
		// Only enabled providers are asked; a SecurityException skips one provider and the rest
		// are still asked.
		for (String provider : manager.getProviders(true)) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				// The newest fix time wins; an equal time keeps the one found first.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				// no location permission for this provider
			}
		}
		return best;
	}
}

package com.galrovel.android.sdk.promo.utils;

/**
 * Collects the values to sign: toString gives "k1=v1&k2=v2" in the order they were added.
 */
public class SignValueUtils {
	private final StringBuilder values = new StringBuilder();

	public void addValue(String key, String value) {
		if (values.length() > 0) {
			values.append('&');
		}
		// Nothing is encoded and a null value appends "null", e.g. ("a", null) then ("b", 2) gives
		// "a=null&b=2".
		values.append(key).append('=').append(value);
	}

	public void addValue(String key, int value) {
		addValue(key, String.valueOf(value));
	}

	@Override
	public String toString() {
		return values.toString();
	}
}

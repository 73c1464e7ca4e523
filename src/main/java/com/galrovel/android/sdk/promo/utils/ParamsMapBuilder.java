package com.galrovel.android.sdk.promo.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the request map that TaskHandler sends: the address under {@link #KEY_URL}, then the
 * parameters in the order given.
 */
public class ParamsMapBuilder {
	public static final String KEY_URL = "url";

	/** keys and values are parallel arrays; both may be null for a plain address. */
	public static Map<String, String> buildParams(String url, String[] keys, String[] values) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Put first so TaskHandler finds the address; a parameter named "url" would replace it.
		params.put(KEY_URL, url);
		for (int i = 0; keys != null && i < keys.length; i++) {
			// values must be at least as long as keys; a repeated key keeps its first place with
			// the last value.
			params.put(keys[i], values[i]);
		}
		return params;
	}
}

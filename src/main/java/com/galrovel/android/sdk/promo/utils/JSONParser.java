package com.galrovel.android.sdk.promo.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json helpers: a missing key, a JSON null or a value of another type gives null. The getters
 * expect a non-null object, like org.json's own.
 */
public class JSONParser {

	/** null when the text is not a JSON object. */
	public static JSONObject buildJSON(String text) {
		// Either caught exception gives null, so callers need only a null check.
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	public static String getValueFromJSONObject(JSONObject json, String key) {
		// isNull covers both a missing key and JSON null; other values come back as text, e.g. 5
		// as "5".
		return json.isNull(key) ? null : json.optString(key);
	}

	public static JSONObject getJSONObjectFromJSONObject(JSONObject json, String key) {
		return json.optJSONObject(key);
	}

	public static JSONArray getJSONArrayFromJSONObject(JSONObject json, String key) {
		return json.optJSONArray(key);
	}

	public static JSONObject getJSONObjectFromJSONArray(JSONArray array, int index) {
		// An index out of range also gives null.
		return array.optJSONObject(index);
	}
}

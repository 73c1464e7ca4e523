/*
 * Stand-in for the GameAnalytics SDK's GameAnalytics (stubs/): keeps its settings and the events
 * it is given, static, for tests to read.
 */
package com.gameanalytics.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GameAnalytics {
	public static boolean infoLog;
	public static boolean verboseLog;
	/** Whatever setEnabledEventSubmission last set. */
	public static boolean eventSubmission;
	public static boolean autoDetectAppVersion;
	/** Whether initialize ran. */
	public static boolean initialized;
	public static String gameKey;
	/** Design event names, in order. */
	public static final List<String> designEvents = Collections.synchronizedList(new ArrayList<String>());
	/** Business events: {currency, amount, itemType, itemId, cartType, receipt, store, signature}. */
	public static final List<Object[]> businessEvents = Collections.synchronizedList(new ArrayList<Object[]>());

	public static void setEnabledInfoLog(boolean on) {
		infoLog = on;
	}

	public static void setEnabledVerboseLog(boolean on) {
		verboseLog = on;
	}

	public static void setEnabledEventSubmission(boolean on) {
		eventSubmission = on;
	}

	public static void configureAutoDetectAppVersion(boolean on) {
		autoDetectAppVersion = on;
	}

	/**
	 * Only records the key and a flag; the secret key is dropped and, unlike the real SDK, nothing
	 * starts.
	 */
	public static void initialize(Activity activity, String gameKey, String secretKey) {
		GameAnalytics.gameKey = gameKey;
		initialized = true;
	}

	public static void addDesignEvent(String eventId) {
		designEvents.add(eventId);
	}

	public static void addBusinessEvent(String currency, int amount, String itemType, String itemId, String cartType,
			String receipt, String store, String signature) {
		businessEvents.add(new Object[] {currency, amount, itemType, itemId, cartType, receipt, store, signature});
	}

	public static void reset() {
		infoLog = verboseLog = eventSubmission = autoDetectAppVersion = initialized = false;
		gameKey = null;
		designEvents.clear();
		businessEvents.clear();
	}
}

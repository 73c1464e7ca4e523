/*
 * Sends game analytics to GameAnalytics and Tenjin. Design events go to both, purchases go only to
 * Tenjin, and a timer that fires once a minute reports session lengths of four to eight minutes.
 * Init turns off event submission until setConsent enables it. Tenjin connects only on onResume,
 * so events sent before the first resume reach GameAnalytics alone. onResume and onPause start and
 * stop the session timer and carry the used part of a minute across pauses.
 */
package com.talrivo.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.gameanalytics.sdk.GameAnalytics;
import com.tenjin.android.TenjinSDK;

import java.util.Timer;
import java.util.TimerTask;

public class AnalyticsHelper {

	private static TenjinSDK tenjinSDK;

	private static final boolean LogEnable = false;

	public static void Init(Activity activity) {
		Log.i("AnalyticsHelper", "Init:");
		GameAnalytics.setEnabledInfoLog(LogEnable); // important
		GameAnalytics.setEnabledVerboseLog(LogEnable); // important
		GameAnalytics.setEnabledEventSubmission(LogEnable);
		GameAnalytics.configureAutoDetectAppVersion(true);
		GameAnalytics.initialize(activity, "YOUR_GAMEANALYTICS_GAME_KEY",
				"YOUR_GAMEANALYTICS_SECRET_KEY");
	}

	public static void setConsent(boolean cansend) {
		Log.i("AnalyticsHelper", "setConsent:" + cansend);
		GameAnalytics.setEnabledEventSubmission(cansend);
	}

	//////////////////////////// GameAnalytics

	public static void NewEvent(String eventName) {
		Log.i("AnalyticsHelper", "NewEvent:" + eventName);
		GameAnalytics.addDesignEvent(eventName);
		if (tenjinSDK != null) {
			tenjinSDK.eventWithName(eventName);
		}
	}

	public static void NewEvent(String eventName, String eventValue) {
		// For GameAnalytics, name and value are joined as one string, so ("level", "3") becomes
		// "level:3"; Tenjin gets them as separate arguments.
		String event = eventName + ":" + eventValue;
		Log.i("AnalyticsHelper", "NewEvent:" + event);
		GameAnalytics.addDesignEvent(event);
		if (tenjinSDK != null) {
			tenjinSDK.eventWithNameAndValue(eventName, eventValue);
		}
	}

	public static void TrackGameEvent(String name) {
		Log.i("AnalyticsHelper", "TrackGameEvent:" + name);
		AnalyticsHelper.NewEvent(name);
	}

	private static void GameAnalyticsPurchaseEvent(String productID, String currency, double price, String receipt,
												   String signature) {
		GameAnalytics.addBusinessEvent(currency, (int) (price * 100), "Stars", productID, "Shop", receipt, "google_play",
				signature);
	}

	public static void TrackPurchaseEvent(Purchase purchase, Double price, String currency) {
		// Only the first SKU is reported, and an empty SKU list throws here.
		String productID = purchase.getSkus().get(0);
		String receipt = purchase.getOriginalJson();
		String signature = purchase.getSignature();
		// The boxed price is unboxed for this call, so a null price throws.
		tenjinPurchaseEvent(productID, currency, price, receipt, signature);
	}

	//////////////////////TENJIN
	public static TenjinSDK getTenjinInstance(Context context) {
		return TenjinSDK.getInstance(context, "YOUR_TENJIN_API_KEY");
	}

	private static void InitTenjin(Context context) {
		// Runs on every resume, so the instance is fetched again and connect is called each time.
		tenjinSDK = getTenjinInstance(context);
		tenjinSDK.setAppStore(TenjinSDK.AppStoreType.googleplay);
		tenjinSDK.connect();
	}

	private static void tenjinPurchaseEvent(String productID, String currency, double price, String receipt,
											String signature) {
		if (tenjinSDK != null) {
			// The quantity is fixed at one.
			tenjinSDK.transaction(productID, currency, 1, price, receipt, signature);
		}
	}

	public static void onResume(Activity activity) {
		Log.d("AnalyticsHelper", "onResume");
		InitTenjin(activity);
		BeginSession();
	}

	public static void onPause(Activity activity) {
		Log.d("AnalyticsHelper", "onPause");
		EndSession();
	}

	// timer
	static Timer sessionTimer;
	static long lastTickTime;
	static long lastTimerRemain;
	/**
	 * Never reset, so it counts minutes across every session in the process, and each
	 * session-length event fires at most once.
	 */
	static int SessionCounter;

	private static final long ONE_MINUTE = 60 * 1000L;

	public static void BeginSession() {
		// If the last session stopped 20 s into a minute, lastTimerRemain is 20000 and the first
		// tick comes after 40 s. On the first start it is 0, so the first tick waits a full
		// minute.
		long firstDelay = ONE_MINUTE - lastTimerRemain;
		startTimer(firstDelay);
	}

	public static void EndSession() {
		// timer disable
		if (sessionTimer != null) {
			sessionTimer.cancel();
			sessionTimer = null;
			// Records how far into the current minute the session got; BeginSession subtracts it.
			// A tick that came late can leave more than a minute since the last one, so only the
			// part of the current minute is kept and the next delay stays positive.
			lastTimerRemain = (System.currentTimeMillis() - lastTickTime) % ONE_MINUTE;
		}
	}

	private static void startTimer(long delay) {
		sessionTimer = new Timer();
		TimerTask sessionTimerTask = new TimerTask() {
			@Override
			public void run() {
				SessionCounter++;
				Log.w("AnalyticsHelper", "Timer=" + SessionCounter);
				// Only ticks four to eight send events; other counts are only logged.
				switch (SessionCounter) {
					case 4:
						TrackGameEvent("Single_session_length_4_minutes");
						break;
					case 5:
						TrackGameEvent("Single_session_length_5_minutes");
						break;
					case 6:
						TrackGameEvent("Single_session_length_6_minutes");
						break;
					case 7:
						TrackGameEvent("Single_session_length_7_minutes");
						break;
					case 8:
						TrackGameEvent("Single_session_length_8_minutes");
						break;
				}

				// Stamped after each tick so EndSession can measure how much of the current minute
				// has been used.
				lastTickTime = System.currentTimeMillis();
			}
		};

		// The first run comes after delay, then repeats with a fixed one-minute delay.
		sessionTimer.schedule(sessionTimerTask, delay, ONE_MINUTE);

		// Backdates the start so that elapsed time since lastTickTime matches the part of the
		// minute already used; EndSession relies on this to carry the remainder.
		lastTickTime = System.currentTimeMillis() - (ONE_MINUTE - delay);
	}

}

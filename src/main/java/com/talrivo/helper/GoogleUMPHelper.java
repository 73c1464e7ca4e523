/*
 * Gathers consent through Google's User Messaging Platform and calls popStarA.setConsent(true)
 * once ads may be requested. requestConsentInfoUpdate asks for an update and shows a form if one
 * is required. It checks canRequestAds both after the form closes and right away, so consent kept
 * from an earlier session works without waiting. An AtomicBoolean makes both paths lead to a
 * single call.
 */
package com.talrivo.helper;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.talrivo.popstar.popStarA;

import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleUMPHelper {
	private static final String TAG = "GoogleUMPHelper";
	/**
	 * Assigned before the update request, and the form callback reads it.
	 */
	private static ConsentInformation consentInformation;
	private final static boolean useTestReset = false;
	private final static boolean useTestDevice = false;

	public static void requestConsentInfoUpdate(Activity activity) {
		// Marks the user as not under the age of consent.
		ConsentRequestParameters params = new ConsentRequestParameters.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();

		consentInformation = UserMessagingPlatform.getConsentInformation(activity);
		consentInformation.requestConsentInfoUpdate(activity, params,
				() -> {
					Log("OnConsentInfoUpdateSuccess");
					UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
						Log("OnConsentFormDismissed");
						if (formError != null) {
							Log(String.format("loadAndShowError-> %s: %s", formError.getErrorCode(), formError.getMessage()));
						}
						// Consent has been gathered.
						if (consentInformation.canRequestAds()) {
							Log("canRequestAds");
							initializeMobileAdsSdk();
						}
					});
				},
				(requestConsentError) -> {
					// A failed update only logs here, so just the immediate canRequestAds check
					// below can still enable ads.
					Log(String.format("requestConsentError-> %s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
				});

		// Check if you can initialize the Google Mobile Ads SDK in parallel
		// while checking for new consent information. Consent obtained in
		// the previous session can be used to request ads.
		if (consentInformation.canRequestAds()) {
			initializeMobileAdsSdk();
		}
	}

	private static final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

	private static void initializeMobileAdsSdk() {
		// getAndSet returns the old value, so only the first caller sees false and goes on.
		if (isMobileAdsInitializeCalled.getAndSet(true)) {
			return;
		}
		popStarA.setConsent(true);
	}

	private static void Log(String format) {
		Log.i(TAG, format);
	}
}

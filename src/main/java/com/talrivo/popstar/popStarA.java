/*
 * The game's one activity. In onCreate it points GalrovelGoogleJNI.main at itself, then loads the
 * native "popstar" library and starts analytics, consent, sign-in, ads, billing and the promo SDK,
 * in that order. The lifecycle callbacks pass on to the same parts. The public instance methods
 * are the targets of engine requests: achievements, leaderboards, scores and rewarded video. Each
 * Play Games request first needs a signed-in user. The promo listener only logs what the SDK
 * reports.
 */
package com.talrivo.popstar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galrovel.android.sdk.promo.GalrovelPromoSDK;
import com.galrovel.android.sdk.promo.callback.GalrovelPromoListener;
import com.galrovel.iap.GalrovelGoogleJNI;
import com.talrivo.helper.AnalyticsHelper;
import com.talrivo.helper.GoogleUMPHelper;
import com.talrivo.popstar.iab.IabClient;
import com.talrivo.popstar.sdk.IronSourceAd;

/**
 * The game's activity: loads the engine and sets the ad, billing, sign-in, analytics and promo
 * parts going, and answers the engine's requests that come through GalrovelGoogleJNI.
 */
public class popStarA extends Activity {
	private static final String TAG = "popStarA";

	IronSourceAd mAdManager;
	IabClient mIabClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static field is set before the native library loads, so any call that reaches this
		// activity through GalrovelGoogleJNI finds it from the start.
		GalrovelGoogleJNI.main = this;
		System.loadLibrary("popstar");

		AnalyticsHelper.Init(this);
		GoogleUMPHelper.requestConsentInfoUpdate(this);
		GooglePlayHelper.initGoogleAnalytics(this);
		GooglePlayHelper.initGoogleSignIn(this);

		// The ad manager is set up for the application first and for this activity second. Every
		// later lifecycle call assumes both steps have run.
		mAdManager = new IronSourceAd();
		mAdManager.initOnApplication(getApplication());
		mAdManager.initOnActivity(this);

		mIabClient = new IabClient();
		mIabClient.init(this);

		// Uses the promoListener field. That field is built during construction, so it is already
		// set when onCreate runs.
		GalrovelPromoSDK.getInstance().onInitPromoSdk(this, promoListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResume(this);
		mAdManager.onResume(this);
		mIabClient.onResume();
		// Tries a silent sign-in on every resume, so a player who signed in before is signed in
		// again without a prompt.
		GooglePlayHelper.GoogleSignInSilently(this);
		GalrovelPromoSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onPause(this);
		mAdManager.onPause(this);
		GalrovelPromoSDK.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		// The ad manager is released before super.onDestroy, while the activity is still fully
		// alive.
		mAdManager.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		mAdManager.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sends results from activities started by GooglePlayHelper, such as the sign-in screen,
		// back to it.
		GooglePlayHelper.onActivityResult(this, requestCode, resultCode, data);
	}

	public static void setConsent(boolean consent) {
		AnalyticsHelper.setConsent(consent);
	}

	public void unlockAchievement(int index) {
		// The index chooses from the achievements string array. An index outside the array throws
		// ArrayIndexOutOfBoundsException.
		String[] ids = getResources().getStringArray(R.array.achievements);
		GooglePlayHelper.unlockAchievement(this, ids[index]);
	}

	public void onShowAchievementsRequested() {
		// If the player is not signed in, this starts a login and drops the request. After login
		// the achievements screen is not opened; the engine has to ask again.
		if (!GooglePlayHelper.isSignIn()) {
			GooglePlayHelper.GoogleLogin(this);
			return;
		}
		GooglePlayHelper.showAchievements(this);
	}

	public void onShowLeaderboardRequested() {
		if (!GooglePlayHelper.isSignIn()) {
			GooglePlayHelper.GoogleLogin(this);
			return;
		}
		GooglePlayHelper.showLeaderboards(this, getString(R.string.High_Score));
	}

	public void submitScore(int score) {
		// As with the other Play Games requests, a score sent while signed out starts a login and
		// is lost.
		if (!GooglePlayHelper.isSignIn()) {
			GooglePlayHelper.GoogleLogin(this);
			return;
		}
		GooglePlayHelper.submitScore(this, getString(R.string.High_Score), score);
	}

	public void onShowWatch() {
		mAdManager.showRewardedAd();
	}

	/**
	 * Called by IabClient after the purchase has been handed to the engine.
	 */
	public void iapCallback(int index) {
		Log.i(TAG, "iapCallback:" + index);
	}

	/**
	 * Each callback only logs, so promo readiness, failures and clicks have no effect on the game
	 * here.
	 */
	private final GalrovelPromoListener promoListener = new GalrovelPromoListener() {
		@Override
		public void onPreparedFail(String errorcode) {
			Log.i(TAG, "onPreparedFail:" + errorcode);
		}

		@Override
		public void onPreparedForInterstitialAD() {
			Log.i(TAG, "onPreparedForInterstitialAD");
		}

		@Override
		public void onPreparedForIconAD(String iconPath, String title, String clickurl) {
			Log.i(TAG, "onPreparedForIconAD:" + iconPath + "," + title + "," + clickurl);
		}

		@Override
		public void onClickedCallback(String errorcode) {
			Log.i(TAG, "onClickedCallback:" + errorcode);
		}
	};
}

/*
 * Drives popStarA through the engine-facing GalrovelGoogleJNI calls and GooglePlayHelper, then
 * checks what the Games, GoogleSignIn, UserMessagingPlatform, GameAnalytics and Tenjin classes
 * recorded and which messages ShadowGalrovelJNI saw going to the engine. start() clears that
 * static state and two helper fields, then creates the activity without starting it. resume()
 * finishes the launch and drops the messages the launch sent. Tests that need a signed-in player
 * go through signIn(), which answers the sign-in screen with a successful result.
 */
package com.talrivo.popstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galrovel.android.sdk.promo.constants.Constants;
import com.galrovel.iap.GalrovelGoogleJNI;
import com.galrovel.iap.ShadowGalrovelJNI;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.ump.UserMessagingPlatform;
import com.talrivo.helper.AnalyticsHelper;
import com.talrivo.helper.GoogleUMPHelper;
import com.tenjin.android.TenjinSDK;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Play Games, consent and analytics, from popStarA and the engine's GalrovelGoogleJNI calls. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
	/**
	 * Kept so tests can drive later lifecycle steps (start, pause, resume) on the same activity.
	 */
	private ActivityController<popStarA> controller;
	private popStarA activity;
	/**
	 * Fetched right after the reset; the analytics test reads the Tenjin events from this
	 * instance.
	 */
	private TenjinSDK tenjin;

	@Before
	public void start() throws Exception {
		// Every recorder is reset before the activity is built, so nothing an earlier test
		// recorded shows up here.
		GoogleSignIn.reset();
		Games.reset();
		UserMessagingPlatform.reset();
		GameAnalytics.reset();
		TenjinSDK.reset();
		tenjin = TenjinSDK.getInstance(null, null);
		Constants.url.HOST_HT_3 = "http://127.0.0.1:9/"; // no promo server here
		// Process-wide state of the code that an earlier test's launch leaves behind.
		((AtomicBoolean) staticField(GoogleUMPHelper.class, "isMobileAdsInitializeCalled").get(null)).set(false);
		// With this field null, AnalyticsHelper holds no Tenjin instance until the activity sets
		// one, and the events test relies on that.
		staticField(AnalyticsHelper.class, "tenjinSDK").set(null, null);
		// Only create(): start and resume are left to resume(), so a test can act before the first
		// resume, as the events test does.
		controller = Robolectric.buildActivity(popStarA.class).create();
		activity = controller.get();
	}

	@After
	public void stopTimer() {
		// Runs after every test, whether or not it resumed the activity.
		AnalyticsHelper.EndSession();
	}

	/**
	 * Finds a declared field, private or not, and opens it for access; callers pass null as the
	 * instance because the fields are static.
	 */
	private static Field staticField(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private void resume() {
		controller.start().resume();
		// Clearing after the resume means later asserts count only the messages the test itself
		// caused.
		ShadowGalrovelJNI.reset();
	}

	private IntentForResult next() {
		// Robolectric removes the intent it returns, so each call yields the next one, or null
		// when none is left.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** A Play Games request while signed out, and the player signing in on the screen it opens. */
	private void signIn() {
		// While signed out, a Play Games request opens the sign-in screen instead; the leaderboard
		// request is used here.
		GalrovelGoogleJNI.onShowLeaderboardRequested();
		IntentForResult req = next();
		// Request codes expected by these tests: 9001 sign-in, 9003 achievements, 9004
		// leaderboard.
		assertEquals(9001, req.requestCode);
		// Returning the result for the sign-in intent runs the activity's result handling with a
		// signed-in account.
		shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, GoogleSignIn.resultOfSignIn("Ann"));
	}

	@Test
	public void signInThenSilentlyOnResumeThenLogout() {
		resume();
		signIn();
		// A successful sign-in sends message 500 to the engine.
		assertEquals(Arrays.asList(500), ShadowGalrovelJNI.messages);
		assertTrue(GooglePlayHelper.isSignIn());

		// The silent sign-in on each resume sends 500 again, so the list grows to two.
		controller.pause().resume();
		assertEquals(Arrays.asList(500, 500), ShadowGalrovelJNI.messages);

		GooglePlayHelper.Logout(activity);
		assertFalse(GooglePlayHelper.isSignIn());
	}

	@Test
	public void achievements() {
		resume();
		signIn();
		// Index 2 becomes the id achievement_2, as the unlocked set shows.
		GalrovelGoogleJNI.unlockAchievement(2);
		// Increments add up: 3 then 2 leave 5 steps recorded for achievement_5.
		GooglePlayHelper.incrementAchievement(activity, "achievement_5", 3);
		GooglePlayHelper.incrementAchievement(activity, "achievement_5", 2);
		GalrovelGoogleJNI.onShowAchievementsRequested();

		assertEquals(Collections.singleton("achievement_2"), Games.unlocked);
		assertEquals(Integer.valueOf(5), Games.steps.get("achievement_5"));
		IntentForResult req = next();
		assertEquals(9003, req.requestCode);
		assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, req.intent.getAction());
	}

	@Test
	public void leaderboard() {
		resume();
		signIn();
		// The score is stored as a long on the leaderboard whose id is the High_Score string.
		GalrovelGoogleJNI.submitScroe(1200);
		GalrovelGoogleJNI.onShowLeaderboardRequested();

		String id = activity.getString(R.string.High_Score);
		assertEquals(Arrays.asList(1200L), Games.scores.get(id));
		IntentForResult req = next();
		assertEquals(9004, req.requestCode);
		assertEquals(id, req.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
	}

	@Test
	public void signedOutRequestsOnlyOpenSignIn() {
		resume();
		GalrovelGoogleJNI.unlockAchievement(1);
		GooglePlayHelper.incrementAchievement(activity, "achievement_5", 3);
		GalrovelGoogleJNI.submitScroe(7);
		// next() pops only one started activity, so this shows that a sign-in screen opened, not
		// how many.
		assertEquals(9001, next().requestCode);
		GalrovelGoogleJNI.onShowAchievementsRequested();
		assertEquals(9001, next().requestCode);

		// None of the unlock, increment or score calls reached Games while signed out.
		assertTrue(Games.unlocked.isEmpty() && Games.steps.isEmpty() && Games.scores.isEmpty());
		assertTrue(ShadowGalrovelJNI.messages.isEmpty());
	}

	@Test
	public void failedSignInShowsTheStatusOrTheOwnMessage() {
		resume();
		GalrovelGoogleJNI.onShowAchievementsRequested();
		shadowOf(activity).receiveResult(next().intent, Activity.RESULT_OK,
				GoogleSignIn.resultOfFailedSignIn("No network"));
		// A failed result with a status message shows that message as a toast.
		assertEquals("No network", ShadowToast.getTextOfLatestToast());

		GalrovelGoogleJNI.onShowAchievementsRequested();
		shadowOf(activity).receiveResult(next().intent, Activity.RESULT_CANCELED,
				GoogleSignIn.resultOfFailedSignIn(null));
		// With no message, even on RESULT_CANCELED, the app's own signin_other_error text is
		// shown.
		assertEquals(activity.getString(R.string.signin_other_error), ShadowToast.getTextOfLatestToast());

		assertFalse(GooglePlayHelper.isSignIn());
		assertTrue(ShadowGalrovelJNI.messages.isEmpty());
	}

	@Test
	public void consentAtStartTurnsEventSubmissionOnOnce() {
		// Creating the activity already turned event submission on.
		assertTrue(GameAnalytics.eventSubmission);

		GameAnalytics.setEnabledEventSubmission(false);
		GoogleUMPHelper.requestConsentInfoUpdate(activity);
		// A later consent update leaves submission off once it has been switched off.
		assertFalse(GameAnalytics.eventSubmission);
	}

	@Test
	public void eventsReachGameAnalyticsAndTenjinAfterTheFirstResume() {
		AnalyticsHelper.NewEvent("level_1");
		// Before the first resume the event reaches GameAnalytics but not Tenjin.
		assertTrue(tenjin.events.isEmpty());

		resume();
		AnalyticsHelper.NewEvent("level_2");
		AnalyticsHelper.NewEvent("stage", "3");

		// For GameAnalytics a two-part event is joined with ':', while Tenjin gets the parts as a
		// value event.
		assertEquals(Arrays.asList("level_1", "level_2", "stage:3"), GameAnalytics.designEvents);
		assertEquals(Arrays.asList("level_2"), tenjin.events);
		assertEquals(Arrays.asList("stage", "3"), Arrays.asList(tenjin.valueEvents.get(0)));
		// The same tracker comes back on each call, with ga_trackingId in its settings.
		assertSame(GooglePlayHelper.getTracker(), GooglePlayHelper.getTracker());
		assertEquals("UA-00000000-1", GooglePlayHelper.getTracker().settings.get("ga_trackingId"));
	}
}

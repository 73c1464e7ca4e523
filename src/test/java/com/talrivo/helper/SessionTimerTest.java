package com.talrivo.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gameanalytics.sdk.GameAnalytics;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The session timer's branches. It runs on java.util.Timer in real time, so the tests set
 * the minute counter and the carried remainder (package-visible) and let the first tick come soon.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTimerTest {
	private static final long MINUTE = 60 * 1000L;
	private Activity activity;

	@Before
	public void clear() {
		activity = Robolectric.buildActivity(Activity.class).get();
		// Ends any session a previous test left running, then clears the recorded events.
		AnalyticsHelper.EndSession();
		GameAnalytics.reset();
	}

	@After
	public void stop() {
		AnalyticsHelper.EndSession();
		// Static, so it would otherwise carry into the next test.
		AnalyticsHelper.lastTimerRemain = 0;
	}

	@Test
	public void minutesFourToEightAreReportedOnceEach() throws Exception {
		AnalyticsHelper.SessionCounter = 3;
		for (int tick = 4; tick <= 9; tick++) {
			// With 5 ms short of a minute already gone, the first tick comes about 5 ms after
			// resume.
			AnalyticsHelper.lastTimerRemain = MINUTE - 5; // 5 ms of the minute left at the last pause
			AnalyticsHelper.onResume(activity);
			// Waits up to 400 x 5 ms = 2 s for this round's tick.
			for (int i = 0; i < 400 && AnalyticsHelper.SessionCounter < tick; i++) {
				Thread.sleep(5);
			}
			Thread.sleep(20); // let the tick finish its work
			AnalyticsHelper.onPause(activity);
		}
		// Six rounds from 3 reach 9, but minute 9 reports nothing: only minutes 4 to 8 do.
		assertEquals(9, AnalyticsHelper.SessionCounter);
		assertEquals(Arrays.asList("Single_session_length_4_minutes", "Single_session_length_5_minutes",
				"Single_session_length_6_minutes", "Single_session_length_7_minutes",
				"Single_session_length_8_minutes"), GameAnalytics.designEvents);
	}

	@Test
	public void aLateTickLeavesThePartOfAMinute() {
		AnalyticsHelper.onResume(activity);
		// 90 s since the last tick leaves 90 - 60 = 30 s of the next minute.
		AnalyticsHelper.lastTickTime = System.currentTimeMillis() - MINUTE - 30000; // the tick came 30 s late
		AnalyticsHelper.onPause(activity);
		assertTrue("remain " + AnalyticsHelper.lastTimerRemain, AnalyticsHelper.lastTimerRemain >= 30000 && AnalyticsHelper.lastTimerRemain < 31000);
		AnalyticsHelper.onResume(activity);
	}

	@Test
	public void pauseCarriesTheMinutesRemainder() throws Exception {
		// 20 s of the minute have already gone.
		AnalyticsHelper.lastTimerRemain = 20000; // the next tick is due in 40 s
		AnalyticsHelper.onResume(activity);
		Thread.sleep(100);
		AnalyticsHelper.onPause(activity);
		long remain = AnalyticsHelper.lastTimerRemain;
		// The 25 s bound leaves room for slow runs.
		assertTrue("remain " + remain, remain >= 20100 && remain < 25000);

		AnalyticsHelper.onResume(activity);
		Thread.sleep(100);
		AnalyticsHelper.onPause(activity);
		assertTrue("remain " + AnalyticsHelper.lastTimerRemain, AnalyticsHelper.lastTimerRemain >= remain + 100);
		// No minute was completed, so nothing is reported.
		assertTrue(GameAnalytics.designEvents.isEmpty());
	}
}

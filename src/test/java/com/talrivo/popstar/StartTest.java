/*
 * Builds and starts the popStarA activity under Robolectric, then checks that the launch left
 * GalrovelGoogleJNI.main set to it, initialized GameAnalytics, logged a finished billing setup and
 * added an invisible IronSource banner holder.
 */
package com.talrivo.popstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.galrovel.android.sdk.promo.constants.Constants;
import com.galrovel.iap.GalrovelGoogleJNI;
import com.gameanalytics.sdk.GameAnalytics;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchSetsThePartsGoing() {
		// The stub keeps initialized in static state, so a value left by an earlier test would
		// pass the check below without this reset.
		GameAnalytics.reset();
		Constants.url.HOST_HT_3 = "http://127.0.0.1:9/"; // no promo server in this test
		popStarA activity = Robolectric.buildActivity(popStarA.class).setup().get();

		assertSame(activity, GalrovelGoogleJNI.main);
		assertTrue(GameAnalytics.initialized);
		// Code 0 is BillingResponseCode.OK, which the billing stub's startConnection reports at
		// once.
		assertTrue(ShadowLog.getLogsForTag("IabClient").stream()
				.anyMatch(l -> l.msg.equals("onBillingSetupFinished:0")));
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner.getChildAt(0) instanceof IronSourceBannerLayout);
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}
}

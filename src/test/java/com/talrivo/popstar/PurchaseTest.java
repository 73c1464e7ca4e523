/*
 * Launches popStarA, whose mIabClient buys products by index, and checks what the engine got
 * through ShadowGalrovelJNI (recharged indexes and result messages) and what Tenjin recorded as
 * transactions. BillingClient.pay marks a product as paid before a buy or before launch. Timed
 * steps, the left-over check a few seconds after setup and the reconnect a minute after a
 * disconnect, run by idling the main looper for set times.
 */
package com.talrivo.popstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.galrovel.android.sdk.promo.constants.Constants;
import com.galrovel.iap.ShadowGalrovelJNI;
import com.gameanalytics.sdk.GameAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.tenjin.android.TenjinSDK;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Buying by index through the IabClient that popStarA created, on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Before
	public void clearState() {
		// All recorders start empty, since each test counts exact messages and recharges.
		ShadowGalrovelJNI.reset();
		BillingClient.reset();
		IronSource.reset();
		TenjinSDK.reset();
		GameAnalytics.reset();
		Constants.url.HOST_HT_3 = "http://127.0.0.1:9/"; // no promo server here
	}

	private static List<Object[]> transactions() {
		// Each entry starts with product id, currency, quantity and price, as the paid test shows.
		return TenjinSDK.getInstance(null, null).transactions;
	}

	private static void idle(int seconds) {
		// Runs the main-looper tasks that fall due within that many seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void paidPurchaseIsDeliveredAndReported() {
		popStarA activity = Robolectric.buildActivity(popStarA.class).setup().get();
		// 1990000 in micros, reported to Tenjin as 1.99.
		BillingClient.pay("popstar_118_stars", 1990000L, "EUR");

		// Index 2 is popstar_118_stars here: the engine gets recharge 2 and message 1, and
		// popStarA logs iapCallback:2.
		activity.mIabClient.PurchaseByIndex(2);

		assertEquals(Arrays.asList(2), ShadowGalrovelJNI.recharged);
		assertEquals(Arrays.asList(1), ShadowGalrovelJNI.messages);
		assertTrue(ShadowLog.getLogsForTag("popStarA").stream().anyMatch(l -> l.msg.equals("iapCallback:2")));
		Object[] t = transactions().get(0);
		assertEquals(Arrays.asList("popstar_118_stars", "EUR", 1, 1.99), Arrays.asList(t).subList(0, 4));
		activity.mIabClient.PurchaseByIndex(2); // consumed: not delivered twice
		assertEquals(Arrays.asList(1, 0), ShadowGalrovelJNI.messages);
	}

	@Test
	public void unpaidOutOfRangeAndNotConnectedBuysFail() {
		popStarA activity = Robolectric.buildActivity(popStarA.class).setup().get();
		idle(3); // the check for left-over purchases after setup
		activity.mIabClient.PurchaseByIndex(0); // the user cancels
		activity.mIabClient.PurchaseByIndex(8); // past the list
		BillingClient.pay("popstar_30_stars", 990000L, "USD");
		activity.mIabClient.onBillingServiceDisconnected();
		activity.mIabClient.PurchaseByIndex(0); // not connected: no flow
		// Each failed buy sends message 0, and nothing is delivered or reported.
		assertEquals(Arrays.asList(0, 0, 0), ShadowGalrovelJNI.messages);
		assertEquals(Collections.emptyList(), ShadowGalrovelJNI.recharged);
		assertTrue(transactions().isEmpty());

		// 59 seconds after the disconnect there is still no reconnect.
		idle(59);
		assertEquals(Collections.emptyList(), ShadowGalrovelJNI.recharged);
		idle(1 + 3); // reconnected after a minute, then the left-over check delivers
		assertEquals(Arrays.asList(0), ShadowGalrovelJNI.recharged);
		assertEquals(Arrays.asList(0, 0, 0, 1), ShadowGalrovelJNI.messages);
	}

	@Test
	public void leftOverPurchaseIsDeliveredOnce() {
		BillingClient.pay("specialgiftpack", 4990000L, "USD"); // paid, app closed before delivery
		ActivityController<popStarA> controller = Robolectric.buildActivity(popStarA.class).setup();
		assertEquals(Arrays.asList(6), ShadowGalrovelJNI.recharged); // on the resume
		idle(3); // the check after setup
		// A later resume and check do not deliver it again: still one recharge and a single
		// message 1.
		controller.pause().resume();
		idle(3);

		assertEquals(Arrays.asList(6), ShadowGalrovelJNI.recharged);
		assertEquals(Arrays.asList(1), ShadowGalrovelJNI.messages);
		assertEquals("specialgiftpack", transactions().get(0)[0]);
	}
}

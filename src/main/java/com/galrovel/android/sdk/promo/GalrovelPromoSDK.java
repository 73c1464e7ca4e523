/*
 * Public entry point that forwards each call to the manager singleton. Calls that use the activity
 * are posted with runOnUiThread, so they run on the main thread whatever thread calls them;
 * setDebug, onResume and onPause run on the caller's thread. Init must come before the show and
 * click calls, because those rely on ads and links the manager stores from the init reply.
 */
package com.galrovel.android.sdk.promo;

import android.app.Activity;

import com.galrovel.android.sdk.promo.callback.GalrovelPromoListener;
import com.galrovel.android.sdk.promo.callback.ui.MGalrovelPromoListener;

public class GalrovelPromoSDK
{
	/**
	 * Holds the wrapped listener from the last onInitPromoSdk call.
	 */
	private static GalrovelPromoListener promocallback = null;

	public static final GalrovelPromoSDK getInstance()
	{
		return LazyHolder.INSTANCE;
	}

	/**
	 * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
	 * initialization makes that happen once.
	 */
	private static class LazyHolder
	{
		private static final GalrovelPromoSDK INSTANCE = new GalrovelPromoSDK ();
	}

	/**
	* Init  Promo Ad
	* */
	public void onInitPromoSdk(final Activity activity, final GalrovelPromoListener callback)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The manager keeps and compares the wrapped listener, not the caller's raw one.
				promocallback = MGalrovelPromoListener.getEventListener (activity, callback);
				GalrovelPromoSDKManger.getInstance ().requestPromoAd (activity, promocallback);
			}
		});
	}

	/**
	 * Switches between the live host (false) and the test host (true).
	 * */
	public void setDebug(boolean isdebug)
	{
		GalrovelPromoSDKManger.getInstance ().setDebug (isdebug);
	}

	/**
	* Promo interstital show
	* */
	public void showInterstitialPromo(final Activity activity)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				GalrovelPromoSDKManger.getInstance ().onShowInterstitialMediaAD (activity);
			}
		});
	}

	/**
	* Promo item is clicked.
	* */
	public void onClicked(final Activity activity)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// A click is also sent as a stats report with show type "iw" and button type "ok".
				GalrovelPromoSDKManger.getInstance ().onClicked (activity);
				//运营统计
				GalrovelPromoSDKManger.getInstance ().onPromoReport (activity, "click", "iw", "ok");
			}
		});
	}

	/**
	 * Report Promo display on app screen.
	 * */
	public void onIconTitlePromoExpose(final Activity activity)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// An expose is also sent as a stats report with show type "iw" and an empty button
				// type.
				GalrovelPromoSDKManger.getInstance ().onIconTitlePromoExpose (activity);
				//运营统计
				GalrovelPromoSDKManger.getInstance ().onPromoReport (activity, "show", "iw", "");
			}
		});
	}

	/**
	 * Call in activity's onResume function.
	 * */
	public void onResume()
	{
		GalrovelPromoSDKManger.getInstance ().onResume ();
	}

	/**
	 * Call in activity's onPause function.
	 * */
	public void onPause()
	{
		GalrovelPromoSDKManger.getInstance ().onPause ();
	}
}

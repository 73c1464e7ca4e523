/*
 * Wraps a GalrovelPromoListener so that each of its four callbacks runs on the given activity's UI
 * thread. getEventListener keeps one wrapper in static fields and reuses it while the same
 * activity and listener objects are passed in. runAtUiThread builds the wrapper, and each wrapper
 * method posts the call to the wrapped listener through Activity.runOnUiThread.
 */
package com.galrovel.android.sdk.promo.callback.ui;

import android.app.Activity;

import com.galrovel.android.sdk.promo.callback.GalrovelPromoListener;

public class MGalrovelPromoListener {
	public static GalrovelPromoListener uiPromoListener = null;
	private static Activity wrappedActivity = null;
	private static GalrovelPromoListener wrappedListener = null;

	public static GalrovelPromoListener getEventListener(final Activity activity, final GalrovelPromoListener promoListener) {

		// The comparison is by reference, so an equal but distinct listener object still gets a
		// new wrapper.
		if (uiPromoListener == null || wrappedActivity != activity || wrappedListener != promoListener) {
			// The wrapper is cached for one activity and listener; another pair gets a new one.
			wrappedActivity = activity;
			wrappedListener = promoListener;
			uiPromoListener = runAtUiThread(activity, promoListener);
			return uiPromoListener;
		} else {
			return uiPromoListener;
		}
	}

	// 将所有回调切换到UI线程执行
	public static GalrovelPromoListener runAtUiThread(final Activity activity, final GalrovelPromoListener promoListener) {
		// Each call creates a fresh wrapper and overwrites the shared uiPromoListener field, even
		// when it is called directly and not through getEventListener.
		uiPromoListener = new GalrovelPromoListener() {

			@Override
			public void onPreparedFail(final String errorcode) {

				// runOnUiThread runs the Runnable at once when already on the UI thread, and
				// otherwise queues it. The arguments are final so the Runnable can still read them
				// after this method returns.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						promoListener.onPreparedFail(errorcode);
					}
				});
			}

			@Override
			public void onPreparedForInterstitialAD() {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						promoListener.onPreparedForInterstitialAD();
					}
				});
			}

			@Override
			public void onPreparedForIconAD(final String iconPath, final String title, final String clickUrl) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						promoListener.onPreparedForIconAD(iconPath, title, clickUrl);
					}
				});
			}

			@Override
			public void onClickedCallback(final String errorcode) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						promoListener.onClickedCallback(errorcode);
					}
				});
			}

		};
		return uiPromoListener;
	}
}

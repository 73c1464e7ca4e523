/*
 * Requests promo ads from a server, parses the reply into interstitial ("cp") and icon-title
 * ("iw") ads, and handles their show, click, expose and stats calls. requestPromoAd sends signed
 * device and app parameters; its task callback checks errno and passes the data object to
 * analysisPromoList, which stores the download and show links and builds or refreshes the ad
 * views. The ads, links and listener are static fields used by every later call, so show, click
 * and expose only work after a successful reply. Each signed request computes its sign from the
 * same time value it sends.
 */
package com.galrovel.android.sdk.promo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.galrovel.android.sdk.promo.callback.GalrovelPromoListener;
import com.galrovel.android.sdk.promo.constants.Constants;
import com.galrovel.android.sdk.promo.constants.ConstantsHolder;
import com.galrovel.android.sdk.promo.utils.AppInfoHandler;
import com.galrovel.android.sdk.promo.utils.ConfigValueHandler;
import com.galrovel.android.sdk.promo.utils.Encrypter;
import com.galrovel.android.sdk.promo.utils.ErrorCode;
import com.galrovel.android.sdk.promo.utils.JSONParser;
import com.galrovel.android.sdk.promo.utils.ParamsMapBuilder;
import com.galrovel.android.sdk.promo.utils.PhoneInfoHandler;
import com.galrovel.android.sdk.promo.utils.SignValueUtils;
import com.galrovel.android.sdk.promo.utils.Task;
import com.galrovel.android.sdk.promo.utils.TaskHandler;
import com.galrovel.android.sdk.promo.utils.GalrovelDebug;
import com.galrovel.android.sdk.promo.utils.sp.SPUtils;
import com.galrovel.android.sdk.promo.view.IconTitleAD;
import com.galrovel.android.sdk.promo.view.InterstitialMediaAD;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalrovelPromoSDKManger
{
	/**
	 * Last value given to setDebug; only getDebug reads it back.
	 */
	private static boolean isDebug = false;
	private static String TAG = "GalrovelPromoSDKManger";
	/**
	 * Listener of the last request; it is compared by reference to reset cached ads and used for
	 * failure and click callbacks.
	 */
	public static GalrovelPromoListener promoCallback = null;
	private static IconTitleAD iconTitleAD = null;
	private static InterstitialMediaAD interstitialMediaAD = null;
	/**
	 * Download target opened by onClicked and handed to icon ads; it is replaced on each parsed
	 * reply and is null until one arrives.
	 */
	private static String link = null;
	/**
	 * Address requested by onIconTitlePromoExpose, taken from the same reply's download object.
	 */
	private static String showlink = null;
	/**
	 * Show type of the last material entry parsed.
	 */
	private String showtype = null;

	public static final GalrovelPromoSDKManger getInstance()
	{
		return LazyHolder.INSTANCE;
	}

	private static class LazyHolder
	{
		private static final GalrovelPromoSDKManger INSTANCE = new GalrovelPromoSDKManger ();
	}

	/**
	 * Posts to the UI thread, then sends the ad request through a TaskHandler whose task receives
	 * the server reply; failures at any stage reach a listener as onPreparedFail with an error
	 * code.
	 */
	public void requestPromoAd(final Activity activity, final GalrovelPromoListener callback)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (promoCallback != callback)
				{
					// ads built for an earlier activity or listener are built again for this one
					interstitialMediaAD = null;
					iconTitleAD = null;
				}
				promoCallback = callback;
				final String appChannel = ConfigValueHandler.getChannel (activity);
				// Seconds since the epoch, truncated to int; the same value goes into the time
				// field and into onSign, so both agree.
				final int time = (int) (System.currentTimeMillis () / 1000);
				// Passed to TaskHandler as: loading enabled, not cancelable, resource ID 0.
				boolean loadingEnable = true;
				boolean cancelAble = false;
				int loadingResID = 0;

				Task myTask = new Task()
				{
					@Override
					public void doTask(String serverData, String info)
					{
						String errno;
						String data;
						GalrovelDebug.i (TAG, "--data=" + serverData);

						// A null reply goes to the stored listener, which is the callback set
						// above unless a later request has replaced it.
						if (serverData == null)
						{
							if (promoCallback != null)
							{
								promoCallback.onPreparedFail (ErrorCode.CALLBACK_DATA_ERROR);
							}
						} else
						{
							JSONObject jsonTotal = JSONParser.buildJSON (serverData);
							// a reply that is not JSON is a data error, one without errno a failure
							errno = jsonTotal == null ? ErrorCode.JSON_DATA_ERROR : JSONParser.getValueFromJSONObject (jsonTotal, "errno");
							// Calling equals on the constant keeps a null errno from throwing;
							// null or any other code fails with that code.
							if (Constants.CORRECT_CODE.equals (errno))
							{
								// The data object is turned back into text because
								// analysisPromoList parses from a string.
								data = JSONParser.getJSONObjectFromJSONObject (jsonTotal, "data").toString ();
								analysisPromoList (activity, data, callback);
							} else
							{
								if (callback != null)
								{
									callback.onPreparedFail (errno);
								}
							}
						}
					}
				};
				TaskHandler myTaskHandler = new TaskHandler (activity, loadingEnable, cancelAble, loadingResID, myTask);
				// Names and values are parallel arrays of 14 entries each, matched by position:
				// gameid pairs with the game ID, time with the seconds value, and sign with
				// onSign's result.
				myTaskHandler.execute (new Map[]{ParamsMapBuilder.buildParams (Constants.url.getAd_3 (), new String[]{"gameid", "anid", "channel", "appver", "gpid", "imei", "imsi", "lang", "net", "sdkver", "screentype", "sysver", "time", "sign"}, new String[]{ConfigValueHandler.getGameID (activity), PhoneInfoHandler.getAndroidID (activity), appChannel, AppInfoHandler.getAppVersionName (activity), PhoneInfoHandler
						.getGooglePlayID (activity),
						PhoneInfoHandler.getIMEI (activity), PhoneInfoHandler.getIMSI (activity), PhoneInfoHandler.getLanguage (activity), String.valueOf (PhoneInfoHandler.getNetEnv (activity)), Constants.VERSION, PhoneInfoHandler.getScreenOrientation (activity),
						PhoneInfoHandler.getAndroidVersionName (), String.valueOf (time),
						onSign (activity, time)})});
			}
		});
	}

	/**
	 * Parses the data object, where material is an array of ad entries and download holds the
	 * download and showlink strings.
	 */
	private void analysisPromoList(final Activity activity, final String jsonTotalData, final GalrovelPromoListener eventListener)
	{
		if (jsonTotalData != null)
		{
			try
			{
				GalrovelDebug.i (TAG, "--data=" + jsonTotalData);
				JSONObject jsonData = JSONParser.buildJSON (jsonTotalData);
				JSONArray jadMaterial = JSONParser.getJSONArrayFromJSONObject (jsonData, "material");
				JSONObject jdownload = JSONParser.getJSONObjectFromJSONObject (jsonData, "download");
				// Stored before the loop so each icon ad receives this reply's link.
				link = JSONParser.getValueFromJSONObject (jdownload, "download");
				showlink = JSONParser.getValueFromJSONObject (jdownload, "showlink");

				if (jadMaterial != null)
				{
					// Entries are handled in order; an ad of each type is created the first time
					// that type appears and is then fed later entries, so two "cp" entries give
					// one interstitial asked for media twice.
					for (int i = 0; i < jadMaterial.length (); i++)
					{
						JSONObject jObject = JSONParser.getJSONObjectFromJSONArray (jadMaterial, i);
						showtype = JSONParser.getValueFromJSONObject (jObject, "showtype");
						String pushgameid = JSONParser.getValueFromJSONObject (jObject, "gameid");
						//把pushid保存起来，供其它展示的运营操作使用
						SPUtils.savePushGameId (activity, pushgameid);
						if (showtype != null && showtype.equals ("cp"))
						{
							if (interstitialMediaAD == null)
							{
								interstitialMediaAD = new InterstitialMediaAD (activity, eventListener);
								interstitialMediaAD.requestMedia (jObject.toString ());

							} else
							{
								interstitialMediaAD.requestMedia (jObject.toString ());
							}
						} else if (showtype != null && showtype.equals ("iw"))
						{
							if (iconTitleAD == null)
							{
								iconTitleAD = new IconTitleAD (activity, eventListener);
								iconTitleAD.requestIcon (jObject.toString (), link);
							} else
							{
								iconTitleAD.requestIcon (jObject.toString (), link);
							}
						} else
						{
							// Unknown or missing show types are only logged, and no listener is
							// called.
							GalrovelDebug.i (TAG, "--showtype=" + showtype);
						}
					}
				}

			} catch (Exception e)
			{
				// Any exception during parsing or ad setup becomes JSON_DATA_ERROR on this reply's
				// listener.
				if (eventListener != null)
				{
					eventListener.onPreparedFail (ErrorCode.JSON_DATA_ERROR);
				}

			}

		} else
		{
			// Null text goes to the stored listener with JSON_DATA_NULL instead.
			if (promoCallback != null)
			{
				promoCallback.onPreparedFail (ErrorCode.JSON_DATA_NULL);
			}
		}
	}

	/**
	 * Builds the request signature. Fields are added in alphabetical key order, and the joined
	 * string plus the server key is hashed with MD5 as lowercase hex. That digest, the time and
	 * the app secret are then hashed again: with first digest d1 and time t, the result is MD5(d1
	 * + t + secret), with t written as decimal digits.
	 */
	private String onSign(final Activity activity, final int time)
	{
		String appID = ConfigValueHandler.getGameID (activity);
		String appChannel = ConfigValueHandler.getChannel (activity);
		String language = PhoneInfoHandler.getLanguage (activity);
		String appSecret = ConfigValueHandler.getPromoAppSecret (activity);
		String encryptKey = ConstantsHolder.ServerKey;

		SignValueUtils signValues = new SignValueUtils ();
		signValues.addValue ("anid", PhoneInfoHandler.getAndroidID (activity));
		signValues.addValue ("appver", AppInfoHandler.getAppVersionName (activity));
		signValues.addValue ("channel", appChannel);
		signValues.addValue ("gameid", appID);
		signValues.addValue ("gpid", PhoneInfoHandler.getGooglePlayID (activity));
		signValues.addValue ("imei", PhoneInfoHandler.getIMEI (activity));
		signValues.addValue ("imsi", PhoneInfoHandler.getIMSI (activity));
		signValues.addValue ("lang", language);
		signValues.addValue ("net", PhoneInfoHandler.getNetEnv (activity));
		signValues.addValue ("screentype", PhoneInfoHandler.getScreenOrientation (activity));
		signValues.addValue ("sdkver", Constants.VERSION);
		signValues.addValue ("sysver", PhoneInfoHandler.getAndroidVersionName ());
		// Same time value as the request's time field; the sign field itself is not part of what
		// is signed.
		signValues.addValue ("time", time);
		String tempKey = signValues.toString ();
		String skey2 = Encrypter.doMD5EncodeWithLowercase (tempKey + "&encryptkey=" + encryptKey);
		skey2 = Encrypter.doMD5EncodeWithLowercase (skey2 + time + appSecret);
		return skey2;
	}

	/**
	 * Promo interstital show
	 * */
	public void onShowInterstitialMediaAD(final Activity activity)
	{
		// Null when no "cp" entry has arrived since the listener last changed; in that case the
		// listener gets REQUEST_NOT_WORK.
		if (interstitialMediaAD != null)
		{
			interstitialMediaAD.onShowInterstitalMediaAD (activity);
		} else
		{
			if (promoCallback != null)
			{
				promoCallback.onPreparedFail (ErrorCode.REQUEST_NOT_WORK);
			}
		}
	}

	/**
	 * Checks the stored download link before opening it; the link must start with http, which also
	 * admits https.
	 */
	public void onClicked(final Activity activity)
	{
		if (link == null)
		{
			if (promoCallback != null)
			{
				promoCallback.onClickedCallback (ErrorCode.NOT_DOWNLOAD_URL);
			}
		} else if (!link.startsWith ("http"))
		{
			if (promoCallback != null)
			{
				promoCallback.onClickedCallback (ErrorCode.DOWNLOAD_URL_ERROR);
			}
		} else
		{
			if (promoCallback != null)
			{
				// The listener hears success before the view intent starts.
				promoCallback.onClickedCallback (Constants.CORRECT_CODE);
			}
			Uri uri = Uri.parse (link);
			// ACTION_VIEW lets the system choose the app that handles the link.
			Intent it = new Intent (Intent.ACTION_VIEW, uri);
			activity.startActivity (it);
		}
	}

	public void onIconTitlePromoExpose(final Activity activity)
	{
		// Without a showlink from a reply, the expose is only logged.
		if (showlink == null)
		{
			Log.i (TAG, "--showlink is null");
		} else
		{

			// Loading is disabled here, unlike the ad request, and the reply is only logged.
			TaskHandler task = new TaskHandler (activity, false, false, 0, new Task()
			{

				@Override
				public void doTask(String serverData, String info)
				{
					Log.i (TAG, "--onIconTitlePromoExpose data " + serverData);
				}

			});
			// Null names and values mean the showlink is requested as given, with no added
			// parameters.
			task.execute (new Map[]{ParamsMapBuilder.buildParams (showlink, null, null)});
		}
	}

	/**
	 * 推广运营统计
	 **/
	public void onPromoReport(final Activity activity, final String types, final String showTypes, final String buttonTypes)
	{
		// Sends a signed stats event; type, show type and button type come from the caller, and
		// the reply is only logged.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final String appChannel = ConfigValueHandler.getChannel (activity);
				final int time = (int) (System.currentTimeMillis () / 1000);
				boolean loadingEnable = true;
				boolean cancelAble = false;
				int loadingResID = 0;

				Task myTask = new Task()
				{
					@Override
					public void doTask(String serverData, String info)
					{
						GalrovelDebug.i (TAG, "--data=" + serverData);
					}
				};
				TaskHandler myTaskHandler = new TaskHandler (activity, loadingEnable, cancelAble, loadingResID, myTask);
				// Again 14 parallel names and values; master pairs with the host game ID and push
				// with the saved pushed game ID.
				myTaskHandler.execute (new Map[]{ParamsMapBuilder.buildParams (Constants.url.getEventReport_3 (), new String[]{"type", "anid", "channel", "gpid", "imei", "imsi", "lang", "sdkver", "time", "sign", "master", "push", "showType", "buttonType"}, new String[]{types, PhoneInfoHandler.getAndroidID (activity), appChannel, PhoneInfoHandler
						.getGooglePlayID (
								activity),
						PhoneInfoHandler.getIMEI (activity), PhoneInfoHandler.getIMSI (activity), PhoneInfoHandler.getLanguage (activity), Constants.VERSION, String.valueOf (time), onSignReport (activity, time, types, showTypes, buttonTypes), ConfigValueHandler
						.getGameID (
								activity), SPUtils.getPushGameId (activity), showTypes, buttonTypes})});
			}
		});
	}

	/**
	 * Uses the same two-round MD5 scheme as onSign over the report fields in alphabetical key
	 * order; the game ID is signed under master to match the request field.
	 */
	private String onSignReport(final Activity activity, final int time, final String type, final String showType, final String buttonTypes)
	{
		String gameID = ConfigValueHandler.getGameID (activity);
		String appChannel = ConfigValueHandler.getChannel (activity);
		String language = PhoneInfoHandler.getLanguage (activity);
		String appSecret = ConfigValueHandler.getPromoAppSecret (activity);
		String encryptKey = ConstantsHolder.ServerKey;
		SignValueUtils signValues = new SignValueUtils ();
		signValues.addValue ("anid", PhoneInfoHandler.getAndroidID (activity));
		signValues.addValue ("buttonType", buttonTypes);
		signValues.addValue ("channel", appChannel);
		signValues.addValue ("gpid", PhoneInfoHandler.getGooglePlayID (activity));
		signValues.addValue ("imei", PhoneInfoHandler.getIMEI (activity));
		signValues.addValue ("imsi", PhoneInfoHandler.getIMSI (activity));
		signValues.addValue ("lang", language);
		signValues.addValue ("master", gameID);
		signValues.addValue ("push", SPUtils.getPushGameId (activity));
		signValues.addValue ("sdkver", Constants.VERSION);
		signValues.addValue ("showType", showType);
		signValues.addValue ("time", time);
		signValues.addValue ("type", type);
		String tempKey = signValues.toString ();
		String skey2 = Encrypter.doMD5EncodeWithLowercase (tempKey + "&encryptkey=" + encryptKey);
		skey2 = Encrypter.doMD5EncodeWithLowercase (skey2 + time + appSecret);
		return skey2;
	}

	/**
	 * Switches between the live host (false) and the test host (true).
	 * */
	public void setDebug(boolean isdebug)
	{
		// Static, so the setting holds for every later call.
		isDebug = isdebug;
		String Host = "https://promo-host.example";
		if (isdebug == false)
		{
			// Rewrites the host prefix in place; only the path differs between live and test.
			Constants.url.HOST_HT_3 = Host + "/3.0/";
		} else
		{
			Constants.url.HOST_HT_3 = Host + "/test/3.0/";
		}
	}

	/**
	 * Is debug.
	 * */
	public boolean getDebug()
	{
		return isDebug;
	}

	/**
	 * Only the interstitial follows the activity lifecycle; before any "cp" ad exists, this does
	 * nothing.
	 */
	public void onResume()
	{
		if (interstitialMediaAD != null)
		{
			interstitialMediaAD.resume ();
		}
	}

	/**
	 * Same as onResume: the icon ad is not paused, and this does nothing before an interstitial
	 * exists.
	 */
	public void onPause()
	{
		if (interstitialMediaAD != null)
		{
			interstitialMediaAD.pause ();
		}
	}
}

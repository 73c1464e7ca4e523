/*
 * Reads slot ids, channel and version in init, builds a banner, an interstitial and a
 * rewarded-media object from them, and attaches listeners that send clicks and reward results to
 * native code as GalrovelJNI message numbers and set shared flags on popStarA. Every other method
 * uses the objects that init creates, so init must run first. isInterstitialPrepared and
 * popStarA.isBlockPopad follow the interstitial from load to close. isMediaPlayCompleted links
 * each showMediaVideo call to the close callback, which decides whether the no-reward message is
 * sent.
 */
package com.talrivo.popstar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zenrimex.android.sdk.ads.publish.YumiBanner;
import com.zenrimex.android.sdk.ads.publish.YumiInterstitial;
import com.zenrimex.android.sdk.ads.publish.YumiMedia;
import com.zenrimex.android.sdk.ads.publish.YumiSettings;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdSize;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.publish.enumbean.MediaStatus;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiBannerListener;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiInterstititalListener;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiMediaListener;
import com.galrovel.iap.GalrovelJNI;
import com.talrivo.popstar.common.AdvertisingInterface;

/**
 * Connects the Yumi banner, interstitial and rewarded media ads to the game, and reports events
 * back through GalrovelJNI message codes.
 */
public class YumiSDK implements AdvertisingInterface {
	private final String TAG = "YumiSDK";

	/**
	 * Slot ids from Helper, read as 0 banner, 1 interstitial and 2 media by init and
	 * ShowDebugging; null until init runs.
	 */
	String[] yumi = null;
	
	public static final int FUNC_STARUNION_BANNER_CLICK = 891;


	private String mChannelID = "";// 渠道号
	private String mVersion = "";// 版本号

	private YumiBanner banner;
	private YumiInterstitial interstitial;

	/**
	 * Static, so it is shared by every instance and replaced by each init call.
	 */
	private static YumiMedia media;
	
	/**
	 * Set by the prepared callback and cleared on exposure, so it is true only while a loaded
	 * interstitial has not yet been shown.
	 */
	public boolean isInterstitialPrepared = false;
	private boolean isMediaPlayCompleted = false;
	
	/**
	 * Only ever set to true, in init; nothing here resets it.
	 */
	public static boolean isTest = false;

	@Override
	public void init(Activity activity) {

		yumi = Helper.getYumiSlotsID(activity);
		mChannelID = Helper.getChannelID(activity);
		mVersion = popStarA.getopt("version");
		
		// When the interstitial slot id equals this test string, isTest is set, and the first
		// showInterstitial opens the debug tools instead of an ad.
		if(yumi[1].equals("TEST_SLOT_ID_PLACEHOLDER"))
			isTest = true;

		YumiSettings.setAppIsGooglePlayVersions(true);
		
		interstitial = new YumiInterstitial(activity, yumi[1], true);
		interstitial.setChannelID(mChannelID);
		interstitial.setVersionName(mVersion);
		interstitial.requestYumiInterstitial();

		// The banner gets its own full-width container pinned to the bottom centre of the
		// activity's content view.
		FrameLayout frame = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM|Gravity.CENTER;
        activity.addContentView(frame, params);
        
        banner = new YumiBanner(activity, yumi[0], true);
        banner.setBannerContainer(frame, AdSize.BANNER_SIZE_AUTO, true);
        banner.setChannelID(mChannelID);
        banner.setVersionName(mVersion);
        banner.requestYumiBanner();
        // Dismissed right after the request so the banner stays hidden until showBanner resumes
        // it.
        banner.dismissBanner();
        
        media = new YumiMedia(activity, yumi[2]);
        media.setChannelID(mChannelID);
        media.setVersionName(mVersion);
        media.requestYumiMedia();
		
		interstitial.setInterstitialEventListener(new IYumiInterstititalListener() { 


			@Override
			public void onInterstitialPreparedFailed(LayerErrorCode errorCode) {
				Log.v("YUMI-LOG","onInterstitialPreparedFailed");
			}
			@Override
			public void onInterstitialPrepared() {
				isInterstitialPrepared = true;
				Log.v("YUMI-LOG","onInterstitialPrepared");
			}
			@Override
			public void onInterstitialExposureFailed() {
			}
			@Override
			public void onInterstitialExposure() {
				isInterstitialPrepared = false;				
				// Blocks the game's own pop-up ads while an interstitial is on screen;
				// onInterstitialClosed lifts the block.
				popStarA.isBlockPopad = true;
			}
			@Override
			public void onInterstitialClosed() {
				// The flag is cleared on a separate thread after a 2000 ms sleep so the UI thread
				// is not held; if the sleep is interrupted the flag stays set.
				new Thread(new Runnable() { 
					@Override
					public void run() { 
						try{ 
							Thread.sleep(2000); 
							popStarA.isBlockPopad = false;
						}catch(InterruptedException e) { 
						} 
					}
				}).start(); 
			}
			@Override
			public void onInterstitialClicked() {
				// Interstitial clicks reuse the banner click code 891, so the receiver gets the
				// same message for both.
				GalrovelJNI.sendMessage(FUNC_STARUNION_BANNER_CLICK);
			} 
			
		});
		
		banner.setBannerEventListener(new IYumiBannerListener() {
			
			@Override
			public void onBannerPreparedFailed(LayerErrorCode errorCode) {
				Log.v("YUMI-LOG","onBannerPreparedFailed");				
			}
			
			@Override
			public void onBannerPrepared() {
				Log.v("YUMI-LOG","onBannerPrepared");
			}
			
			@Override
			public void onBannerClosed() {
			}
			
			@Override
			public void onBannerClicked() {
				GalrovelJNI.sendMessage(FUNC_STARUNION_BANNER_CLICK);		
			}
			
			@Override
			public void onBannerExposure() {
			}
		});
		
		media.setMediaEventListner(new IYumiMediaListener() {
			
			@Override
			public void onMediaIncentived() {
				// Recorded so onMediaClosed knows a reward was given and skips the no-reward
				// message.
				isMediaPlayCompleted = true;
				GalrovelJNI.sendMessage(603);	// YUMI媒体播放完成奖励通知
			}
			
			@Override
			public void onMediaExposure() {
			}
			
			@Override
			public void onMediaClosed() {
				// Sends 630 only when the video closed without an incentive callback since the
				// last showMediaVideo; isONshow is cleared either way.
				if(!isMediaPlayCompleted)				
					GalrovelJNI.sendMessage(630);				
				popStarA.isONshow = false;
					
			}
			
			@Override
			public void onMediaClicked() {
			}
		});
	}

	//test ShowDebug
	boolean hasShowDebug = false;
	
	@Override
	public void showBanner(Activity activity) {
		Log.d(TAG, "showBanner");
		banner.resumeBanner();		
	}

	@Override
	public void hideBanner(Activity activity) {
		Log.d(TAG, "hideBanner");
		banner.dismissBanner();		
	}

	@Override
	public void showInterstitial(final Activity activity) {
		Log.d(TAG, "showInterstitial");

		// The debug branch runs once per instance because hasShowDebug switches it off; that first
		// call shows no ad, and every later call shows the interstitial.
		if(yumi[1].equals("TEST_SLOT_ID_PLACEHOLDER") && !hasShowDebug)
		{
			hasShowDebug = true;
			
			ShowDebugging(activity);
			
			// The positive button has no listener and only dismisses the dialog; only the negative
			// button sends 605.
			new AlertDialog.Builder(activity)
			.setTitle("提示")
			.setMessage("请选择消除模式")
			.setPositiveButton("普通", null)
			.setNegativeButton("一键消除", new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					GalrovelJNI.sendMessage(605);
					
				}
			})
			.show();
		}
		else		
			interstitial.showInterstitial(false);
	}

	/**
	 * startDebugging is posted to the UI thread, so it may run after this method returns and after
	 * the dialog has been shown.
	 */
	public void ShowDebugging(final Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {	
			YumiSettings.startDebugging(act,yumi[0], yumi[1], yumi[2], "", mChannelID, mVersion);
			}
		});
	}
	
	public MediaStatus showMediaVideo(Activity activity) {
		Log.d(TAG, "showMedia");
		// Reset before every show so a reward from an earlier video does not suppress the 630
		// message for this one.
		isMediaPlayCompleted = false;
		return media.showMedia();		
	}

	@Override
	public boolean isMediaPrepared(Activity activity) {
		return media.isMediaPrepared();
	}
	
	/**
	 * Needs init to have run, because all three ad objects are null before that.
	 */
	@Override
	public void onDestroy(Activity activity) {
		interstitial.onDestory();
		banner.onDestroy();
		media.onDestory();
	}

	/**
	 * Returns the interstitial's own answer: true when it handled the back press.
	 */
	public boolean interstitial_onBackPressed(final Activity activity){
		if(interstitial.onBackPressed()){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void onBackPressed(final Activity activity) {
		
		
	}
	
	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void showMedia(Activity activity) {
	}

}

/*
 * Loads an interstitial promo described by a JSON string and shows it full-screen in a Dialog. The
 * promo is an image layout, which a muted, looping video replaces once it is prepared.
 * requestMedia reads the image and video URLs and downloads the three images in a chain, then
 * tells the listener whether it is ready or which step failed. onShowInterstitalMediaAD builds the
 * views, gets a new player from createMediaPlayer and starts async preparation. pause and resume
 * record the host state in isResume and isPlayerPause, which the prepared and completion callbacks
 * read. Clicks report to the SDK manager and close the dialog through closeMedia.
 */
package com.galrovel.android.sdk.promo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.galrovel.android.sdk.promo.GalrovelPromoSDKManger;
import com.galrovel.android.sdk.promo.callback.GalrovelPromoListener;
import com.galrovel.android.sdk.promo.utils.ErrorCode;
import com.galrovel.android.sdk.promo.utils.IdentifierGetter;
import com.galrovel.android.sdk.promo.utils.JSONParser;
import com.galrovel.android.sdk.promo.utils.PhoneInfoHandler;
import com.galrovel.android.sdk.promo.utils.WindowSizeUtils;
import com.galrovel.android.sdk.promo.utils.GalrovelDebug;
import com.galrovel.android.sdk.promo.utils.download.HttpHelper;
import com.galrovel.android.sdk.promo.utils.download.IHttpHelperListener;

import java.io.IOException;

import org.json.JSONObject;

public class InterstitialMediaAD {

	/**
	 * Filled by requestMedia from the JSON keys "img", "ok_img", "cancel_img" and "video"; null
	 * until a request has parsed them.
	 */
	private String bgImgURL = null, okImgURL = null, cancelImgURL = null,
			videoUrl = null;
	/**
	 * Decoded from the downloaded bytes; onShowInterstitalMediaAD shows the dialog only when all
	 * three are non-null.
	 */
	private Bitmap bgImg = null, okImg = null, cancelImg = null;

	private Activity activity;
	private Dialog dialog;
	private FrameLayout father;
	private FrameLayout mediaPlayer;
	/**
	 * Set only by destroy and never cleared, so a destroyed instance ignores later requests and
	 * shows.
	 */
	private boolean isDestroy;
	/**
	 * Starts true; pause clears it and resume sets it, and the completion and prepared callbacks
	 * check it before starting playback.
	 */
	private boolean isResume;
	private SurfaceView surfaceView;
	private SurfaceHolder holder1;
	private GalrovelPromoListener eventListener = null;
	/**
	 * Static, so one MediaPlayer is shared by every instance: a show on any instance releases the
	 * previous player, and destroy on any instance nulls it for all.
	 */
	private static MediaPlayer player;
	/**
	 * Compared with equals in the player callbacks: PLAYING lets a prepared video appear and loop,
	 * and CLOSE stops both.
	 */
	private MediaStatus status;
	private FrameLayout playerFather;
	private FrameLayout fl_loading;
	FrameLayout surFather;
	int image_width, image_height;
	private final String TAG = "InterstitialMediaAD";
	/**
	 * True when pause stopped a playing video or when preparation finished while paused; resume
	 * clears it and starts the player.
	 */
	private boolean isPlayerPause = false;

	public InterstitialMediaAD(Activity activity,
			GalrovelPromoListener eventListener) {
		// The listener may be null; every callback checks it before use.
		this.activity = activity;
		this.isDestroy = false;
		this.isResume = true;
		this.eventListener = eventListener;
		GalrovelDebug.v(TAG, "视频Create");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REWARD);
	}

	public interface DownloadListener {

		public void onProgressChange(int current_size);

		public void onDownloadComplete(String result);
	}

	public static final String ACTION_REWARD = "com.galrovel.android.action.REWARD";

	/**
	 * Returns before any download finishes; the outcome arrives later through the listener. Only
	 * parsing and the start of the first download run inside the try, so errors there become
	 * JSON_DATA_ERROR, while errors in the download callbacks are not caught here.
	 */
	public void requestMedia(String material) {
		if (!this.isDestroy) {
			status = MediaStatus.STATUS_NULL;
			if (activity != null) {
				try {
					JSONObject json = JSONParser.buildJSON(material);
					if (json != null) {
						bgImgURL = JSONParser.getValueFromJSONObject(json,
								"img");
						okImgURL = JSONParser.getValueFromJSONObject(json,
								"ok_img");
						cancelImgURL = JSONParser.getValueFromJSONObject(json,
								"cancel_img");
						videoUrl = JSONParser.getValueFromJSONObject(json,
								"video");

						// background, ok and cancel images are loaded one after another
						HttpHelper.createHttpHelper().getContentFromUrl(bgImgURL,
								false, new IHttpHelperListener() {
									@Override
									public void onSuccess(byte[] content) {
										// decodeByteArray returns null for bytes it cannot decode,
										// and the chain still goes on; the null bitmap then makes
										// onShowInterstitalMediaAD report failure instead of
										// showing.
										bgImg = BitmapFactory.decodeByteArray(
												content, 0, content.length);
										HttpHelper
												.createHttpHelper()
												.getContentFromUrl(
														okImgURL,
														false,
														new IHttpHelperListener() {
															@Override
															public void onSuccess(
																	byte[] content) {
																okImg = BitmapFactory
																		.decodeByteArray(
																				content,
																				0,
																				content.length);
																HttpHelper
																		.createHttpHelper()
																		.getContentFromUrl(
																				cancelImgURL,
																				false,
																				new IHttpHelperListener() {

																					@Override
																					public void onSuccess(
																							byte[] content) {
																						cancelImg = BitmapFactory
																								.decodeByteArray(
																										content,
																										0,
																										content.length);
																						// Reached only after all three downloads succeed, so
																						// a caller should wait for this before calling
																						// onShowInterstitalMediaAD.
																						if (eventListener != null) {
																							eventListener
																									.onPreparedForInterstitialAD();
																						}
																					}

																					@Override
																					public void onFail(
																							byte[] content) {
																						// A failed step reports its own code and ends the
																						// chain, so the later images are never requested.
																						if (eventListener != null) {
																							eventListener
																									.onPreparedFail(ErrorCode.CANCLE_DOWNLOAD_ERROR);
																						}
																					}
																				});
															}

															@Override
															public void onFail(
																	byte[] content) {
																if (eventListener != null) {
																	eventListener
																			.onPreparedFail(ErrorCode.OK_DOWNLOAD_ERROR);
																}
															}
														});
									}

									@Override
									public void onFail(byte[] content) {
										if (eventListener != null) {
											eventListener
													.onPreparedFail(ErrorCode.BG_DOWNLOAD_ERROR);
										}
									}
								});
					} else if (eventListener != null) {
						eventListener.onPreparedFail(ErrorCode.JSON_DATA_ERROR);
					}
				} catch (Exception e) {
					if (eventListener != null) {
						eventListener.onPreparedFail(ErrorCode.JSON_DATA_ERROR);
					}
				}

			}
		}
	}

	/**
	 * Must run after createMediaPlayer has assigned the static player, which happens a few lines
	 * below. Until then, player may be null or belong to an earlier show. Does nothing once destroy
	 * has been called.
	 */
	public void onShowInterstitalMediaAD(Activity activity) {
		if (this.isDestroy) {
			return;
		}
		// Replaces the activity from construction, so the dialog, the views and all click reports
		// use the activity that shows the ad.
		this.activity = activity;

		// The dialog can't be cancelled by a touch outside or by back, so only the image, button
		// or video clicks close it.
		dialog = getDialog(activity);
		dialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		father = new FrameLayout(activity);
		FrameLayout browser = createBrowser();
		// The returned FrameLayout holds the image layout first and later the video layer added in
		// onPrepared.
		mediaPlayer = createMediaPlayer();

		LayoutParams params_b = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		father.addView(browser, params_b);
		LayoutParams params_m = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		father.addView(mediaPlayer, params_m);
		dialog.setContentView(father);

		try {
			// Without a video URL, or below KITKAT, status is not set to PLAYING, so onPrepared
			// never swaps in the video and the images stay.
			if (videoUrl != null
					&& PhoneInfoHandler.getAndroidVersionCode() >= Build.VERSION_CODES.KITKAT) {
				player.setDataSource(videoUrl);
				// prepareAsync returns at once; onPrepared runs later and builds the video layer.
				player.prepareAsync();
				player.setVolume(0, 0);
				// Set before preparation ends so onPrepared sees PLAYING; a close in the meantime
				// changes it to CLOSE and the video is skipped.
				status = MediaStatus.STATUS_PLAYING;
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Example: if the cancel image failed to decode, cancelImg is null, the dialog is never
		// shown and the listener gets PREPARED_ON_SUCCESS from the else branch.
		if (bgImg != null && okImg != null && cancelImg != null) {
			dialog.show();
			// Exposure and the "show" report are sent only when the dialog is actually shown.
			GalrovelPromoSDKManger.getInstance().onIconTitlePromoExpose(activity);
			GalrovelPromoSDKManger.getInstance().onPromoReport(activity, "show",
					"cp", "");
		} else {
			// the video is not played behind a dialog that is not shown
			status = MediaStatus.STATUS_CLOSE;
			player.reset();
			if (eventListener != null) {
				eventListener
						.onPreparedFail(ErrorCode.PREPARED_ON_SUCCESS);
			}
		}
	}

	/**
	 * An empty wrap-content container; null when there is no activity.
	 */
	private FrameLayout createBrowser() {
		FrameLayout browser = null;
		if (activity != null) {
			browser = new FrameLayout(activity);
		}
		return browser;
	}

	/**
	 * Returns null when destroyed or when there is no activity.
	 */
	private FrameLayout createMediaPlayer() {
		FrameLayout playerFather = null;

		if (!this.isDestroy && activity != null) {
			surfaceView = new SurfaceView(activity);
			// Element 0 is taken as width and element 1 as height; the same size is used for the
			// surface, the image layer, the background image and the later video container, so all
			// of them sit centered on top of each other.
			int vWidth = (int) PhoneInfoHandler.getImageSize(activity)[0];
			int vHeight = (int) PhoneInfoHandler.getImageSize(activity)[1];

			LayoutParams params_surface = new LayoutParams(
					vWidth, vHeight);
			params_surface.gravity = Gravity.CENTER;
			surfaceView.setLayoutParams(params_surface);
			surfaceView.setBackgroundColor(0x1c0000);
			// The holder gets a callback below that gives the player its display once the surface
			// exists.
			holder1 = surfaceView.getHolder();

			// Each show creates a new player and stores it in the static field, releasing the one
			// before it.
			if (player != null) {
				player.release();
			}
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);

			playerFather = new FrameLayout(activity);
			this.playerFather = playerFather;
			// Clickable containers take the touches themselves, so taps between the buttons do
			// nothing.
			playerFather.setClickable(true);

			fl_loading = new FrameLayout(activity);
			fl_loading.setBackgroundColor(0x040000);
			fl_loading.setClickable(true);

			LayoutParams param_flloading = new LayoutParams(
					(int) PhoneInfoHandler.getImageSize(activity)[0],
					(int) PhoneInfoHandler.getImageSize(activity)[1]);
			param_flloading.gravity = Gravity.CENTER;
			playerFather.addView(fl_loading, param_flloading);

			ImageView iv_bg = new ImageView(activity);
			iv_bg.setImageBitmap(bgImg);
			// A tap on the background image counts as an ok click: it reports "ok" and calls
			// onClicked, the same as the ok button.
			iv_bg.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View view) {
					GalrovelPromoSDKManger.getInstance().onClicked(activity);
					GalrovelPromoSDKManger.getInstance().onPromoReport(activity,
							"click", "cp", "ok");
					closeMedia();

				}
			});

			LayoutParams params = new LayoutParams(
					(int) PhoneInfoHandler.getImageSize(activity)[0],
					(int) PhoneInfoHandler.getImageSize(activity)[1]);
			params.gravity = Gravity.CENTER;
			fl_loading.addView(iv_bg, params);

			ImageView iv_ok = new ImageView(activity);
			iv_ok.setImageBitmap(okImg);
			iv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View view) {
					GalrovelPromoSDKManger.getInstance().onClicked(activity);
					GalrovelPromoSDKManger.getInstance().onPromoReport(activity,
							"click", "cp", "ok");
					closeMedia();
				}
			});
			// Both buttons are 35dp squares in the bottom corners: ok on the right, cancel on the
			// left.
			LayoutParams param_ok = new LayoutParams(
					WindowSizeUtils.dip2px(activity, 35),
					WindowSizeUtils.dip2px(activity, 35));
			param_ok.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			fl_loading.addView(iv_ok, param_ok);

			ImageView iv_cancel = new ImageView(activity);
			iv_cancel.setImageBitmap(cancelImg);
			// Cancel reports "cancel" and does not call onClicked, so only ok-type taps count as
			// clicks.
			iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View view) {
					GalrovelPromoSDKManger.getInstance().onPromoReport(activity,
							"click", "cp", "cancel");
					closeMedia();
				}
			});
			LayoutParams param_cancel = new LayoutParams(
					WindowSizeUtils.dip2px(activity, 35),
					WindowSizeUtils.dip2px(activity, 35));
			param_cancel.gravity = Gravity.BOTTOM | Gravity.LEFT;
			fl_loading.addView(iv_cancel, param_cancel);

			// surfaceView is added to a parent only inside onPrepared, so this callback fires
			// after preparation, and the display is attached then.
			holder1.addCallback(new Callback() {
                @Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					GalrovelDebug.v(TAG, "surfaceDestroyed Surface销毁");
				}

                @Override
				public void surfaceCreated(SurfaceHolder holder) {

					player.setDisplay(holder);
				}

                @Override
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {
				}
			});

			// Old Android versions need this type for video on a SurfaceView; newer versions set
			// it on their own.
			holder1.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			player.setOnCompletionListener(new OnCompletionListener() {

                @Override
				public void onCompletion(MediaPlayer player) {
					// loop the video while it is shown and the page is resumed
					if (status.equals(MediaStatus.STATUS_PLAYING)
							&& isResume) {
						GalrovelDebug.v(TAG, "播放完成");
						player.seekTo(0);
						player.start();
					}
				}
			});

			player.setOnErrorListener(new OnErrorListener() {

                @Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					GalrovelDebug
							.v(TAG, "Play Error:::onError called");
					switch (what) {
					case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
						GalrovelDebug.v(TAG,
								"Play Error:::MEDIA_ERROR_SERVER_DIED");
						break;
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						GalrovelDebug.v(TAG,
								"Play Error:::MEDIA_ERROR_UNKNOWN");
						break;
					default:
						break;
					}
					// Returning true keeps MediaPlayer from calling onCompletion, which would restart
					// a player in the error state.
					return true;
				}
			});

			player.setOnInfoListener(new OnInfoListener() {

                @Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					// Every case is a no-op; returning false marks the info as not handled.
					switch (what) {
					case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
						break;
					case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
						break;
					case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
						break;
					case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
						break;
					}
					return false;
				}
			});

			player.setOnPreparedListener(new OnPreparedListener() {
                @Override
				public void onPrepared(MediaPlayer mp) {
					// Skips the video if the ad was closed while preparing; the image layout
					// then stays on screen. While the activity is paused the video waits for resume.
					if (status.equals(MediaStatus.STATUS_PLAYING)
							&& !isPlayerPause) {
						if (isResume) {
							player.start();
						} else {
							// Recorded so that resume starts the video that was prepared while the
							// activity was paused.
							isPlayerPause = true;
						}

						// The duration is only logged.
						int duration = player.getDuration();
						GalrovelDebug.i(TAG, "duration="+duration+"");
						int vWidth = (int) PhoneInfoHandler
								.getImageSize(activity)[0];
						int vHeight = (int) PhoneInfoHandler
								.getImageSize(activity)[1];

						// A new container is made on each prepare, sized like the image layer and
						// black behind the video; a tap anywhere on it counts as an ok click.
						surFather = new FrameLayout(activity);
						surFather.removeAllViews();
						LayoutParams param_sf = new LayoutParams(
								vWidth, vHeight);
						param_sf.gravity = Gravity.CENTER;
						InterstitialMediaAD.this.playerFather.addView(surFather, param_sf);
						surFather.setBackgroundColor(Color.BLACK);
						surFather.setOnClickListener(new View.OnClickListener() {
                            @Override
							public void onClick(View view) {
								GalrovelPromoSDKManger.getInstance().onClicked(
										activity);
								GalrovelPromoSDKManger.getInstance().onPromoReport(
										activity, "click", "cp", "ok");
								closeMedia();
							}
						});
						// Attaching the surface here triggers surfaceCreated, which calls
						// setDisplay.
						surFather.addView(surfaceView);

						ImageView iv_ok = new ImageView(activity);
						iv_ok.setImageBitmap(okImg);
						iv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
							public void onClick(View view) {
								GalrovelPromoSDKManger.getInstance().onClicked(
										activity);
								GalrovelPromoSDKManger.getInstance().onPromoReport(
										activity, "click", "cp", "ok");
								closeMedia();
							}
						});
						LayoutParams param_ok = new LayoutParams(
								WindowSizeUtils.dip2px(activity, 35),
								WindowSizeUtils.dip2px(activity, 35));
						param_ok.gravity = Gravity.BOTTOM | Gravity.RIGHT;
						surFather.addView(iv_ok, param_ok);

						ImageView iv_cancel = new ImageView(activity);
						iv_cancel.setImageBitmap(cancelImg);
						iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
							public void onClick(View view) {
								GalrovelPromoSDKManger.getInstance().onPromoReport(
										activity, "click", "cp", "cancel");
								closeMedia();
							}
						});
						LayoutParams param_cancel = new LayoutParams(
								WindowSizeUtils.dip2px(activity, 35),
								WindowSizeUtils.dip2px(activity, 35));
						param_cancel.gravity = Gravity.BOTTOM | Gravity.LEFT;
						surFather.addView(iv_cancel, param_cancel);

						// mediaPlayer and playerFather are the same FrameLayout, so this removes
						// the image layer and leaves only the video layer.
						mediaPlayer.removeView(fl_loading);
					}
				}
			});

			player.setOnSeekCompleteListener(new OnSeekCompleteListener() {
                @Override
				public void onSeekComplete(MediaPlayer mp) {
					GalrovelDebug
							.v(TAG, "Seek Completion onSeekComplete called");
				}
			});

			player.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
                @Override
				public void onVideoSizeChanged(MediaPlayer mp, int width,
						int height) {
					GalrovelDebug.v(TAG,
							"Video Size Change onVideoSizeChanged called");
				}
			});
		}
		return playerFather;
	}

	/**
	 * runOnUiThread runs the block at once when already on the UI thread, which is where the click
	 * handlers run.
	 */
	private void closeMedia() {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
                @Override
				public void run() {
					// A playing player is stopped. Any other player is reset so it can be given a
					// new data source. A player released by destroy is null and is left alone.
					if (player != null && player.isPlaying()) {
						player.stop();
						// CLOSE stops the loop in onCompletion and keeps a late onPrepared from
						// building the video layer.
						status = MediaStatus.STATUS_CLOSE;
					} else if (player != null) {
						player.reset();
						status = MediaStatus.STATUS_CLOSE;
					}
					// The views are removed before dismiss so the layout is not kept on a closed
					// dialog.
					father.removeAllViews();
					mediaPlayer.removeAllViews();
					dialog.dismiss();
				}
			});
		}
	}

	private Dialog getDialog(final Activity activity) {
		// The style id is looked up by name from the app resources at runtime.
		int id = IdentifierGetter.getStyleIdentifier(activity, "galrovel_promo_dialogFull");
		Dialog dialog = new Dialog(activity, id);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		return dialog;
	}

	private enum MediaStatus {
		STATUS_NULL, STATUS_REQUESTED, STATUS_PLAYING, STATUS_PLAYCOMPLETE, STATUS_CLOSE
	}

	/**
	 * Restarts playback only when pause stopped a playing video, or the video was prepared while
	 * paused.
	 */
	public void resume() {
		// isResume is set first, so an onPrepared that arrives later starts playback at once.
		isResume = true;
		if (player != null) {
			if (isPlayerPause) {
				isPlayerPause = false;
				player.start();
			}

		}
	}

	public void pause() {
		// Cleared first so that a video still preparing is held back by onPrepared instead of
		// starting in the background.
		isResume = false;
		if (player != null && player.isPlaying()) {
			player.pause();
			isPlayerPause = true;
		}
	}

	/**
	 * Stops future requests, shows and player creation, and releases the player.
	 */
	public void destroy() {
		// Because the player is static, releasing it here also affects other instances; setting it
		// to null makes closeMedia, pause and resume skip it.
		isDestroy = true;
		if (player != null) {
			player.release();
			player = null;
		}
		GalrovelDebug.v(TAG, "视频Destroy");
	}

	private void onMediaPageShowFailed(String msg) {
	}

	public void onMediaReward(String orderId, String rewardCt,
			String rewardName) {
	}

}

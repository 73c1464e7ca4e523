/*
 * Turns an icon ad's JSON material into an image URL and a title and reports them, or an error
 * code, to a GalrovelPromoListener. requestIcon parses the material and forwards img, title and
 * the click URL to onPreparedForIconAD. downloadIcon saves an image under FileHandler's SD root on
 * an AsyncTask through BreakpointResumeDownloader and gives the saved path to a DownloadListener.
 * Its setup errors go to the promo listener instead.
 */
package com.galrovel.android.sdk.promo.view;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;

import com.galrovel.android.sdk.promo.callback.GalrovelPromoListener;
import com.galrovel.android.sdk.promo.constants.Constants;
import com.galrovel.android.sdk.promo.utils.BreakpointResumeDownloader;
import com.galrovel.android.sdk.promo.utils.ErrorCode;
import com.galrovel.android.sdk.promo.utils.FileHandler;
import com.galrovel.android.sdk.promo.utils.JSONParser;
import com.galrovel.android.sdk.promo.utils.GalrovelDebug;

import java.io.File;

import org.json.JSONObject;

/*****
 * 图标标题广告
 * 
 * 常量：
 * 广播发送接收常量：ACTION_REWARD
 * 
 * 函数:
 * 		requestIcon(String material, String clickUrl); 获取广告物料
 */
public class IconTitleAD {
	private final String TAG = "MediaAD";
	
	private GalrovelPromoListener eventListener;
	
	/*****
	 * 广告变量
	 */
	private String iconURL;
	
	private String title;
	
	
	/*****
	 * 奖励变量
	 */
	public static final String ACTION_REWARD = "com.galrovel.android.action.REWARD";
	
	
	/*****
	 * 父变量
	 */	
	private Activity activity;  //上下文
	
	private IconTitleAD selflistener;
	
	/**
	 * Keeps the activity for later requests; requestIcon does nothing while the activity is null.
	 */
	public IconTitleAD(Activity activity,GalrovelPromoListener eventListener){
		this.activity = activity;
		this.selflistener = this;
		this.eventListener = eventListener;
		GalrovelDebug.v(TAG, "视频Create");
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(IconTitleAD.ACTION_REWARD);
	}
	
	
	/*****
	 * 获取广告物料
	 * 
	 * @param material
	 */
	public void requestIcon(String material, String clickUrl){
		// With no activity the call returns without notifying the listener.
		if (activity != null) {
			Log.e(TAG, "--requestIcon");
			GalrovelDebug.i(TAG, "--requestIcon");
			try {
				JSONObject json = JSONParser.buildJSON(material);
				// Material that does not parse to JSON is reported as a data error.
				if(json != null){
					iconURL = JSONParser.getValueFromJSONObject(json, "img");
					title = JSONParser.getValueFromJSONObject(json, "title");
					eventListener.onPreparedForIconAD(iconURL, title, clickUrl);
				} else if (eventListener != null) {
					eventListener.onPreparedFail(ErrorCode.JSON_DATA_ERROR);
				}
			} catch (Exception e) {
				if (eventListener != null) {
					eventListener.onPreparedFail(ErrorCode.NOT_DOWNLOAD_URL);
				}
			}
		}
	}
	/*****
	 * 下载图标
	 * @param listener
	 */
	private void downloadIcon(final String url,final DownloadListener listener){
		final String SDRoot = FileHandler.getSDRootDIR();
		String dir = SDRoot + Constants.dir.DIR_ICON;
		final File file_dir = new File(dir);
		// The directory check runs before the URL check, so a null URL combined with a directory
		// that cannot be created reports ICON_DOWNLOAD_ERROR, not ICON_URL_NULL.
		if (!file_dir.exists()) {
			if (!file_dir.mkdirs()) {
				GalrovelDebug.i(TAG, "--下载失败");
				if (eventListener != null) {
					eventListener.onPreparedFail(ErrorCode.ICON_DOWNLOAD_ERROR);
				}
				return;
			}
		}
		if(url == null){
			if (eventListener != null) {
				eventListener.onPreparedFail(ErrorCode.ICON_URL_NULL);
			}
			return ;
		}
		
		final String ext = FileHandler.getFileExtensionName(url);
		
		// The millisecond timestamp keeps repeated downloads from reusing a name; a URL with a png
		// extension gives Icon followed by the current millis and .png.
		final File file_media = new File(file_dir + "/" + "Icon"+ System.currentTimeMillis() + "." + ext);
		AsyncTask<Void, Integer, Integer> downloadTask = new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return BreakpointResumeDownloader.doBreakpointResumeDownload(
						activity, url, file_dir.toString(), file_media.getName(),
						new BreakpointResumeDownloader.DownloadProgressUpdater() {
							@Override
							public void downloadProgressUpdate(int percent) {
								// Progress is logged by calling onProgressUpdate directly on the
								// worker thread, not through publishProgress.
								onProgressUpdate(percent);
							}
						});
			}
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Runs on the main thread after the download. The Integer result from the
				// downloader is not examined here, so the listener receives the target path
				// whatever that result is.
				listener.onDownloadComplete(file_media.toString());
			}
			@Override
			protected void onProgressUpdate(Integer... values) {
				GalrovelDebug.i(TAG, "进度更新：" + values[0]);
				GalrovelDebug.v(TAG, values[0] + "%");
			}
		};
		downloadTask.execute();
	}
	
	/**
	 * Of these two methods, downloadIcon calls only onDownloadComplete.
	 */
	public interface DownloadListener{
		public void onProgressChange(int percent);
		public void onDownloadComplete(String path);
	}
}

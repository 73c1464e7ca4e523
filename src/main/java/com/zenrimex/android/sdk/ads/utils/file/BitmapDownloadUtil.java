/*
 * Downloads the icon and cover image of each native ad item on a shared cached thread pool. Each
 * loaded image is attached to its item as a drawable along with its width-to-height ratio. The
 * items that loaded are then passed to a listener.
 */
package com.zenrimex.android.sdk.ads.utils.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import com.zenrimex.android.sdk.ads.publish.NativeContent;
import com.zenrimex.android.sdk.ads.utils.GalrovelDebug;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BitmapDownloadUtil {

	/**
	 * Shared by all calls; the download work runs off the caller's thread, and the listener is
	 * called on the pool thread.
	 */
	private static Executor executor = Executors.newCachedThreadPool();

	private static final String TAG = "BitmapDownloadUtil";

	public interface DownloadDrawableListener {
		public void onLoaded(List<NativeContent> drawables);
		public void onFailed();
	}

	public static void loadDrawables(final Context context,
			final List<NativeContent> data, final DownloadDrawableListener listener) {
		Runnable runnable = new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {

				List<NativeContent> nativeContents = new ArrayList<NativeContent>();
				// Both images are downloaded before either drawable is set, so an item whose cover
				// fails keeps its icon unchanged and is left out of the result.
				for (NativeContent nativeContent : data) {
					try {
							URL iconUrl = new URL(nativeContent.getIcon().getUrl());
							iconUrl.openConnection();
							InputStream iconStream = iconUrl.openStream();
							// decodeStream returns null for data it cannot decode; setDensity then
							// throws, and the catch skips the item.
							Bitmap icon = BitmapFactory.decodeStream(iconStream);
							iconStream.close();
							icon.setDensity(DisplayMetrics.DENSITY_MEDIUM);
							
							URL coverImageUrl = new URL(nativeContent.getCoverImage().getUrl());
							coverImageUrl.openConnection();
							InputStream coverStream = coverImageUrl.openStream();
							Bitmap coverImage = BitmapFactory.decodeStream(coverStream);
							coverStream.close();
							coverImage.setDensity(DisplayMetrics.DENSITY_MEDIUM);

							
							nativeContent.getIcon().setDrawable(new BitmapDrawable(context.getResources(), icon));
							// A 300x150 icon gets scale 2.0; a zero height leaves the earlier
							// scale in place.
							if(icon.getHeight() != 0)
							nativeContent.getIcon().setScale(icon.getWidth() * 1.0/icon.getHeight());
							
							nativeContent.getCoverImage().setDrawable(new BitmapDrawable(context.getResources(), coverImage));
							if(coverImage.getHeight() != 0)
							nativeContent.getCoverImage().setScale(coverImage.getWidth() * 1.0/coverImage.getHeight());

							nativeContents.add(nativeContent);
					} catch (Exception e) {
						// a failed item is skipped, the others are still loaded
						GalrovelDebug.d(TAG, "download gdt image ", true);
					}
				}
				// An empty input list and a list in which every item failed both lead to onFailed.
				if(nativeContents.isEmpty()){
					listener.onFailed();
				}else{
					listener.onLoaded(nativeContents);
				}

			}
		};
		executor.execute(runnable);
	}

}

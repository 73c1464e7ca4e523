package com.zenrimex.android.sdk.ads.publish;

import android.graphics.drawable.Drawable;

/**
 * A native ad's two images, each known by its address until loaded.
 */
public class NativeContent {
	private final Image icon;
	private final Image coverImage;

	public NativeContent(String iconUrl, String coverImageUrl) {
		this.icon = new Image(iconUrl);
		this.coverImage = new Image(coverImageUrl);
	}

	public Image getIcon() {
		return icon;
	}

	public Image getCoverImage() {
		return coverImage;
	}

	/** An image address, its drawable once loaded and its width/height scale. */
	public static class Image {
		private final String url;
		/**
		 * null until loaded, and it stays null when loading fails.
		 */
		private Drawable drawable;
		/**
		 * 0.0 until set; a 6x3 image gives 2.0.
		 */
		private double scale;

		public Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setDrawable(Drawable drawable) {
			this.drawable = drawable;
		}

		public void setScale(double scale) {
			this.scale = scale;
		}
	}
}

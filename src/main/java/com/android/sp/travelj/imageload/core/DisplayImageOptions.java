package com.android.sp.travelj.imageload.core;

import com.android.sp.travelj.imageload.core.display.BitmapDisplayer;

/**
 * How ImageLoader shows an image: the images shown while loading, for an empty URI and on
 * failure, and the displayer that the loaded bitmap passes through. The caches are the shared
 * image loader's.
 */
public class DisplayImageOptions {

	final int imageOnLoading;
	final int imageForEmptyUri;
	final int imageOnFail;
	final BitmapDisplayer displayer;

	private DisplayImageOptions(Builder builder) {
		imageOnLoading = builder.imageOnLoading;
		imageForEmptyUri = builder.imageForEmptyUri;
		imageOnFail = builder.imageOnFail;
		displayer = builder.displayer;
	}

	public static class Builder {
		private int imageOnLoading;
		private int imageForEmptyUri;
		private int imageOnFail;
		private BitmapDisplayer displayer;

		public Builder showImageOnLoading(int imageRes) {
			imageOnLoading = imageRes;
			return this;
		}

		public Builder showImageForEmptyUri(int imageRes) {
			imageForEmptyUri = imageRes;
			return this;
		}

		public Builder showImageOnFail(int imageRes) {
			imageOnFail = imageRes;
			return this;
		}

		public Builder cacheInMemory(boolean cacheInMemory) {
			return this;
		}

		public Builder cacheOnDisc(boolean cacheOnDisc) {
			return this;
		}

		public Builder considerExifParams(boolean considerExifParams) {
			return this;
		}

		public Builder displayer(BitmapDisplayer displayer) {
			this.displayer = displayer;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}

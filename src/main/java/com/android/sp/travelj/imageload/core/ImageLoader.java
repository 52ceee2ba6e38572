/*
 * Shows an image in an ImageView through a Volley image loader that init sets once. The loading
 * placeholder goes up first, then the fetched bitmap, optionally reshaped by the options'
 * displayer, or else the failure image. The listener hears of the start, then of completion or
 * failure. init must run before a non-empty URI is displayed, or loader is still null.
 */
package com.android.sp.travelj.imageload.core;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.sp.travelj.imageload.core.assist.FailReason;
import com.android.sp.travelj.imageload.core.assist.ImageLoadingListener;
import com.android.sp.travelj.imageload.core.assist.LoadedFrom;
import com.android.volley.VolleyError;

/**
 * Loads an image into an ImageView with the given options, through the Volley image loader that
 * init hands it (UILApplication's, with its memory cache).
 */
public class ImageLoader {

	private static final ImageLoader instance = new ImageLoader();
	private com.android.volley.toolbox.ImageLoader loader;

	public static ImageLoader getInstance() {
		return instance;
	}

	public void init(com.android.volley.toolbox.ImageLoader loader) {
		this.loader = loader;
	}

	public void displayImage(final String uri, final ImageView imageView,
			final DisplayImageOptions options, final ImageLoadingListener listener) {
		listener.onLoadingStarted(uri, imageView);
		// A null or empty URI fails at once, with a FailReason holding no cause, and the Volley
		// loader is never asked.
		if (TextUtils.isEmpty(uri)) {
			imageView.setImageResource(options.imageForEmptyUri);
			listener.onLoadingFailed(uri, imageView, new FailReason(null));
			return;
		}
		imageView.setImageResource(options.imageOnLoading);
		loader.get(uri, new com.android.volley.toolbox.ImageLoader.ImageListener() {
			@Override
			public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response,
					boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				// Volley can first answer with an empty container when the image is not cached,
				// then call again with the bitmap. The empty answer is skipped so the placeholder
				// stays.
				if (bitmap == null) {
					return;
				}
				if (options.displayer != null) {
					// An immediate answer came from Volley's memory cache, and a later one is
					// reported to the displayer as from the network.
					bitmap = options.displayer.display(bitmap, () -> imageView,
							isImmediate ? LoadedFrom.MEMORY_CACHE : LoadedFrom.NETWORK);
				}
				imageView.setImageBitmap(bitmap);
				listener.onLoadingComplete(uri, imageView, bitmap);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				imageView.setImageResource(options.imageOnFail);
				listener.onLoadingFailed(uri, imageView, new FailReason(error));
			}
		});
	}
}

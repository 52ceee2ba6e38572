package com.android.sp.travel.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 由 ImageUtils 异步加载图片的 ImageView。
 *
 * setUUID names the url the view shows now; the callback from getBitmapCallback() sets a loaded
 * bitmap only while its url still equals that UUID (list rows are reused), on the main thread.
 * The view holds its callback strongly, since ImageUtils keeps callbacks as soft references.
 * It extends NetworkImageView so that the one list-item layout fits the screens that cast the
 * same view to NetworkImageView or ImageView.
 */
public class CustomImageView extends NetworkImageView {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mUUID;

	private final BitmapCallback mCallback = new BitmapCallback() {
		@Override
		public void onReady(final String url, final Bitmap bm) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (bm != null && url != null && url.equals(mUUID)) {
						setImageBitmap(bm);
					}
				}
			});
		}
	};

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUUID(String url) {
		mUUID = url;
	}

	public BitmapCallback getBitmapCallback() {
		return mCallback;
	}

	/**
	 * NetworkImageView's layout pass loads the url given by setImageUrl, and with none clears the
	 * view: it runs only for such a url, so that an image its screen or ImageUtils set stays.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getImageURL() != null) {
			super.onLayout(changed, left, top, right, bottom);
		}
	}
}

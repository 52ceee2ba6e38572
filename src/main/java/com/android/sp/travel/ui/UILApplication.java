package com.android.sp.travel.ui;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;

import com.android.sp.travelj.http.AsyncHttpClient;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.BMapManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.travel.data.db.OrderDatabase;

/**
 * The application: it holds the image loader that the screens share, and tells the HTTP client
 * which screen is in front, so that a screen's requests can be cancelled with it.
 */
public class UILApplication extends Application {

	private static final String WX_APP_ID = "";
	/** The map engine of ProductAddressMapActivity, which makes one when this is null. */
	public static BMapManager mMapManager;
	private static UILApplication mInstance;
	private ImageLoader mImageLoader;

	public static UILApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		RequestQueue queue = Volley.newRequestQueue(this);
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
		com.android.sp.travelj.imageload.core.ImageLoader.getInstance().init(mImageLoader);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				AsyncHttpClient.current = activity;
			}

			@Override
			public void onActivityResumed(Activity activity) {
				AsyncHttpClient.current = activity;
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (AsyncHttpClient.current == activity) {
					AsyncHttpClient.current = null;
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/** The WeChat API of the payment screens (WeChat is not installed here). */
	public IWXAPI getWxApi() {
		return WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
	}

	/** The orders kept on the phone. */
	public OrderDatabase getDatabase() {
		return new OrderDatabase(this);
	}
}

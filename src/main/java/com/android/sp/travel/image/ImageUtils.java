/*
 * Lazily built singleton that answers bitmap requests by url from a disk LRU cache and, on a miss,
 * hands the url to a pool task whose result comes back through mTaskCallback. The first getBitmap
 * call creates the pool, the memory cache and the disk cache, so it must run before anything else
 * uses them. mCallbacks is shared between requesting threads and the task callback, and is only
 * read or changed under its own lock. The disk cache is locked for every read and write. getBitmap
 * looks only in the disk cache; the memory cache is filled and checked by mTaskCallback.
 */
package com.android.sp.travel.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;

import com.android.sp.travel.ui.Constants;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片缓存，分为内存缓存和磁盘缓存两层。磁盘缓存中没有的图片交给线程池异步获取，
 * 获取到的图片同时放入磁盘缓存和内存缓存。
 *
 * mCallbacks 以 url 为 key，保存等待该图片的回调（软引用）。同一个 url 只提交一个任务，
 * 任务完成后依次通知这些回调；图片为空时回调收到的也是空。
 */
/**
 * singleton type
 */
public class ImageUtils {
	private Context mContext;
	/**
	 * Null until the first getBitmap call, and its being non-null is what marks all caches as
	 * built; it also serves as the lock that serializes disk reads and writes.
	 */
	private DiskLruCache mDiskCacke = null;
	private LruCache<String, Bitmap> mMemoryCache = null;

	private ThreadPoolManager poolManager;
	private static final String TAG = "tripapp";
	/**
	 * Both limits are in bytes, 32 MiB on disk and 4 MiB in memory, and the memory figure matches
	 * how sizeOf measures entries.
	 */
	private static final int DISK_MAX_SIZE = 32 * 1024 * 1024, MEM_MAX_SIZE = 4 * 1024 * 1024;
	/**
	 * Holds a url only from task submission until mTaskCallback removes it, and that presence is
	 * what keeps each url down to one running task.
	 */
	private HashMap<String, ArrayList<SoftReference<BitmapCallback>>> mCallbacks = new HashMap<String, ArrayList<SoftReference<BitmapCallback>>>();

	private static ImageUtils mUtils = null;

	/**
	 * Creates the instance on the first call and returns that same instance on later calls.
	 */
	public static ImageUtils getInstants() {
		if (mUtils == null) {
			mUtils = new ImageUtils();
		}
		return mUtils;
	}
	/**
	 * Single completion handler given to every task. It detaches the waiting list first, so a
	 * request that arrives after this point starts a new task instead of joining a list that is
	 * being notified. A null bitmap skips both caches, but the waiting callbacks still receive
	 * null.
	 */
	private BitmapCallback mTaskCallback = new BitmapCallback() {
		@Override
		public void onReady(final String url, final Bitmap bm) {
			if (Constants.DEBUG) {
				Log.i(TAG, "task done callback url = " + url);
			}
			ArrayList<SoftReference<BitmapCallback>> callbacks = null;
			synchronized (mCallbacks) {
				callbacks = mCallbacks.get(url);
				if (callbacks != null) {
					mCallbacks.remove(url);// To release currentTask
				}
			}
			if (bm != null) {
				// put the bitmap to disk cache and memory
				synchronized (mDiskCacke) {// because the disk operation should
											// be sequential
					if (!mDiskCacke.containsKey(url)) {
						if (Constants.DEBUG) {
							Log.i(TAG, "put bitmap to SD url = " + url);
						}
						mDiskCacke.put(url, bm);
					}
				}
				synchronized (mMemoryCache) {
					Bitmap mBitmap = mMemoryCache.get(url);
					// A recycled bitmap left in memory is overwritten with the fresh one.
					if (mBitmap == null || mBitmap.isRecycled()) {
						mMemoryCache.put(url, bm);
					}
				}
			}
			// invoke the callbacks of this url if any left over to be done
			if (callbacks != null) {
				SoftReference<BitmapCallback> ref = null;
				BitmapCallback callback;
				for (int i = 0; i < callbacks.size(); ++i) {
					ref = callbacks.get(i);
					callback = ref.get();
					// Callbacks whose soft reference has been cleared are skipped.
					if (callback != null)
						callback.onReady(url, bm);
				}
			}
		}

	};

	@SuppressLint("NewApi")
	private DiskLruCache getDiskLruCache(Context context) {
		poolManager = new ThreadPoolManager(1, 5);// 初始化线程
		mMemoryCache = new LruCache<String, Bitmap>(MEM_MAX_SIZE) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Cost of an entry in bytes: a 100x100 ARGB_8888 bitmap has 400 row bytes times
				// 100 rows, or 40,000 bytes, so the 4 MiB limit holds about 104 of them.
				return value.getRowBytes() * value.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
			}
		};
		DiskLruCache diskCache = null;
		File cacheDir;
		// Prefers external storage when it is mounted and falls back to the app's internal files
		// directory; the doubled separator collapses when File normalizes the path.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir =new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath()+ File.separator
							+ "cfd"+ File.separator + "cache"
							+ File.separator + File.separator + "." + "images");
		} else {
			cacheDir = new File(context.getApplicationContext().getFilesDir()
						+ File.separator + "cfd"
						+ File.separator
						+ "cache"
						+ File.separator
						+ File.separator + "."
						+ "images");
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		try {
			// A .nomedia file keeps the media scanner from indexing the cached images;
			// createNewFile returns false if the file already exists, and any exception goes to
			// Constants.e while setup continues.
			new File(cacheDir, ".nomedia").createNewFile();
		} catch (Exception e) {
			Constants.e("Error creating nomedia file",e);
		}
		diskCache = DiskLruCache.openCache(cacheDir,DISK_MAX_SIZE);
		this.mDiskCacke = diskCache;
		return this.mDiskCacke;
	}

	/*****************************************************/
	/**
	 * 获取图片资源。
	 * 
	 * @param context
	 *            当前的上下文环境。
	 * @param url
	 *            图片资源的URl
	 * @param callback
	 *            当且仅当入参callback不为空时才进建回调
	 * @return 磁盘缓存中的图片，没有时返回null
	 */
	public Bitmap getBitmap(Context context, String url, BitmapCallback callback) {
		mContext = context;
		// The instance lock makes sure that concurrent first calls build the caches only once.
		synchronized (this) {
			if (mDiskCacke == null) {
				getDiskLruCache(context);
			}
		}
		// This check comes after setup, so a null url still initializes the caches, but it never
		// schedules a task.
		if (url == null)
			return null;
		Bitmap bitmap = null;
		synchronized (mDiskCacke) {
			bitmap = mDiskCacke.get(url);
			// A cached bitmap that has been recycled counts as a miss and falls through to a
			// refetch.
			if (bitmap != null && !bitmap.isRecycled()) {
				if (Constants.DEBUG) {
					Log.i(TAG,"get bitmap from mem: url = " + url);
				}
				return bitmap;
			}
		}
		
		// Without a callback, a miss returns null and no task is started.
		if (callback != null) {
			ArrayList<SoftReference<BitmapCallback>> callbacks = null;
			synchronized (mCallbacks) {
				callbacks = mCallbacks.get(url);
				// An existing list means a task for this url is already in flight, so the callback
				// is added once, compared by identity, and no second task is submitted.
				if (callbacks != null) {
					boolean registered = false;
					for (SoftReference<BitmapCallback> ref : callbacks) {
						if (ref.get() == callback) {
							registered = true;
							break;
						}
					}
					if (!registered) {
						callbacks.add(new SoftReference<BitmapCallback>(callback));
					}
					// 该url的任务已在执行，等待其完成后回调
					return null;
				}
				callbacks = new ArrayList<SoftReference<BitmapCallback>>();
				callbacks.add(new SoftReference<BitmapCallback>(callback));
				mCallbacks.put(url, callbacks);
			}
			poolManager.start();
			// The task receives the disk cache and mTaskCallback, and the caller gets the bitmap
			// only through its callback, never through this return value.
			poolManager.addAsyncTask(new MyThreadPoolTask(url, this.mDiskCacke, this.mTaskCallback));// 执行线程
		}
		return null;
	}

}

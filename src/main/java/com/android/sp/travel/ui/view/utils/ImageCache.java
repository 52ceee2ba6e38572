package com.android.sp.travel.ui.view.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import com.android.sp.travel.http.HttpHelper;
import com.android.sp.travel.ui.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageCache {
    /**
     * Runs up to three downloads at once.
     */
    private static ExecutorService singleThreadPool = Executors.newFixedThreadPool(3);
    
    private static HashMap<KeyType, SoftReference<Bitmap>> cache = new HashMap<KeyType, SoftReference<Bitmap>>();

    /**
     * Stays -1 until init runs, and -1 makes computeSampleSize decode at full size.
     */
    private static int sDefaultSize = -1; // default pixel budget: longest display side squared
    
    public static void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // For example, a 1080x1920 display gives 1920 * 1920 = 3,686,400 pixels.
        sDefaultSize = Math.max(display.getWidth(), display.getHeight());
        sDefaultSize = sDefaultSize * sDefaultSize; 
    }
    
    private static HashSet<String> runningTask = new HashSet<String>();

    private static HashSet<DownloadTask> downloadTasks = new HashSet<DownloadTask>();


    public static class DownloadTask implements Runnable {
        private String mUrl;
        private File mDestFile;
        private Handler mCallerThread;
        private ImageCallback mCallback;
        private int mMaxSize;
        private boolean mCancelled = false;
        
        public DownloadTask (Handler handler, String url, File destFile, int maxSize,
                ImageCallback cb) {
            mCallerThread = handler;
            mUrl = url;
            mDestFile = destFile;
            mMaxSize = maxSize;
            mCallback = cb;
        }
        
        public void run() {
        	try {
        		do {
        			// Cancellation is only checked here, so a download already in progress runs to
        			// completion.
        			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
        					|| mCancelled) {
        				Constants.d("ImageCache: file " + mDestFile.getAbsolutePath()
        						+ " is not accessable!");
        				break;
        			}
        			// download image
        			try {
            			long oldLength = mDestFile.length();
            			// One download at a time into a file: a second task for it waits, then finds it complete.
            			synchronized (mDestFile.getAbsolutePath().intern()) {
            				HttpHelper.downloadToFile(mUrl, mDestFile);
            			}
        				// if download done, decode it
        				if (mDestFile.length() != oldLength && mCallback != null) {
        					postCallbacks(mUrl, mDestFile, mCallerThread, mMaxSize, mCallback);
        				}
        			} catch (Exception e) {
        				Constants.e("download exception: " + mUrl, e);
        			}
        		} while (false);
        	} catch (Exception e) {
        		Constants.e("image download task: " + mUrl, e);
        	} finally {
        		// Always remove the task, even after an error, so the set does not keep finished
        		// tasks.
        		synchronized (downloadTasks) {
        			downloadTasks.remove(this);
        		}
        	}
        }
        
        public void cancel() {
            mCancelled = true;
        }
        
        public boolean isCancelled() {
            return mCancelled;
        }
    }
    
    public static abstract class ImageCallback implements Runnable {
        private Bitmap bmp;
        public ImageCallback() {
        }
        public Bitmap getBmp() {
            return bmp;
        }
    }
    
    public static void getImageFromFile(Context context, String url, File cacheFile,
            ImageCallback callback) {
        getImageFromFile(context, url, cacheFile, sDefaultSize, callback);
    }

    public static void getImageFromFile(Context context, String url, File cacheFile, 
            int maxSize, ImageCallback callback) {
        SoftReference<Bitmap> ref;
        synchronized (cache) {
            ref = cache.get(new KeyType(url, maxSize));
        }
        if (ref != null && callback != null) {
            callback.bmp = ref.get();
        }
        // Posts run on the thread that calls this method, which must have a Looper.
        Handler handle = new Handler();
        // A cleared SoftReference leaves bmp null, so this path runs as a cache miss.
        if (callback == null || callback.bmp == null) {
            // If an earlier download left the file, decode it now on the calling thread and post
            // it, then still refresh it from the network.
            if (callback != null && cacheFile.length() > 0) {
                postCallbacks(url, cacheFile, handle, maxSize, callback);
            }
            DownloadTask task = new DownloadTask(handle, url, cacheFile, maxSize, callback);
            synchronized (downloadTasks) {
                // DownloadTask does not override equals, so every new task is added and submitted,
                // even for a URL already being fetched; run() downloads into a file one at a time.
                if (downloadTasks.add(task)) {
                    singleThreadPool.submit(task);
                }
            }
        } else {
            handle.post(callback);
        }
    }
    
    private static void postCallbacks(String url, File file, Handler handler,
            int maxSize, ImageCallback callbackSet) {
        if (!file.exists()) {
            return;
        }
        try {
            InputStream is = new FileInputStream(file);
            byte[] buffer;
            try {
                buffer = Util.IS2ByteArray(is);
            } finally {
                is.close();
            }
            Bitmap bmp = getScaledBitmap(buffer, maxSize);
            if (bmp != null) {
                cacheImage(url, bmp, maxSize);
                callbackSet.bmp = bmp;
            } else {
                Constants.d("ImageCache: bitmap decode error");
            }
        } catch (Exception e) {
            Constants.d("decode exception: " + url);
            e.printStackTrace();
        } 
        // Posted even when decoding fails. bmp is then left as it was, possibly null.
        handler.post(callbackSet);
    }

    public static Bitmap getImageFromCache(String url) {
        return getImageFromCache(url, sDefaultSize);
    }

    public static Bitmap getImageFromCache(String url, int maxSize) {
        SoftReference<Bitmap> ref;
        synchronized (cache) {
            ref = cache.get(new KeyType(url, maxSize));
        }
        return ref != null ? ref.get() : null ;
    }
    
    public static void cacheImage(String url, Bitmap bmp) {
        cacheImage(url, bmp, sDefaultSize);
    }
    
    public static void cacheImage(String url, Bitmap bmp, int maxSize) {
        synchronized (cache) {
            cache.put(new KeyType(url, maxSize), new SoftReference<Bitmap>(bmp));
        }
    }

    private static Bitmap getScaledBitmap(byte[] buffer, int maxSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so computeSampleSize can pick a sample size
        // before any pixels are allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opts);
        opts.inSampleSize = computeSampleSize(opts, maxSize);
        Constants.d("maxSize: " + maxSize + ", inSampleSize: " + opts.inSampleSize);
        opts.inJustDecodeBounds = false;
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opts);
        } catch (OutOfMemoryError e) {
            Constants.e("inSampleSize: " + opts.inSampleSize, e);
        }
        return b ;
    }
    
    private static int computeSampleSize(BitmapFactory.Options options, int maxSize) {
        int initialSize;
        if (maxSize == -1) {
            return 1;
        }
        double w = options.outWidth;
        double h = options.outHeight;
        
        // sample size that brings the pixel count down to about maxSize,
        // rounded up to a power of two, or to a multiple of 8 above 8
        initialSize = (int) Math.ceil(Math.sqrt((double) (w * h) / maxSize));
        
        int roundedSize;
        if (initialSize <= 8) {
            // Rounds up to a power of two, for example 3 becomes 4 and 5 becomes 8.
            for (roundedSize = 1; roundedSize < initialSize; roundedSize <<= 1) {
                ;
            }
        } else {
            // For example, 10 becomes 16.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }
    
    // Cache key: url plus max pixel size
    private static class KeyType {
        private String url;
        private int maxSize;
        
        public KeyType(String url, int size) {
            this.url = url;
            this.maxSize = size;
        }
        /**
         * Two keys are equal only when both url and maxSize match, so the same URL cached at two
         * sizes gives two entries.
         */
        public boolean equals(Object obj) {
            boolean result = false;
            if (obj instanceof KeyType) {
                KeyType newObj = (KeyType) obj;
                if (this.url == null) {
                    return (newObj.url == null) && (maxSize == newObj.maxSize);
                }
                return this.url.equals(newObj.url) && (maxSize == newObj.maxSize);
            }
            return result;
        }
        public int hashCode() {
            if (this.url == null) {
                return "".hashCode() + maxSize;
            }
            return this.url.hashCode() + maxSize;
        }
    }
}

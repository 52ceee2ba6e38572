package com.android.sp.travel.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The disk layer of ImageUtils: one PNG file a URL in the cache folder. When the folder grows past
 * its size, the files used longest ago go first.
 */
public class DiskLruCache {

	private final File mCacheDir;
	private final long mMaxBytes;

	private DiskLruCache(File cacheDir, long maxBytes) {
		mCacheDir = cacheDir;
		mMaxBytes = maxBytes;
	}

	public static DiskLruCache openCache(File cacheDir, int maxBytes) {
		cacheDir.mkdirs();
		return new DiskLruCache(cacheDir, maxBytes);
	}

	private File fileFor(String url) {
		return new File(mCacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	public boolean containsKey(String url) {
		return fileFor(url).exists();
	}

	public Bitmap get(String url) {
		File file = fileFor(url);
		if (!file.exists()) {
			return null;
		}
		file.setLastModified(System.currentTimeMillis());
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** Writes the file aside and renames it, so a reader never sees half a file. */
	public void put(String url, Bitmap bitmap) {
		File part = new File(mCacheDir, fileFor(url).getName() + ".part");
		try (FileOutputStream out = new FileOutputStream(part)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return;
		}
		part.renameTo(fileFor(url));
		trim();
	}

	private void trim() {
		File[] files = mCacheDir.listFiles(File::isFile);
		long size = 0;
		for (File file : files) {
			size += file.length();
		}
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		for (int i = 0; i < files.length && size > mMaxBytes; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}
}

/*
 * Empties the app's internal and external cache directories by walking each tree depth first,
 * emptying every subdirectory before deleting it, while the cache roots themselves stay.
 */
package com.android.sp.travel.ui.view.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除缓存：删除应用缓存目录（内部和外部存储）下的所有文件和子目录，目录本身保留。
 */
public class DataCleanManager {

	/** 清除内部缓存 /data/data/<包名>/cache */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** 清除外部缓存 /mnt/sdcard/Android/data/<包名>/cache，仅在外部存储已挂载时 */
	public static void cleanExternalCache(Context context) {
		// External storage is touched only while it is mounted; otherwise the call does nothing.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		// listFiles returns null on an I/O error, and in that case the directory is skipped.
		if (files == null) {
			return;
		}
		for (File item : files) {
			// A directory is emptied first, because File.delete fails on one that is not empty;
			// failed deletes are ignored.
			if (item.isDirectory()) {
				deleteContents(item);
			}
			item.delete();
		}
	}
}

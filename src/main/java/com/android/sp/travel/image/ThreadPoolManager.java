package com.android.sp.travel.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs ThreadPoolTasks on a fixed number of threads, first come first served. */
public class ThreadPoolManager {

	private final int mPoolSize;
	private ExecutorService mPool;

	/** type names the queue order; only first come first served is used (type 1). */
	public ThreadPoolManager(int type, int poolSize) {
		mPoolSize = poolSize;
	}

	public synchronized void start() {
		if (mPool == null) {
			mPool = Executors.newFixedThreadPool(mPoolSize);
		}
	}

	public synchronized void addAsyncTask(ThreadPoolTask task) {
		mPool.execute(task);
	}
}

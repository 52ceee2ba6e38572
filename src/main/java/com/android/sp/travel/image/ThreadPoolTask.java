/*
 * Base for pool jobs that stores the url a task works on and leaves run to subclasses.
 */
package com.android.sp.travel.image;

/**
 * 抽象类任务接口类
 *
 */
public abstract class ThreadPoolTask implements Runnable {
	protected String url;
	public ThreadPoolTask(String url) {
		this.url = url;
	}
	public String getURL() {
		return url;
	}
	@Override
	public abstract void run();
}

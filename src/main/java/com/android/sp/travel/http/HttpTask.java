/*
 * Callback for one HTTP fetch: a worker stores the response bytes and a status code, calls
 * doInBackGround on the pool thread, then run on the caller's thread, followed by onError when the
 * status is non-zero.
 */
package com.android.sp.travel.http;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.SoftReference;

public abstract class HttpTask implements Runnable {
	private byte[] data;
	private Context mContext;
	private int status;// 0: 无错误 1: IO错误 2: 参数错误 3: 协议错误

	public HttpTask() {
	}

	public HttpTask(Context context) {
		mContext = context;
	}

	public byte[] getData() {
		return data;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	//子线程中
	public void doInBackGround() {
	}

	public void onError() {
		if (mContext != null) {
			Toast t;
			// One Toast is shared by all tasks through a static soft reference and is rebuilt only
			// when it is absent or has been cleared.
			if (lastToast == null || ((t = lastToast.get()) == null)) {
				t = Toast.makeText(mContext.getApplicationContext(), "Connection error!", Toast.LENGTH_SHORT);
				lastToast = new SoftReference<Toast>(t);
			}
			t.show();
		}
	}

	private static SoftReference<Toast> lastToast;
}

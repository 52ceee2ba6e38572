package com.android.sp.travel.ui.view.utils;

/**
 * 上传文件的进度和结果（UploadManager 在上传线程上回调）。
 */
public interface UploadListener {

	/** The share of the file sent so far, 0 to 100. */
	void onUploadProgress(int uploadProgress);

	/** The server answered: its status code and the text of its reply. */
	void onUploadComplete(int taskId, String responseMessage, int responseCode);

	/** The upload failed: the status code, or -1 when no answer came. */
	void onUploadFailure(int responseCode);
}

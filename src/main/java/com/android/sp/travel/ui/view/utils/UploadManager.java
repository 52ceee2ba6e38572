/*
 * Sends one file and optional text fields as a multipart/form-data POST, with each call on its own
 * thread. uploadFile numbers the task and captures the current listener. upload then writes the
 * text parts, streams the file while reporting progress, closes the body with the end boundary and
 * reads the reply. A 200 answer goes to onUploadComplete with the reply text, and any other status
 * or an exception goes to onUploadFailure.
 */
package com.android.sp.travel.ui.view.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * 上传文件：uploadFile 在一个新线程上把文件和表单字段以 multipart/form-data 提交到 url，
 * 并把进度和结果告诉 UploadListener（在上传线程上）。
 */
public class UploadManager {

	private static final String BOUNDARY = "----TravelUploadBoundary";
	private static UploadManager mInstance;

	private UploadListener mListener;
	private int mTaskId;

	public static synchronized UploadManager getInstance() {
		if (mInstance == null) {
			mInstance = new UploadManager();
		}
		return mInstance;
	}

	public void setUploadListener(UploadListener listener) {
		mListener = listener;
	}

	/** Uploads the file at path under the form field name, with the params as plain fields. */
	public void uploadFile(final String path, final String field, final String url, final Map params) {
		// Each call takes the next number, which comes back only in onUploadComplete; the listener
		// is read now, so a later setUploadListener does not redirect an upload that is already
		// running.
		final int taskId = ++mTaskId;
		final UploadListener listener = mListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(taskId, listener, path, field, url, params);
			}
		}).start();
	}

	private static void upload(int taskId, UploadListener listener, String path, String field,
			String url, Map params) {
		HttpURLConnection connection = null;
		InputStream in = null;
		InputStream reply = null;
		try {
			File file = new File(path);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			if (params != null) {
				for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					// Text parts come before the file part, each in its own section with a CRLF
					// after the value; keys and values are written as their toString text.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field
					+ "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			long sent = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				sent += count;
				// Progress is bytes sent over the file size: 8192 of 16384 bytes reports 50, and
				// an empty file reports no progress.
				if (listener != null && file.length() > 0) {
					listener.onUploadProgress((int) (sent * 100 / file.length()));
				}
			}
			in.close();
			// The leading CRLF ends the file's bytes before the closing boundary, whose trailing
			// -- marks the end of the body.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			// Asking for the status sends the request and blocks until the server answers.
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				if (listener != null) {
					listener.onUploadFailure(code);
				}
				return;
			}
			reply = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			while ((count = reply.read(buffer)) != -1) {
				text.write(buffer, 0, count);
			}
			reply.close();
			if (listener != null) {
				listener.onUploadComplete(taskId, text.toString("UTF-8"), code);
			}
		} catch (Exception e) {
			Logg.e(e, "upload failed: " + url);
			if (listener != null) {
				listener.onUploadFailure(-1);
			}
		} finally {
			// These also release the streams when an early return or exception skipped their
			// normal close; closing twice does no harm.
			closeQuietly(in);
			closeQuietly(reply);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void closeQuietly(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
				// ignored
			}
		}
	}
}

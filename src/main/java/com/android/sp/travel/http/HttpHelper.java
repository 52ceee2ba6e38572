package com.android.sp.travel.http;

import android.util.Log;

import com.android.sp.travel.ui.view.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * http处理类
 */
public class HttpHelper {

    public static final String  TAG = "chufadian";
    
	/**
	 * The socket timeout (<code>SO_TIMEOUT</code>) in milliseconds, which is
	 * the timeout for waiting for data or, put differently, a maximum period
	 * inactivity between two consecutive data packets).
	 */
	static final int HTTP_SOCKET_TIMEOUT = 60000; // milliseconds

	/**
	 * In milliseconds. It is used as the wait for a pooled connection and, per request, as the
	 * socket connect timeout.
	 */
	static final int HTTP_CONNECTION_TIMEOUT = 10000;

	public static final long SPEED_TEST_MIN_SIZE = 10240;

	/**
	 * Built once and reused by every request. It is only assigned inside getNewHttpClient, under
	 * the class lock.
	 */
	static HttpClient sharedClient;

	/**
	 * Caps both per-route and total pooled connections, so at most 10 requests use the configured
	 * client at once.
	 */
	private static final int MAX_CONN = 10;

	public static boolean DEBUG = true;

	/**
	 * Get the shared {@link HttpClient} instance, creating it on first use.
	 * 
	 * @return {@link HttpClient} instance
	 */
	public static synchronized HttpClient getNewHttpClient() {
		// Synchronized so that concurrent first callers build only one client.
		if (sharedClient != null) {
			return sharedClient;
		}

		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			// Starts from a default client's params so library defaults stay unless overridden
			// below.
			HttpParams params = new DefaultHttpClient().getParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			ConnManagerParams.setMaxConnectionsPerRoute(params,
					new ConnPerRouteBean(MAX_CONN));
			ConnManagerParams.setMaxTotalConnections(params, MAX_CONN);
			ConnManagerParams.setTimeout(params, HTTP_CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, HTTP_SOCKET_TIMEOUT);
			HttpConnectionParams.setTcpNoDelay(params, true);

			// Create and initialize scheme registry
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sf, 443));
			// This connection manager must be used if more than one thread will
			// be using the HttpClient.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			sharedClient = new DefaultHttpClient(ccm, params);

			return sharedClient;

		} catch (Exception e) {
			// Any setup failure falls back to a plain client without the pool limits or timeouts
			// above. It is cached and reused like the configured one.
			sharedClient = new DefaultHttpClient();
			return sharedClient;
		}
	}

	public static byte[] getUrlDataFull(String _url) throws URISyntaxException,
			ClientProtocolException, IOException {
		return getUrlDataFull(_url, null);
	}

	/**
	 * Get content of a URL.
	 * 
	 * Throws an IOException when the response code from server is not 200.
	 * 
	 * @param _url
	 *            URL to download content from
	 * @return <code>byte[]</code> Content of given URL
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public static byte[] getUrlDataFull(String _url, Map<String, String> headers)
			throws URISyntaxException, ClientProtocolException, IOException {
		HttpClient client = getNewHttpClient();
		// This writes to the shared client's params, so it affects every later call too.
		HttpConnectionParams.setConnectionTimeout(client.getParams(),
				HTTP_CONNECTION_TIMEOUT);

		if (DEBUG) {
			Log.d(TAG, _url);
		}

		HttpGet method;
		HttpResponse res;
		InputStream is;
		byte[] data;
		try {
			// Parsing as a URL first makes a malformed string fail as MalformedURLException, which
			// is an IOException, before URI parsing.
			URL url = new URL(_url);
			URI uri = new URI(url.toString());
			method = new HttpGet(uri);

			if (headers != null) {
				for (String key : headers.keySet()) {
					method.addHeader(key, headers.get(key));
				}
			}

			res = client.execute(method);
			// Only 200 counts as success.
			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity ent = res.getEntity();

				is = ent.getContent();
				try {
					data = Util.IS2ByteArray(is);
				} finally {
					is.close();
				}
				// Consuming the entity releases the connection back to the pool.
				ent.consumeContent();
			} else {
				// The body is consumed before throwing so the pooled connection is freed.
				res.getEntity().consumeContent();
				throw new IOException(res.getStatusLine().toString());
			}
		} finally {
			// Runs on success and failure alike. It drops only expired idle connections.
			client.getConnectionManager().closeExpiredConnections();
		}
		return data;
	}

	/**
	 * Download content of an URL and store into a file.
	 * 
	 * 
	 * @param _url
	 *            URL to download content from
	 * @param file
	 *            File to store content of URL in
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public static void downloadToFile(String _url, File file)
			throws URISyntaxException, ClientProtocolException, IOException {
		downloadToFile(_url, null, file);
	}

	/**
	 * Download content of an URL and store into a file.
	 * The file is left untouched if its length already equals the content length.
	 * 
	 * @param _url
	 *            URL to download content from
	 * @param file
	 *            File to store content of URL in
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public static void downloadToFile(String _url,
			Map<String, String> headers, File file)
			throws URISyntaxException, ClientProtocolException, IOException {
		HttpClient client = getNewHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(),
				HTTP_CONNECTION_TIMEOUT);

		if (DEBUG) {
			Log.d(TAG, _url);
		}

		HttpGet method;
		HttpResponse res;
		InputStream is;
		try {
			URL url = new URL(_url);
			URI uri = new URI(url.toString());
			method = new HttpGet(uri);

			if (headers != null) {
				for (String key : headers.keySet()) {
					method.addHeader(key, headers.get(key));
				}
			}

			res = client.execute(method);
			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity ent = res.getEntity();

				long contentLen = ent.getContentLength();

				// Skips writing when the local length equals the reported length. An unknown
				// length (-1) never matches, so the body is written. A zero-length body with no
				// existing file creates nothing.
				if (file.length() != contentLen) {
					System.currentTimeMillis();
					is = ent.getContent();

					// Truncates and rewrites the file from the start.
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						int bufSize = 8192;
						byte[] data = new byte[bufSize];
						int i = is.read(data);

						// Copies in 8192-byte chunks until read returns -1.
						while (i != -1) {
							fos.write(data, 0, i);
							data = new byte[bufSize];
							i = is.read(data);
						}
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} finally {
							is.close();
						}
					}
				}

				ent.consumeContent();
			} else {
				res.getEntity().consumeContent();
				throw new IOException(res.getStatusLine().toString());
			}
		} finally {
			client.getConnectionManager().closeExpiredConnections();
		}
	}

	/**
	 * Three independent queues: one thread at minimum priority, plus two pools of 3 threads each.
	 */
	private static ExecutorService singleThreadPool = Executors
			.newSingleThreadExecutor();
	private static ExecutorService chartThreadPool = Executors
			.newFixedThreadPool(3);
	private static ExecutorService conferenceThreadPool = Executors
			.newFixedThreadPool(3);

	/**
	 * Tasks on this queue run one at a time, in submit order.
	 */
	public synchronized static Future queueUrlDataFull(String _url, HttpTask task) {
		return singleThreadPool.submit(new HttpWorker(_url, task,
				Thread.MIN_PRIORITY));
	}

	public synchronized static void queueChartDataFull(String _url, HttpTask task) {
		chartThreadPool.submit(new HttpWorker(_url, task));
	}

	public synchronized static Future<?> getConferenceDataAsyncFull(String _url, HttpTask task) {
		return conferenceThreadPool.submit(new HttpWorker(_url, task));
	}

	/**
	 * shutdown still runs tasks already queued or running. Only later submissions go to the new
	 * executor.
	 */
	public synchronized static void clearQueue() {
		singleThreadPool.shutdown();
		singleThreadPool = Executors.newSingleThreadExecutor();
	}

	public synchronized static void clearChartQueue() {
		chartThreadPool.shutdown();
		chartThreadPool = Executors.newFixedThreadPool(3);
	}

	public synchronized static void clearConferenceQueue() {
		conferenceThreadPool.shutdown();
		conferenceThreadPool = Executors.newFixedThreadPool(3);
	}

}

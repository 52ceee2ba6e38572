package com.android.sp.travel.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.android.sp.travel.StandIn;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

	@Rule
	public StandIn standIn = new StandIn();

	/** Records what reaches a handler, and on which thread. */
	static class Recorder extends JsonHttpResponseHandler {
		final AtomicReference<String> outcome = new AtomicReference<>();
		boolean onMain = true;

		@Override
		public void onSuccess(JSONObject response) {
			onMain &= Looper.myLooper() == Looper.getMainLooper();
			outcome.set("ok " + response.optJSONObject("data"));
		}

		@Override
		public void onFailure(Throwable error, String content) {
			onMain &= Looper.myLooper() == Looper.getMainLooper();
			outcome.set("fail " + content);
		}
	}

	@Test
	public void postsFieldsAndHandsTheReplyToTheMainThread() {
		RequestParams params = new RequestParams();
		params.put("model", "测试机");
		Recorder recorder = new Recorder();
		HttpClient.getInstance().post("API_welcome.aspx?", params, recorder);
		StandIn.await(() -> recorder.outcome.get() != null);

		assertTrue(recorder.outcome.get(), recorder.outcome.get().startsWith("ok {\"welcomeImg\""));
		assertTrue(recorder.onMain);
		assertEquals("测试机", standIn.server.stored("activations").get(0).optString("model"));
	}

	@Test
	public void everyFailureReachesOnFailureWithText() {
		Recorder missing = new Recorder();
		HttpClient.getInstance().post("API_none.aspx", new RequestParams(), missing);
		StandIn.await(() -> missing.outcome.get() != null);
		assertEquals("fail no endpoint /v1.5.03.01/API_none.aspx", missing.outcome.get());

		Recorder notJson = new Recorder();
		HttpClient.getInstance().get("http://api.travelapp.example/img/x.png", null, notJson);
		StandIn.await(() -> notJson.outcome.get() != null);
		assertTrue(notJson.outcome.get().startsWith("fail "));

		standIn.server.stop();
		Recorder refused = new Recorder();
		HttpClient.getInstance().postlv("GetHotelList.aspx?", new RequestParams(), refused);
		StandIn.await(() -> refused.outcome.get() != null);
		assertTrue(refused.outcome.get().startsWith("fail"));
		assertTrue(refused.onMain);
	}

	@Test
	public void cancelStopsTheRequestsOfThatScreenOnly() throws Exception {
		Recorder cancelled = new Recorder();
		Recorder kept = new Recorder();
		// The stand-in answers nothing while its lock is held, so both requests are in flight.
		synchronized (standIn.server) {
			Activity screen = Robolectric.setupActivity(Activity.class);
			HttpClient.getInstance().post("API_welcome.aspx?", new RequestParams(), cancelled);
			Robolectric.setupActivity(Activity.class);
			HttpClient.getInstance().post("API_welcome.aspx?", new RequestParams(), kept);
			Thread.sleep(200);
			HttpClient.getInstance().cancelRequest(screen, true);
		}
		StandIn.await(() -> kept.outcome.get() != null);
		Thread.sleep(200);
		StandIn.await(() -> true);

		assertNull(cancelled.outcome.get());
		// Nothing keeps the cancelled request's handler, and with it its screen, once it is done.
		WeakReference<Recorder> released = new WeakReference<>(cancelled);
		cancelled = null;
		StandIn.await(() -> {
			System.gc();
			return released.get() == null;
		});
	}
}

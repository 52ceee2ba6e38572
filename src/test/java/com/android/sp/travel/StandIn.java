package com.android.sp.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sp.travel.stub.StubServer;
import com.android.sp.travel.ui.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The tests' server: starts the stand-in before each test and stops it after, and runs the main
 * looper until what a test waits for has arrived.
 */
public class StandIn extends ExternalResource {

	public StubServer server;

	@Override
	protected void before() throws Throwable {
		server = new StubServer().start();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** The text of the latest toast, whether plain or on the app's toast layout. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_text);
		return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
	}

	/** Stops the server and opens the screen again as before; waits for its failed request's toast. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T offline(T screen) {
		server.stop();
		T again = (T) Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup().get();
		await(() -> "网络不给力，请稍后再试".equals(toast()));
		return again;
	}

	/** Runs the main looper, with its clock, until done holds; fails after ten seconds. */
	public static void await(BooleanSupplier done) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}
}

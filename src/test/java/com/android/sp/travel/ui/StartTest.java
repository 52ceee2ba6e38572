package com.android.sp.travel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.ui.home.HomeActivity;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void theLauncherOpensTheTabHostOnTheHomeTab() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CrashApplication);
		InitActivity init = Robolectric.setupActivity(InitActivity.class);
		// Runs the main looper through 1.5 seconds of clock time, long enough for the launcher to
		// start its next screen and finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(init).getNextStartedActivity();
		assertTrue(init.isFinishing());
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(HomeActivity.class.getName(), tab.getComponent().getClassName());
	}

	@Test
	public void theStartIsRecordedAndTheWelcomeImageShownAtTheNextLaunch() throws Exception {
		// ALBUM_PATH stays in the storage directory of the first test in this JVM that used it.
		File image = new File(MainTabActivity.ALBUM_PATH + "cfd_wc.jpg");
		// Makes sure the storage directory exists. Deleting the image first means the wait below
		// only passes for a file written in this run.
		image.getParentFile().getParentFile().mkdirs();
		image.delete();
		Robolectric.setupActivity(MainTabActivity.class);
		StandIn.await(() -> image.length() > 0);

		JSONObject activation = standIn.server.stored("activations").get(0);
		assertEquals("InitActivity", activation.getString("pageFromName"));
		assertEquals("MainTabActivity", activation.getString("pageToName"));
		assertEquals("cfd13", activation.getString("channelName"));
		assertEquals("1.5.03.01", activation.getString("version"));
		// A second launch finds the saved image and shows it in init_welcome, so that view has a
		// drawable.
		InitActivity init = Robolectric.setupActivity(InitActivity.class);
		assertNotNull(((ImageView) init.findViewById(R.id.init_welcome)).getDrawable());
	}
}

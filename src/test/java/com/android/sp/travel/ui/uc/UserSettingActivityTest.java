/*
 * Covers the settings screen: the network and push toggles saved through Util, clearing the cache
 * directory, checking for and downloading a new version, the WeChat, share, recommended-apps and
 * follow entries, and logout. Each dialog is taken as ShadowDialog's latest one right after the
 * click that opens it. The version tests wait until the dialog message no longer starts with its
 * checking text. The second of them first overrides the server's checkVersion answer, so the
 * badge, update message and install intent appear.
 */
package com.android.sp.travel.ui.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.stub.StubServer;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.view.utils.Util;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void theTogglesAreKept() {
		UserSettingActivity activity = Robolectric.setupActivity(UserSettingActivity.class);
		activity.findViewById(R.id.user_settings_23G).performClick();
		activity.findViewById(R.id.user_settings_get_push).performClick();
		// One click on each toggle reads back false, so each starts true and a click flips the
		// saved value.
		assertFalse(Util.get3Gnet(activity));
		assertFalse(Util.getPush(activity));
	}

	@Test
	public void clearsTheCache() throws Exception {
		UserSettingActivity activity = Robolectric.setupActivity(UserSettingActivity.class);
		File cached = new File(activity.getCacheDir(), "img/a.png");
		cached.getParentFile().mkdirs();
		// A file in a nested folder shows the clear removes contents below the cache dir while
		// keeping the directory itself, as checked below.
		Files.write(cached.toPath(), new byte[] { 1, 2 });
		activity.findViewById(R.id.user_settings_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.user_clean_cache_ok).performClick();
		assertFalse(cached.exists());
		assertTrue(activity.getCacheDir().isDirectory());
	}

	@Test
	public void theCurrentVersionNeedsNoUpdate() {
		UserSettingActivity activity = Robolectric.setupActivity(UserSettingActivity.class);
		activity.findViewById(R.id.user_settings_update).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message starts with a checking text until the version answer arrives.
		StandIn.await(() -> !text(dialog, R.id.user_update_version_message).startsWith("正在检查"));
		assertEquals("当前已是最新版本!", text(dialog, R.id.user_update_version_message));
		// With no newer version the OK button is hidden and no badge shows by the update entry.
		assertEquals(View.GONE, dialog.findViewById(R.id.user_update_version_ok).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.iv_version_image).getVisibility());
	}

	@Test
	public void aNewerVersionIsDownloadedAndOpened() {
		// For this test only, checkVersion answers with a higher version, a message and an update
		// URL on the server's image host.
		standIn.server.on("API_v1_checkVersion.aspx", p -> StubServer.ok("", new JSONObject().put("currentVersion", "1.5.04.01")
				.put("updateMessage", "修复了一些问题").put("updateURL", StubServer.IMAGE_URL + "travel.apk")));
		UserSettingActivity activity = Robolectric.setupActivity(UserSettingActivity.class);
		// The badge comes from a check run when the screen opens, before the update entry is
		// tapped.
		StandIn.await(() -> activity.findViewById(R.id.iv_version_image).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.user_settings_update).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		StandIn.await(() -> !text(dialog, R.id.user_update_version_message).startsWith("正在检查"));
		assertEquals("修复了一些问题", text(dialog, R.id.user_update_version_message));

		dialog.findViewById(R.id.user_update_version_ok).performClick();
		// The install intent is started only after the download, so the test waits for it.
		StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The view intent points at the downloaded file, which must not be empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void weChatShareRecommendedAppsAndMicroblog() {
		UserSettingActivity activity = Robolectric.setupActivity(UserSettingActivity.class);
		activity.findViewById(R.id.user_settings_our_wechat).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.user_wechat_ok).performClick();
		// No WeChat package is installed under Robolectric, so OK shows this toast instead of
		// opening it.
		assertEquals("您还未安装微信！", StandIn.toast());

		activity.findViewById(R.id.user_settings_recommend_friend).performClick();
		// Sharing goes through a chooser; the send intent holding the share text is its
		// EXTRA_INTENT.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.user_settings_share), share.getStringExtra(Intent.EXTRA_TEXT));

		activity.findViewById(R.id.user_settings_recommend_apps).performClick();
		Intent apps = shadowOf(activity).getNextStartedActivity();
		// The started intent is replayed into a real RecommendAppsActivity to check that its back
		// button finishes it.
		RecommendAppsActivity recommend = Robolectric.buildActivity(RecommendAppsActivity.class, apps).setup().get();
		recommend.findViewById(R.id.backs).performClick();
		assertTrue(recommend.isFinishing());

		activity.findViewById(R.id.user_settings_follow_us).performClick();
		Intent follow = shadowOf(activity).getNextStartedActivity();
		// The follow entry opens MicroblogActivity, whose web view must have loaded the microblog
		// page.
		MicroblogActivity microblog = Robolectric.buildActivity(MicroblogActivity.class, follow).setup().get();
		WebView web = microblog.findViewById(R.id.user_microblog_web);
		assertEquals("http://weibo.com/u/1234567890", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aLoggedInUserLogsOutHere() {
		UserData.setUserData(org.robolectric.RuntimeEnvironment.getApplication(), "1000", "13800138000", "13800138000");
		UserSettingActivity activity = Robolectric.setupActivity(UserSettingActivity.class);
		View logout = activity.findViewById(R.id.user_setting_logout_layout);
		// The logout row shows only when logged in; after logout the same view turns GONE without
		// reopening the screen.
		assertEquals(View.VISIBLE, logout.getVisibility());
		activity.findViewById(R.id.user_setting_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.user_logout_user_ok).performClick();
		assertFalse(UserData.isLogin(activity));
		assertEquals(View.GONE, logout.getVisibility());
	}
}

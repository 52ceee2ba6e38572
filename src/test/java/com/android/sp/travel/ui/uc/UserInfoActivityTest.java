/*
 * Exercises the profile screen, opened with a UserBean built from a stored user record the way
 * UcActivity passes it. The @Before step puts that same JSONObject into the server's users list,
 * so asserts on user read whatever the screen's requests changed. The tests cover editing name,
 * nickname and email, and refusing a long name or a malformed email. They also cover the password
 * dialog, which needs the old password and logs out on success, a profile save after a refused
 * change, and logout through its confirm dialog.
 */
package com.android.sp.travel.ui.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.UserBean;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.view.utils.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * This is the same object held in stored("users"); the tests assert on its fields to see what
	 * the server side wrote.
	 */
	private JSONObject user;
	private UserInfoActivity activity;

	/** A logged-in user whose profile UcActivity has loaded and passes on. */
	@Before
	public void open() throws Exception {
		// pwd holds Util.MD5 of the plain text, so the password tests compare against MD5 of the
		// expected plain password, never the plain text.
		user = new JSONObject().put("memberID", "1000").put("mobile", "13800138000").put("pwd", Util.MD5("secret1"))
				.put("name", "李丽").put("nick", "").put("email", "");
		standIn.server.stored("users").add(user);
		// The login must name memberID 1000, so requests made from the screen address the stored
		// user.
		UserData.setUserData(RuntimeEnvironment.getApplication(), "1000", "13800138000", "13800138000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
				.putExtra("user_data_bean", UserBean.getUserBean(new JSONObject().put("data", user).toString()));
		activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
	}

	private void fill(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void editsTheProfile() throws Exception {
		// Shows the form was filled from the intent's bean before any edit.
		assertEquals("李丽", ((EditText) activity.findViewById(R.id.user_info_user_name)).getText().toString());
		// Edit is tapped before the fields are filled and before save, the order a user follows.
		activity.findViewById(R.id.user_info_edit).performClick();
		fill(R.id.user_info_user_name, "王芳");
		fill(R.id.user_info_user_nickname, "芳芳");
		fill(R.id.user_info_user_email, "wf@example.com");
		activity.findViewById(R.id.user_info_save).performClick();
		StandIn.await(activity::isFinishing);

		assertEquals("王芳", user.getString("name"));
		assertEquals("芳芳", user.getString("nick"));
		assertEquals("wf@example.com", user.getString("email"));
		// Mobile stays unchanged: the save only rewrites name, nickname and email.
		assertEquals("13800138000", user.getString("mobile"));
	}

	@Test
	public void aLongNameOrABadEmailIsNotSaved() throws Exception {
		activity.findViewById(R.id.user_info_edit).performClick();
		// This name has five characters, one over the limit of four named in the toast.
		fill(R.id.user_info_user_name, "欧阳娜娜娜");
		activity.findViewById(R.id.user_info_save).performClick();
		// No await between the clicks: each refusal is read right after its click, so validation
		// runs locally before any request.
		assertEquals("请输入四位以内正确的姓名", StandIn.toast());
		fill(R.id.user_info_user_name, "王芳");
		fill(R.id.user_info_user_email, "wf@");
		activity.findViewById(R.id.user_info_save).performClick();
		assertEquals("输入的邮箱地址格式不对！", StandIn.toast());
		// The stored name stays unchanged because neither save passed validation.
		assertEquals("李丽", user.getString("name"));
	}

	private void changePassword(String old, String pwd) {
		activity.findViewById(R.id.user_info_changed_pwd).performClick();
		// The password form lives in the latest dialog, so its fields are looked up on the dialog,
		// not the activity.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.user_reset_old_pwd)).setText(old);
		((EditText) dialog.findViewById(R.id.user_reset_new_pwd)).setText(pwd);
		((EditText) dialog.findViewById(R.id.user_reset_new_check_pwd)).setText(pwd);
		dialog.findViewById(R.id.user_reset_pwd_saved).performClick();
	}

	@Test
	public void changesThePasswordOnlyWithTheOldOneAndLogsOut() throws Exception {
		// The wrong old password is refused by the server's answer, so the test waits for the
		// toast, then checks that pwd and the login are untouched.
		changePassword("secret9", "hacked1");
		StandIn.await(() -> "原密码不正确".equals(StandIn.toast()));
		assertEquals(Util.MD5("secret1"), user.getString("pwd"));
		assertTrue(UserData.isLogin(activity));

		// A second attempt in the same activity reopens the dialog; success rewrites pwd, clears
		// the login and finishes the screen.
		changePassword("secret1", "newpass1");
		StandIn.await(activity::isFinishing);
		assertEquals(Util.MD5("newpass1"), user.getString("pwd"));
		assertFalse(UserData.isLogin(activity));
	}

	@Test
	public void savesTheProfileAfterARefusedPasswordChange() throws Exception {
		changePassword("secret9", "newpass1");
		StandIn.await(() -> "原密码不正确".equals(StandIn.toast()));
		// Closing the refused dialog with its back button must leave the screen usable for an
		// ordinary profile save.
		ShadowDialog.getLatestDialog().findViewById(R.id.user_reset_pwd_back).performClick();

		activity.findViewById(R.id.user_info_edit).performClick();
		fill(R.id.user_info_user_name, "王芳");
		fill(R.id.user_info_user_email, "wf@example.com");
		activity.findViewById(R.id.user_info_save).performClick();
		StandIn.await(activity::isFinishing);
		assertEquals("王芳", user.getString("name"));
	}

	@Test
	public void logsOut() {
		activity.findViewById(R.id.user_setting_logout).performClick();
		// OK in the confirm dialog clears the login and finishes the screen at once, with no wait
		// needed.
		ShadowDialog.getLatestDialog().findViewById(R.id.user_logout_user_ok).performClick();
		assertFalse(UserData.isLogin(activity));
		assertTrue(activity.isFinishing());
	}
}

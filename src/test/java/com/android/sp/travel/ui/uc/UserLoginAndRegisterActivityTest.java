/*
 * Tests the combined login and register screen, opened as UcActivity opens it with login_form plus
 * either login_bl or register_bl. @Before stores one user with MD5 of its password, and the login
 * check, the taken-mobile check and the new record's index 1 all depend on it. A successful login
 * sets the member ID and returns RESULT_OK; a wrong password keeps the user logged out, and
 * backing out returns RESULT_CANCELED. Register is reached from the login side or opened directly,
 * and it checks the mobile format, the password format and the confirmation before any request.
 */
package com.android.sp.travel.ui.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.sp.travel.StandIn;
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

@RunWith(RobolectricTestRunner.class)
public class UserLoginAndRegisterActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Before
	public void aUser() throws Exception {
		// This is the only seeded user: registration reads the new record at index 1, and the
		// taken-mobile test expects the list size to stay 1.
		standIn.server.stored("users").add(new JSONObject().put("memberID", "1000").put("userName", "13800138000")
				.put("mobile", "13800138000").put("pwd", Util.MD5("secret1")));
	}

	/** The screen as UcActivity opens it, on the login (login_bl) or register (register_bl) side. */
	private static UserLoginAndRegisterActivity open(String side) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginAndRegisterActivity.class)
				.putExtra("login_form", true).putExtra(side, true);
		return Robolectric.buildActivity(UserLoginAndRegisterActivity.class, intent).setup().get();
	}

	private static void fill(Activity activity, String phone, String pwd, String confirm) {
		((EditText) activity.findViewById(R.id.login_input_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.login_input_psw)).setText(pwd);
		((EditText) activity.findViewById(R.id.login_input_comfire_pwd)).setText(confirm);
	}

	@Test
	public void logsInWithMobileAndPassword() {
		UserLoginAndRegisterActivity activity = open("login_bl");
		// The confirm field is left empty on the login side, which does not use it.
		fill(activity, "13800138000", "secret1", "");
		activity.findViewById(R.id.user_login_login).performClick();
		StandIn.await(activity::isFinishing);

		assertEquals("1000", UserData.getUserID(activity));
		// RESULT_OK is how the caller learns the login succeeded.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void aWrongPasswordIsRefusedAndLeavingIsNoLogin() {
		UserLoginAndRegisterActivity activity = open("login_bl");
		fill(activity, "13800138000", "secret2", "");
		activity.findViewById(R.id.user_login_login).performClick();
		// The refusal arrives with the request's answer, so the test waits for the toast instead
		// of asserting at once.
		StandIn.await(() -> "手机号或密码错误".equals(StandIn.toast()));
		assertFalse(UserData.isLogin(activity));

		activity.findViewById(R.id.backs).performClick();
		assertTrue(activity.isFinishing());
		// Leaving through back without a login reports RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void registersFromTheLoginSideAndIsLoggedIn() throws Exception {
		UserLoginAndRegisterActivity activity = open("login_bl");
		// Switching to register on the same screen reveals the confirm-password row, which is
		// checked to be visible before it is filled.
		activity.findViewById(R.id.user_login_register).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.user_register_comfirepwd).getVisibility());
		fill(activity, "13900139000", "secret9", "secret9");
		activity.findViewById(R.id.user_login_register_bt).performClick();
		StandIn.await(activity::isFinishing);

		// Index 1 is the new record, after the one added in aUser.
		JSONObject user = standIn.server.stored("users").get(1);
		assertEquals("13900139000", user.getString("mobile"));
		assertEquals(Util.MD5("secret9"), user.getString("pwd"));
		// The logged-in ID must be the memberID the server assigned to the new record.
		assertEquals(user.getString("memberID"), UserData.getUserID(activity));
	}

	@Test
	public void registerChecksItsFieldsAndATakenMobile() {
		UserLoginAndRegisterActivity activity = open("register_bl");
		// Ten digits, one short of the eleven in the seeded mobile, so the mobile format check
		// fails first.
		fill(activity, "1380013800", "secret1", "secret1");
		activity.findViewById(R.id.user_login_register_bt).performClick();
		assertEquals("输入的手机号码格式不对！", StandIn.toast());
		// A five-character password fails the password format check; the toast is read without
		// waiting, so this check runs locally.
		fill(activity, "13800138000", "12345", "12345");
		activity.findViewById(R.id.user_login_register_bt).performClick();
		assertEquals("输入密码格式不对！", StandIn.toast());
		fill(activity, "13800138000", "secret1", "secret2");
		activity.findViewById(R.id.user_login_register_bt).performClick();
		assertEquals("输入密码和确认密码不匹配！", StandIn.toast());

		// Every field is now valid, but the mobile belongs to the seeded user, so only the server
		// can refuse it; hence the await.
		fill(activity, "13800138000", "secret1", "secret1");
		activity.findViewById(R.id.user_login_register_bt).performClick();
		StandIn.await(() -> "该手机号已注册".equals(StandIn.toast()));
		assertEquals(1, standIn.server.stored("users").size());
		assertFalse(activity.isFinishing());
	}
}

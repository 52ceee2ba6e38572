/*
 * Tests the password reset screen, which sends a code to a mobile and then sets a new password.
 * @Before stores one user, requests a code, waits for the server's codes list to fill and checks
 * the code button is disabled. The tests reset with the code read from that list, refuse unequal
 * passwords locally and a wrong code through the server, and check the button recovers after a
 * failed request.
 */
package com.android.sp.travel.ui.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.view.utils.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserResetPwdTest {

	@Rule
	public StandIn standIn = new StandIn();

	private JSONObject user;
	private UserResetPwd activity;

	@Before
	public void askForACode() throws Exception {
		user = new JSONObject().put("memberID", "1000").put("mobile", "13800138000").put("pwd", Util.MD5("secret1"));
		standIn.server.stored("users").add(user);
		activity = Robolectric.setupActivity(UserResetPwd.class);
		fill(R.id.user_reset_input_phone, "13800138000");
		activity.findViewById(R.id.user_reset_captcha_bt).performClick();
		// The tests learn the code only from stored("codes"), so this waits until a code is there.
		StandIn.await(() -> !standIn.server.stored("codes").isEmpty());
		// The code button stays disabled after a successful request.
		assertFalse(activity.findViewById(R.id.user_reset_captcha_bt).isEnabled());
	}

	private void fill(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void reset(String code, String pwd, String repwd) {
		fill(R.id.user_reset_captcha, code);
		fill(R.id.user_reset_pwd, pwd);
		fill(R.id.user_reset_repwd, repwd);
		activity.findViewById(R.id.user_reset_bt).performClick();
	}

	@Test
	public void resetsThePasswordWithTheCodeSent() throws Exception {
		// The first stored code is the one sent for this mobile in @Before.
		reset(standIn.server.stored("codes").get(0).getString("code"), "newpass1", "newpass1");
		StandIn.await(activity::isFinishing);
		assertEquals(Util.MD5("newpass1"), user.getString("pwd"));
	}

	@Test
	public void aWrongCodeOrUnequalPasswordsChangeNothing() throws Exception {
		String code = standIn.server.stored("codes").get(0).getString("code");
		reset(code, "newpass1", "newpass2");
		// Read without waiting, so the mismatch is caught before any request.
		assertEquals("输入密码和确认密码不匹配！", StandIn.toast());
		// Picks a six-digit code sure to differ from the one sent: 111111, unless that is the one
		// sent, then 222222.
		reset(code.equals("111111") ? "222222" : "111111", "newpass1", "newpass1");
		StandIn.await(() -> "验证码不正确".equals(StandIn.toast()));
		assertEquals(Util.MD5("secret1"), user.getString("pwd"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aFailedCodeRequestLetsTheUserAskAgain() {
		// With the server stopped the code request fails; a new activity is set up because the one
		// from @Before already used its button.
		standIn.server.stop();
		activity = Robolectric.setupActivity(UserResetPwd.class);
		fill(R.id.user_reset_input_phone, "13800138000");
		activity.findViewById(R.id.user_reset_captcha_bt).performClick();
		StandIn.await(() -> "网络不给力，请稍后再试".equals(StandIn.toast()));
		Button captcha = (Button) activity.findViewById(R.id.user_reset_captcha_bt);
		assertTrue(captcha.isEnabled());
		// The button is enabled again and shows its initial label.
		assertEquals("获取验证码", captcha.getText().toString());
	}
}

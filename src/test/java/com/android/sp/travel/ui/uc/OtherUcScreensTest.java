package com.android.sp.travel.ui.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.SelectPicActivity;
import com.android.sp.travel.ui.common.UserData;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The other version's user screens: log in, register, edit a field, password, avatar. */
@RunWith(RobolectricTestRunner.class)
public class OtherUcScreensTest {

	/** MD5 of "secret1", as the app sends the password. */
	static final String SECRET1 = "e52d98c459819a11775936d8dfbb7929";

	@Rule
	public StandIn standIn = new StandIn();

	private JSONObject member() throws Exception {
		JSONObject user = new JSONObject().put("memberID", "1000").put("mobile", "13800138000")
				.put("userName", "lily").put("pwd", SECRET1);
		standIn.server.stored("users").add(user);
		return user;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void logsInWithTheRightPasswordOnly() throws Exception {
		member();
		UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
		type(activity, R.id.login_input_phone, "13800138000");
		type(activity, R.id.login_input_psw, "12345");
		activity.findViewById(R.id.user_login_login).performClick();
		assertEquals("输入密码格式不对！", StandIn.toast());
		type(activity, R.id.login_input_psw, "secret2");
		activity.findViewById(R.id.user_login_login).performClick();
		StandIn.await(() -> "手机号或密码错误".equals(StandIn.toast()));
		assertFalse(activity.isFinishing());

		type(activity, R.id.login_input_psw, "secret1");
		activity.findViewById(R.id.user_login_login).performClick();
		StandIn.await(activity::isFinishing);
		assertEquals("1000", UserData.getUserID(activity));
	}

	@Test
	public void registersWithTheSmsCode() throws Exception {
		UserRegisterActivity activity = Robolectric.setupActivity(UserRegisterActivity.class);
		type(activity, R.id.login_input_phone, "13900139000");
		activity.findViewById(R.id.user_reset_captcha_bt).performClick();
		StandIn.await(() -> activity.captchaInfo != null);
		assertFalse(activity.captchaButton.isEnabled());
		String code = standIn.server.stored("codes").get(0).getString("code");
		type(activity, R.id.register_confirm_code, code.equals("111111") ? "222222" : "111111");
		type(activity, R.id.register_pwd, "secret1");
		type(activity, R.id.register_pwd_confirm, "secret1");
		activity.findViewById(R.id.user_login_register).performClick();
		StandIn.await(() -> "验证码不正确".equals(StandIn.toast())); // the server checks the code, which its reply no longer carries
		assertTrue(standIn.server.stored("users").isEmpty());

		type(activity, R.id.register_confirm_code, code);
		activity.findViewById(R.id.user_login_register).performClick();
		StandIn.await(activity::isFinishing);
		JSONObject user = standIn.server.stored("users").get(0);
		assertEquals("13900139000", user.getString("mobile"));
		assertEquals(SECRET1, user.getString("pwd"));
		assertEquals(user.getString("memberID"), UserData.getUserID(activity));
	}

	@Test
	public void returnsTheEditedEmailOnceValid() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserUpdateInfoActivity.class)
				.putExtra("updateType", 2).putExtra("updateTypeName", "old@example.com");
		UserUpdateInfoActivity activity = Robolectric.buildActivity(UserUpdateInfoActivity.class, intent).setup().get();
		assertEquals("old@example.com", activity.inputView.getText().toString());
		type(activity, R.id.user_update_input, "lily@example");
		activity.findViewById(R.id.user_update_submit).performClick();
		assertEquals("邮箱地址格式输入有误！", StandIn.toast());
		assertFalse(activity.isFinishing());

		type(activity, R.id.user_update_input, " lily@example.com ");
		activity.findViewById(R.id.user_update_submit).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("lily@example.com", shadowOf(activity).getResultIntent().getStringExtra("updateResult"));
	}

	@Test
	public void changesThePasswordGivenTheOldOne() throws Exception {
		JSONObject user = member();
		UserUpdatePwdActivity activity = Robolectric.setupActivity(UserUpdatePwdActivity.class);
		UserData.setUserData(activity, "1000", "lily", "13800138000");
		type(activity, R.id.user_old_pwd, "secret9");
		type(activity, R.id.user_pwd, "newpass1");
		type(activity, R.id.user_pwd_confirm, "newpass1");
		activity.findViewById(R.id.user_update_submit).performClick();
		StandIn.await(() -> "原密码不正确".equals(StandIn.toast()));
		assertEquals(SECRET1, user.getString("pwd"));

		type(activity, R.id.user_old_pwd, "secret1");
		activity.findViewById(R.id.user_update_submit).performClick();
		StandIn.await(activity::isFinishing);
		assertEquals("fcccca750f896af3625966911a276bc8", user.getString("pwd"));
	}

	@Test
	public void picksCropsAndUploadsTheAvatar() throws Exception {
		member();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateUserIconActivity.class)
				.putExtra("img", "").putExtra("name", "lily").putExtra("userID", "1000");
		UpdateUserIconActivity activity = Robolectric.buildActivity(UpdateUserIconActivity.class, intent).setup().get();
		activity.findViewById(R.id.chocie_img).performClick();
		IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SelectPicActivity.class.getName(), choose.intent.getComponent().getClassName());

		SelectPicActivity picker = Robolectric.buildActivity(SelectPicActivity.class, choose.intent).setup().get();
		picker.findViewById(R.id.btn_pick_photo).performClick();
		IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		assertTrue(picker.isFinishing());

		shadowOf(activity).receiveResult(choose.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(activity.updateButton.isEnabled());
		activity.updateButton.performClick();
		StandIn.await(activity::isFinishing);
		JSONObject avatar = standIn.server.stored("avatars").get(0);
		assertEquals("1000", avatar.getString("UserID"));
		assertTrue(avatar.getLong("bytes") > 0);
	}
}

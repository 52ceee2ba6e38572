/*
 * Checks the user centre screen in three situations. When member 1000 is stored on the server and
 * logged in, the screen loads and shows the profile, hides the login area and the header register
 * button, and starts the order and profile screens. When no one is logged in, it hides the
 * profile, sends the order entry to login, and shows the profile once a login result comes back.
 * Register, favourites, feedback and the hotline work without login.
 */
package com.android.sp.travel.ui.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.bean.UserBean;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.order.FavoriteActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UcActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheLoggedInUsersProfileAndOpensHisOrders() throws Exception {
		standIn.server.stored("users").add(new JSONObject().put("memberID", "1000").put("mobile", "13800138000")
				.put("name", "李丽").put("nick", "").put("email", ""));
		UserData.setUserData(RuntimeEnvironment.getApplication(), "1000", "13800138000", "13800138000");
		UcActivity uc = Robolectric.setupActivity(UcActivity.class);
		// The profile fields fill only after the server replies, so the phone text marks the load.
		StandIn.await(() -> text(uc, R.id.user_uc_user_info_phone).length() > 0);

		assertEquals("13800138000", text(uc, R.id.user_uc_user_info_phone));
		assertEquals("李丽", text(uc, R.id.user_uc_user_info_name));
		// An empty email is shown as a prompt text instead of a blank.
		assertEquals("您还没添加，赶紧起个吧。", text(uc, R.id.user_uc_user_info_email));
		assertEquals(View.GONE, uc.findViewById(R.id.uc_user_login_layout).getVisibility());
		assertEquals(View.GONE, uc.findViewById(R.id.header_iv_right_for_left).getVisibility());

		uc.findViewById(R.id.hotel_order_view).performClick();
		Intent orders = shadowOf(uc).getNextStartedActivity();
		assertEquals(UserOrderActivity.class.getName(), orders.getComponent().getClassName());
		// The hotel orders entry passes order_type "2".
		assertEquals("2", orders.getStringExtra("order_type"));
		uc.findViewById(R.id.uc_user_info_layout).performClick();
		// The profile row passes the loaded UserBean under user_data_bean.
		assertEquals("李丽", ((UserBean) shadowOf(uc).getNextStartedActivity().getSerializableExtra("user_data_bean")).name);
	}

	@Test
	public void anAnonymousUserLogsInFirstAndThenSeesHisProfile() {
		UcActivity uc = Robolectric.setupActivity(UcActivity.class);
		assertEquals(View.GONE, uc.findViewById(R.id.uc_user_info_layout).getVisibility());
		uc.findViewById(R.id.vacation_order_view).performClick();
		Intent login = shadowOf(uc).getNextStartedActivity();
		assertEquals(UserLoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
		// When no one is logged in, the order entries start the login screen with login_bl set to
		// true.
		assertTrue(login.getBooleanExtra("login_bl", false));

		// User data is stored before the result is delivered, as a completed login would leave it;
		// RESULT_OK then makes the screen show the profile.
		UserData.setUserData(uc, "1000", "13800138000", "13800138000");
		shadowOf(uc).receiveResult(login, Activity.RESULT_OK, new Intent());
		assertEquals(View.VISIBLE, uc.findViewById(R.id.uc_user_info_layout).getVisibility());
		assertEquals(View.GONE, uc.findViewById(R.id.uc_user_login_layout).getVisibility());
	}

	@Test
	public void registerFavouritesFeedbackAndHotlineNeedNoLogin() {
		UcActivity uc = Robolectric.setupActivity(UcActivity.class);
		uc.findViewById(R.id.header_iv_right_for_left).performClick();
		// The header button starts registration with register_bl set to true.
		assertTrue(shadowOf(uc).getNextStartedActivity().getBooleanExtra("register_bl", false));
		uc.findViewById(R.id.user_setting_favorites).performClick();
		assertEquals(FavoriteActivity.class.getName(), shadowOf(uc).getNextStartedActivity().getComponent().getClassName());
		uc.findViewById(R.id.user_feceback_view).performClick();
		assertEquals(UserFeekBackActivity.class.getName(), shadowOf(uc).getNextStartedActivity().getComponent().getClassName());

		uc.findViewById(R.id.user_phone_view).performClick();
		// The hotline sheet's first entry is the first child of the first child of the dialog's
		// content view, and clicking it places the call.
		ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		sheet.getChildAt(0).performClick();
		Intent call = shadowOf(uc).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}
}

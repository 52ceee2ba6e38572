/*
 * Runs the feedback screen under Robolectric in two tests. In the first, a logged-in member fills
 * in content and phone, taps submit, and the test checks the record saved in the server's
 * stored("feedback") list. In the second, a whitespace-only submit must store nothing, leave the
 * screen open and show the empty-feedback toast.
 */
package com.android.sp.travel.ui.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.UserData;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserFeekBackActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void sendsFeedbackUnderTheLoggedInMember() throws Exception {
		UserFeekBackActivity activity = Robolectric.setupActivity(UserFeekBackActivity.class);
		// The member is set after setupActivity but before the click, so the memberID in the
		// stored record must be read at submit time, not when the screen was created.
		UserData.setUserData(activity, "m7", "lily", "13800138000");
		((EditText) activity.findViewById(R.id.user_feekback_content)).setText("多一些周边游");
		((EditText) activity.findViewById(R.id.user_feekback_phone)).setText("13800138000");
		activity.findViewById(R.id.user_feekback_submit).performClick();
		// The screen finishing is the signal that the submit is done; reading stored("feedback")
		// before that could find the list still empty.
		StandIn.await(activity::isFinishing);

		JSONObject stored = standIn.server.stored("feedback").get(0);
		assertEquals("m7", stored.getString("memberID"));
		assertEquals("多一些周边游", stored.getString("content"));
		assertEquals("13800138000", stored.getString("mobile"));
	}

	@Test
	public void blankFeedbackIsNotSent() {
		UserFeekBackActivity activity = Robolectric.setupActivity(UserFeekBackActivity.class);
		((EditText) activity.findViewById(R.id.user_feekback_content)).setText("   ");
		activity.findViewById(R.id.user_feekback_submit).performClick();
		// A refused submit changes no state that could be waited on, so the condition is simply
		// true.
		StandIn.await(() -> true);

		assertTrue(standIn.server.stored("feedback").isEmpty());
		assertFalse(activity.isFinishing());
		assertEquals("建议不能为空", StandIn.toast());
	}
}

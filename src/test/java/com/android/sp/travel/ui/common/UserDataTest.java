/*
 * Checks that UserData's login state, read through a Context, starts logged out with an empty user
 * id, becomes logged in with the id given to setUserData, and ends after isLogOut.
 */
package com.android.sp.travel.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

	@Test
	public void loginLastsUntilLogOut() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(UserData.isLogin(context));
		assertEquals("", UserData.getUserID(context));
		UserData.setUserData(context, "m1", "lily", "13800138000");
		assertTrue(UserData.isLogin(context));
		assertEquals("m1", UserData.getUserID(context));
		UserData.isLogOut(context);
		assertFalse(UserData.isLogin(context));
	}
}

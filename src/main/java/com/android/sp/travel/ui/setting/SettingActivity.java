/*
 * Shows the settings screen by setting the activity_setting_index layout as its content once the
 * activity is created.
 */
package com.android.sp.travel.ui.setting;

import android.os.Bundle;

import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;

public class SettingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_index);
	}
}

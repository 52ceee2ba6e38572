package com.android.sp.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：显示欢迎界面，打开主界面 MainTabActivity 后关闭自己。
 */
public class InitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		startActivity(new Intent(this, MainTabActivity.class));
		finish();
	}
}

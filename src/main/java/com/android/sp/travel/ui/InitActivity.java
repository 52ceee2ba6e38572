/*
 * Decodes the cached welcome image into the splash view when the file exists, then posts a delayed
 * task that opens the main screen after 1500 ms.
 */
package com.android.sp.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;

/**
 * 启动页：显示欢迎界面（MainTabActivity 存下的欢迎图，没有时显示应用名），稍后打开主界面
 * MainTabActivity 并关闭自己。
 */
public class InitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		File welcome = new File(MainTabActivity.ALBUM_PATH + "cfd_wc.jpg");
		if (welcome.exists()) {
			((ImageView) findViewById(R.id.init_welcome)).setImageBitmap(BitmapFactory.decodeFile(welcome.getPath()));
		}
		// A Handler created in onCreate uses the main looper, so the start and the finish run on
		// the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(InitActivity.this, MainTabActivity.class));
				finish();
			}
		}, 1500);
	}
}

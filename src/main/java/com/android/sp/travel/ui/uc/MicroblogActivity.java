/*
 * A web page screen. initScreen sets the title and the back listener itself, then loads the URL
 * from the extras into a WebView; the other setup hooks are empty.
 */
package com.android.sp.travel.ui.uc;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;

/**
 * 关注我们：在网页中打开微博地址（extra "microblogURL"，由设置页传入）。
 */
public class MicroblogActivity extends TravelActivity {

	/**
	 * The extra key that callers use to pass the page address.
	 */
	public static final String MICROBLOG_URL = "microblogURL";

	private ImageButton mBack;
	private WebView mWebView;

	@Override
	protected int initPageLayoutID() {
		return R.layout.user_microblog_layout;
	}

	@Override
	protected void initScreen() {
		mBack = (ImageButton) findViewById(R.id.backs);
		// The listener is set here, because initOnClicker is left empty.
		mBack.setOnClickListener(this);
		((TextView) findViewById(R.id.header_tv_text_content)).setText("关注我们");
		mWebView = (WebView) findViewById(R.id.user_microblog_web);
		// 链接在本页内打开
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra(MICROBLOG_URL);
		// With no URL the WebView stays blank.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	protected void initOnClicker() {
	}

	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initAnim() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (mBack == v) {
			// Back leaves the screen instead of going back through the WebView's history.
			onBackPressed();
		}
	}
}

/*
 * Shows one info article. initScreen reads the column id and API suffix from the extras and posts
 * the request. The reply then fills the title, the image and the body text. The fixed title "资  讯"
 * from initTitleBar stays unless the reply carries a name. A loading dialog covers the request,
 * and Umeng analytics is told of each resume and pause.
 */
package com.android.sp.travel.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sp.travel.bean.TopicBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 资讯（中专题）页：首页广告或专题格子 tag 4 打开，带 bt_api、bt_colid（和 bt_type）。
 * Posts "special/" + bt_api {ColID, pixels}, as the topic page does, and shows the reply's
 * data.subName as the title, data.subImage and data.subDes (read with TopicBean).
 */
public class AdvertisementActivity extends TravelActivity {

	/**
	 * Both come from the extras and stay null without them, and getData sends nothing unless both
	 * are non-empty.
	 */
	private String colId, api;
	private TextView mTitle;
	private NetworkImageView mImage;
	private TextView mContent;
	private ImageButton mBack;

	@Override
	protected int initPageLayoutID() {
		return R.layout.advertisement;
	}

	@Override
	protected void initScreen() {
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		mImage = (NetworkImageView) findViewById(R.id.advertisement_image);
		mContent = (TextView) findViewById(R.id.advertisement_content);
		mBack = (ImageButton) findViewById(R.id.backs);
		// The extras are read before getData runs, since the request needs both values.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			colId = bundle.getString("bt_colid");
			api = bundle.getString("bt_api");
		}
		getData();
	}

	@Override
	protected void initTitleBar() {
		mTitle.setText("资  讯");
	}

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initOnClicker() {
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mBack) {
			finish();
		}
	}

	private void getData() {
		if (Util.isEmpty(colId) || Util.isEmpty(api)) {
			return;
		}
		RequestParams rp = new RequestParams();
		rp.put("ColID", colId);
		// The screen width in pixels goes as text, e.g. "720" on a screen 720 pixels wide.
		rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
		HttpClient.getInstance().post("special/" + api, rp, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The dialog opens as the request starts and is closed in onFinish.
				showLoadingDialog("正在加载资源...");
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// TopicBean parses the reply's text again, and a null bean leaves the page as it
				// was.
				TopicBean bean = TopicBean.geTopicBean(response.toString());
				if (bean != null) {
					// An empty name keeps the default title, and an empty image URL leaves the
					// image view unset.
					if (!Util.isEmpty(bean.subName)) {
						mTitle.setText(bean.subName);
					}
					if (!Util.isEmpty(bean.imgUrl)) {
						mImage.setImageUrl(bean.imgUrl, UILApplication.getInstance().getImageLoader());
					}
					// The description is set as it comes, even when it is empty.
					mContent.setText(bean.subDes);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On failure only the network-error toast appears, and the content stays blank.
				showCustomToast(getString(R.string.net_error));
			}

			@Override
			public void onFinish() {
				// The dialog is closed in onFinish, so it goes away after both success and
				// failure.
				dismissLoadingDialog();
				super.onFinish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This pairs with onPause so that Umeng can count this screen's sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

/*
 * Collects a feedback message with optional contact details and posts it to the suggestion
 * endpoint. Tapping submit runs checkData, then subMint sends the member ID, mobile, email and
 * content. A parsed reply shows the server message and closes the screen, while a network failure
 * only shows a toast.
 */
package com.android.sp.travel.ui.uc;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sp.travel.bean.UserBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 用户反馈
 *
 */
public class UserFeekBackActivity extends TravelActivity {

	private ImageButton mBack;
	private TextView mSubMitText;
	private Button mSubMit;
	private EditText mName;
	private EditText mEmail;
	private EditText mMobile;
	private EditText mSubject;
	private UserBean mUserBean;

	@Override
	protected int initPageLayoutID() {
		return R.layout.user_feedback_layout;
	}

	@Override
	protected void initScreen() {
		mBack = (ImageButton) findViewById(R.id.user_feekback_submit_backs);
		mBack.setOnClickListener(this);
		mSubMit = (Button) findViewById(R.id.user_feekback_submit);
		mSubMit.setOnClickListener(this);
		mName = (EditText) findViewById(R.id.user_feekback_name);
		mEmail = (EditText) findViewById(R.id.user_feekback_email);
		mMobile = (EditText) findViewById(R.id.user_feekback_phone);
		mSubject = (EditText) findViewById(R.id.user_feekback_content);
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
			onBackPressed();
		} else if (mSubMit == v) {
			subMint();
		}
	}

	private boolean checkData() {
		// Only the content field is required, and trim() makes a whitespace-only entry count as
		// empty. The contact fields may be left blank.
		if (Util.isEmpty(mSubject.getText().toString().trim())) {
			showCustomToast("建议不能为空");
			return false;
		}
		return true;
	}

	private void subMint() {
		if (checkData()) {
			RequestParams re = new RequestParams();
			// Guests are sent as member 0, so the memberID parameter is always present.
			if (!Util.isEmpty(UserData.getUserID(this))) {
				re.put("memberID", UserData.getUserID(this));
			} else {
				re.put("memberID", "0");
			}
			// Mobile, email and content are sent untrimmed, exactly as typed.
			re.put("mobile", mMobile.getText().toString());
			re.put("email", mEmail.getText().toString());
			re.put("content", mSubject.getText().toString());
			HttpClient.getInstance().post("API_v1_user_suggest.aspx", re,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							// The reply is parsed with the same UserBean parser as the profile
							// request, and only its message field is read here.
							mUserBean = UserBean.getUserBean(response
									.toString());
							// Only a non-null parse result shows the message and leaves the
							// screen; otherwise the form stays open with its input.
							if (mUserBean != null) {
								showCustomToast(mUserBean.message);
								onBackPressed();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							showCustomToast(getString(R.string.net_error));
						}

					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

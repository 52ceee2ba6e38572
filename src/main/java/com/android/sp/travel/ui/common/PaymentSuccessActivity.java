/*
 * Confirms a paid order passed in as "order_submit" and routes the user onward. Home and done both
 * return to MainTabActivity. Order info opens MainTabActivity with select set to 2; a logged-out
 * user first goes through login, and onActivityResult completes that route once login reports
 * RESULT_OK. The back key is swallowed, and a support number can be dialled from an action sheet.
 */
package com.android.sp.travel.ui.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.ui.MainTabActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.uc.UserLoginAndRegisterActivity;
import com.android.sp.travel.ui.view.utils.Logg;
import com.android.sp.travel.view.ActionSheetView;

public class PaymentSuccessActivity extends TravelActivity implements
		ActionSheetView.OnActionSheetSelected, DialogInterface.OnCancelListener {
	TextView orderNoText;
	OrderSubmit orderSubmit;

	@Override
	protected void initScreen() {
		orderNoText = (TextView) findViewById(R.id.order_no_success);
		orderSubmit = (OrderSubmit) getIntent().getExtras().getSerializable(
				"order_submit");
		orderNoText.setText(orderSubmit.orderNO);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.order_success_home) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(PaymentSuccessActivity.this, MainTabActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.order_info_success) {
			// A logged-out user goes through UserLoginAndRegisterActivity first, and its result
			// comes back to onActivityResult.
			if (!UserData.isLogin(this)) {
				Intent intent = new Intent();
				intent.putExtra("login_bl", true);
				intent.setClass(this, UserLoginAndRegisterActivity.class);
				startActivityForResult(intent, 0);
			}else {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(PaymentSuccessActivity.this,
						MainTabActivity.class);
				intent.putExtra("select", 2);
				startActivity(intent);
				finish();
			}
		} else if (v.getId() == R.id.order_success_done) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(PaymentSuccessActivity.this, MainTabActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.phone_call) {
			ActionSheetView.showSheet(PaymentSuccessActivity.this,
					PaymentSuccessActivity.this, PaymentSuccessActivity.this, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts: only RESULT_OK leads on to MainTabActivity with select 2, while
		// a cancelled login leaves the user on this screen.
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(PaymentSuccessActivity.this, MainTabActivity.class);
			intent.putExtra("select", 2);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rslt = true;
		// Back is consumed without calling super, so leaving this screen requires one of its
		// buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		} else {
			rslt = super.onKeyDown(keyCode, event);
		}
		return rslt;

	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.payment_success;
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void initAnim() {

	}

	/**
	 * Message what 1 sends the user home with CLEAR_TOP, and other messages are ignored. The
	 * handler is created during construction, so it runs on the looper of the thread that created
	 * the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Logg.d("------------sdfsdf-----------");
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(PaymentSuccessActivity.this, MainTabActivity.class);
				startActivity(intent);
				finish();
			}

		}
	};

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int whichButton) {
		// Button 0 dials the support number; other indexes do nothing.
		switch (whichButton) {
		case 0:
			call("4000000000", this);
			break;
		default:
			break;
		}
	}

	/**
	 * ACTION_CALL places the call without showing the dialer first, which requires the CALL_PHONE
	 * permission.
	 */
	private static void call(String number, Context ctx) {
		String uri = "tel:" + number;
		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse(uri));
		ctx.startActivity(call);
	}
}

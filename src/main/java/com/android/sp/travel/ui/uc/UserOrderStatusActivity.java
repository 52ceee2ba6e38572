/*
 * Shows the details of one order, passed in as a serialized extra, and lets the user pay again
 * through the UnionPay plugin. Tapping the payment setting row posts the order number, name and
 * price to the purchase endpoint. A successful reply carrying a transaction number launches the
 * plugin, whose outcome returns in onActivityResult. Success opens the order result screen, while
 * fail or cancel reveal a header button that opens an action sheet, whose first entry places a
 * phone call.
 */
package com.android.sp.travel.ui.uc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sp.travel.bean.PaymentBean;
import com.android.sp.travel.bean.UserOrderBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.home.OrderSuccessResultActivity;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;

/**
 * onClick(int) is the action sheet callback, separate from the view onClick(View). The dialog
 * cancel listener does nothing.
 */
public class UserOrderStatusActivity extends TravelActivity implements ActionSheetView.OnActionSheetSelected,
		DialogInterface.OnCancelListener {
	private UserOrderBean mOrderBean;
	private TextView mName;
	private TextView mStatus;
	private TextView mCheckIn;
	private TextView mOrderNum;
	private TextView mContacts;
	private TextView mContastsPhone;
	private TextView mPayAll;
	private ImageButton mBack;
	private TextView mHeaderTvTextContent;
	private LinearLayout mPayLayout;
	private ImageButton mHeaderIvRightFrRight;
	private LinearLayout mTopRight;
	private Dialog mDialog;
	private Button mUserCleanCacheOk;
	private TextView mPayInfo;
	/**
	 * Reply of the last purchase request, set and read inside the purchase response handler.
	 */
	PaymentBean purchaseBean;
	/**
	 * Passed unchanged as the plugin's mode argument.
	 */
	private String mMode = "00";
	private LinearLayout mOrderPayWySetting;
	private TextView mIsShowPhone;

	@Override
	protected void initData() {
		// The extra key matches the one UserOrderActivity writes. initView then reads the bean's
		// fields, so the extra must be present.
		mOrderBean = (UserOrderBean) getIntent().getSerializableExtra("UserOrderBean");
		initView();
	}

	private void initView() {
		mName = (TextView) findViewById(R.id.order_product_name);
		mOrderNum = (TextView) findViewById(R.id.order_status_order_num);
		mStatus = (TextView) findViewById(R.id.order_status_status);
		mCheckIn = (TextView) findViewById(R.id.order_status_checkin);
		mPayAll = (TextView) findViewById(R.id.order_status_pay);
		mContacts = (TextView) findViewById(R.id.order_status_contacts_name);
		mContastsPhone = (TextView) findViewById(R.id.order_status_contacts_num);
		mBack = (ImageButton) findViewById(R.id.backs);
		mBack.setOnClickListener(this);
		mHeaderTvTextContent = (TextView) findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("订单详情");
		// mPayLayout作为控制隐藏和显示重新支付界面的mPayLayout控件
		mPayLayout = (LinearLayout) findViewById(R.id.order_status_pay_layout);
		// 给顶部的右侧加按钮，动态隐藏和显示
		mHeaderIvRightFrRight = (ImageButton) findViewById(R.id.header_iv_right_for_right);
		mHeaderIvRightFrRight.setOnClickListener(this);

		mTopRight = (LinearLayout) findViewById(R.id.header_iv_image_right);
		mOrderPayWySetting = (LinearLayout) findViewById(R.id.order_status_setting);
		mOrderPayWySetting.setOnClickListener(this);
		mIsShowPhone = (TextView) findViewById(R.id.is_show_phone);
		UpdateData();
	}

	/**
	 * Applies the same status precedence as the list row, and also drives the repay panel. The
	 * panel is hidden for state 1600 and shown only when orderState is 30 and orderPayState is 70.
	 * It is hidden again for TC orders, because that check runs last and overrides the earlier
	 * ones.
	 */
	private void UpdateData() {
		mName.setText(mOrderBean.productName);
		if (mOrderBean.from.equals("TC")) {
			mStatus.setText("已确认");	//from=TC的单订单状态都是已确认
		} else if ("30".equals(mOrderBean.orderState)) {
			if ("80".equals(mOrderBean.orderPayState)) {
				mStatus.setText("已付款");
			} else {
				mStatus.setText("已确认，未付款");	//from不为TC时，orderState为30，orderPayState为70时为已确认，未付款
			}
		} else if ("40".equals(mOrderBean.orderState)) {
			mStatus.setText("待确认");
		} else if ("1600".equals(mOrderBean.orderState)) {
			mStatus.setText("已失效");
			mPayLayout.setVisibility(View.GONE);
		} else if ("1800".equals(mOrderBean.orderState)) {
			mStatus.setText("已拒绝");
		}
		// Calls equals on the bean fields themselves, so orderState and orderPayState must be
		// non-null at this point, unlike the literal-first checks above.
		if (mOrderBean.orderState.equals("30") && mOrderBean.orderPayState.equals("70")) {	//订单状态为已确认（orderState为30），支付状态为未支付（orderPayState为70）时才需要重新支付
			mPayLayout.setVisibility(View.VISIBLE);
		}

		if (mOrderBean.from.equals("TC")) {
			mPayLayout.setVisibility(View.GONE);
			String st = null;
			// For TC orders only the part before the first space is shown; for example, "A B C"
			// becomes "A". A value without a space is shown whole.
			if (mOrderBean.checkinDate.contains(" ")) {
				int tmp = mOrderBean.checkinDate.indexOf(" ");
				st = mOrderBean.checkinDate.substring(0, tmp);
			} else {
				st = mOrderBean.checkinDate;
			}
			mCheckIn.setText(st);
		} else {
			mCheckIn.setText(mOrderBean.checkinDate);
		}
		mOrderNum.setText(mOrderBean.orderNo);
		mPayAll.setText("￥" + mOrderBean.price);
		mContacts.setText(mOrderBean.contact);
		mContastsPhone.setText(mOrderBean.mobile);
	}

	/**
	 * Triggered from the payment setting row. The plugin starts only when the parsed bean exists,
	 * result is 0, respCode is "00" and tn is non-empty. Any other successful reply ends with no
	 * message to the user.
	 */
	private void requestPurchease() {
		RequestParams rp = new RequestParams();
		rp.put("orderNo", mOrderBean.orderNo);
		rp.put("proName", mOrderBean.productName);
		rp.put("totalSum", mOrderBean.price);
		HttpClient.getInstance().post("payment" + "/API_v1_purchase.aspx", rp, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				purchaseBean = PaymentBean.getPaymentBean(response.toString());
				if (purchaseBean != null) {
					if (purchaseBean.result == 0 && purchaseBean.respCode.equals("00")) {
						if (!TextUtils.isEmpty(purchaseBean.tn) && purchaseBean.tn.length() > 0) {
							doStartUnionPayPlugin(UserOrderStatusActivity.this, purchaseBean.tn, mMode);
						}
					}
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showCustomToast(getString(R.string.net_error));
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * 启动银联插件
	 * 
	 * @param activity
	 * @param tn
	 * @param mode
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// The plugin reports its outcome back to this activity through onActivityResult.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode); // 由activity调用
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent ends handling with no change to the screen.
		if (data == null) {
			return;
		}
		// Only success, fail and cancel, compared case-insensitively, change the screen; any other
		// value does nothing.
		String payResult = data.getExtras().getString("pay_result");
		if (payResult.equalsIgnoreCase("success")) {
			Bundle bundle = new Bundle();
			// The order number is handed to the result screen under the orderSuccessResultID key.
			bundle.putSerializable("orderSuccessResultID", mOrderBean.orderNo);
			Intent intent = new Intent(this, OrderSuccessResultActivity.class);
			intent.putExtras(bundle);
			this.startActivity(intent);
		} else if (payResult.equalsIgnoreCase("fail")) {
			String msg = "支付失败！";
			// After a failed payment, the header button, phone hint and right container become
			// visible, which gives access to the action sheet.
			mHeaderIvRightFrRight.setVisibility(View.VISIBLE);
			mIsShowPhone.setVisibility(View.VISIBLE);
			mTopRight.setVisibility(View.VISIBLE);
			// A new dialog is built on each failure; its OK button only dismisses it.
			mDialog = new Dialog(UserOrderStatusActivity.this, R.style.Trdialog);
			mDialog.setTitle("支付结果通知");
			View view = LayoutInflater.from(UserOrderStatusActivity.this).inflate(R.layout.user_pay_dialog, null);
			mUserCleanCacheOk = (Button) view.findViewById(R.id.user_clean_cache_ok);
			mPayInfo = (TextView) view.findViewById(R.id.pay_info);
			mPayInfo.setText(msg);

			mUserCleanCacheOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}

				}
			});
			mDialog.setContentView(view);
			if (!mDialog.isShowing()) {
				mDialog.show();
			}

		} else if (payResult.equalsIgnoreCase("cancel")) {
			// A cancelled payment reveals the same header controls as a failure, but shows no
			// dialog.
			mHeaderIvRightFrRight.setVisibility(View.VISIBLE);
			mIsShowPhone.setVisibility(View.VISIBLE);
			mTopRight.setVisibility(View.VISIBLE);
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

	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		case 0:// 拨打客服电话
			call("4000000000", UserOrderStatusActivity.this);
			break;

		default:
			break;
		}
	}

	/**
	 * The number gets the tel scheme to form the data URI. ACTION_CALL places the call directly
	 * and requires the CALL_PHONE permission.
	 */
	private static void call(String number, Context ctx) {
		String uri = "tel:" + number;
		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse(uri));
		ctx.startActivity(call);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first so the base class still sees every click. The branches then
		// route the back button, the payment setting row and the header right button.
		super.onClick(v);
		if (mBack == v) {
			finish();
		} else if (mOrderPayWySetting == v) {
			Log.e("ddddddddddddddd", "VVVVVVV");
			requestPurchease();
		}else if(mHeaderIvRightFrRight==v){
			ActionSheetView.showSheet(UserOrderStatusActivity.this, this, UserOrderStatusActivity.this, false);
		}

	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.order_status;
	}

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initTitleBar() {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

}

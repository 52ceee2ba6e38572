/*
 * Submits an order built from the intent extras as soon as the screen is set up, shows the order
 * the server returns, and then takes payment through the UnionPay plugin. initScreen reads the
 * extras and calls initView, which binds the views and calls requestDate to post the order. On
 * success the response is parsed into mOrderSubmitBean and updateView fills the screen. Tapping
 * the pay row runs requestPurchease, which does nothing until mOrderSubmitBean is set. When a
 * transaction number comes back, doStartUnionPayPlugin opens the plugin, and its outcome returns
 * through onActivityResult.
 */
package com.android.sp.travel.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.bean.OrderSubmitBean;
import com.android.sp.travel.bean.ProductDetailBean;
import com.android.sp.travel.bean.PurchaseBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travel.view.mytextview.HandyTextView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation", "unused" })
public class SurroundingOrderGenerateActivity extends TravelActivity implements
		ActionSheetView.OnActionSheetSelected, DialogInterface.OnCancelListener {
	// Intent key under which initScreen reads the ProductDetailBean that requestDate sends as
	// product ID, name, type and member price.
	public static final String PRODUCT_DETAIL = "product_detail";
	private ImageButton mBack, mHeaderIvRightFrRight;
	// Stays null until the order submit succeeds and parses; requestPurchease returns early while
	// it is null, and onActivityResult reads its orderNo after a successful payment.
	private OrderSubmitBean mOrderSubmitBean;
	private TextView mName, mOrderNum, mPayAll, mContactsView, mContastsPhone,
			mhotelOrderCheckinCount, mhotelOrderUserDate, mIsShowPhone,
			mhotelOrderCommitStatus, mHeaderTvTextContent;
	// All of these come from intent extras in initScreen and are sent unchanged by requestDate,
	// except mAllPrice, which is trimmed to the text after its currency sign.
	private String mHouseNumber, mContacts, mPhone, mRemark, mConfirmName,
			mAllPrice;
	private ProductDetailBean.SurroundItem mItem;
	private LinearLayout mOrderPayWySetting;
	private ProductDetailBean mInfoBean;
	// Passed as the mode argument to the payment plugin on every payment start.
	private String mMode = "00";
	private Context mContext;
	private PurchaseBean purchaseBean;
	private HotelMainSearch mSearch;
	// A new dialog is built on each "fail" result, and the button listener dismisses whichever one
	// this field holds.
	private Dialog mDialog;
    private Button mUserCleanCacheOk;
    private TextView mPayInfo,mCheckOut;
	@Override
	protected int initPageLayoutID() {
		return R.layout.ambitus_order_commit;
	}

	// Binds the views and wires the click listeners, then submits the order. The views must be
	// bound before requestDate, because its success callback calls updateView, which writes into
	// them.
	private void initView() {
		mName = (TextView) findViewById(R.id.hotel_order_commit_name);
		mOrderNum = (TextView) findViewById(R.id.hotel_order_commit_num);
		mPayAll = (TextView) findViewById(R.id.hotel_order_commit_pay);
		mContactsView = (TextView) findViewById(R.id.hotel_order_commit_contacts_name);
		mContastsPhone = (TextView) findViewById(R.id.hotel_order_commit_contacts_num);
		mBack = (ImageButton) findViewById(R.id.header_iv_image_backs);
		mHeaderIvRightFrRight = (ImageButton) findViewById(R.id.header_iv_right_for_right);
		mBack.setOnClickListener(this);
		mHeaderTvTextContent = (TextView) findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("订单确认");
		mOrderPayWySetting = (LinearLayout) findViewById(R.id.order_pay_wy_setting);
		mOrderPayWySetting.setOnClickListener(this);
		mIsShowPhone = (TextView) findViewById(R.id.is_show_phone);
		mHeaderIvRightFrRight.setOnClickListener(this);
		// 入住天数
		mhotelOrderCheckinCount = (TextView) findViewById(R.id.hotel_order_checkin_count);
		// 入住日期
		mhotelOrderUserDate = (TextView) findViewById(R.id.hotel_order_user_date);
		// 订单状态
		mhotelOrderCommitStatus = (TextView) findViewById(R.id.hotel_order_commit_status);
		requestDate();
	}

	// The checks are separate ifs, so a view that matches none of them does nothing here beyond
	// the base class handling.
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (mBack == v) {
			finish();
		}
		if (mOrderPayWySetting == v) {
			MobclickAgent.onEvent(this, "ticket_buy_num");
			// Asks the server for a payment transaction number for the order that has already been
			// submitted; this is a no-op if the submit has not succeeded yet.
			requestPurchease();
		}
		if (mHeaderIvRightFrRight == v) {
			// The selected option comes back to onClick(int whichButton) because this activity is
			// passed as the selection listener.
			ActionSheetView
					.showSheet(this, this, SurroundingOrderGenerateActivity.this, false);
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

	/**
	 * 返回支付订单
	 */
	private void requestPurchease() {
		if (mOrderSubmitBean == null) {
			return;
		}
		RequestParams rp = new RequestParams();
		// Order number, name and total all come from the submit response, not from the intent
		// extras.
		rp.put("orderNo", mOrderSubmitBean.orderNo);// 订单号
		rp.put("proName", mOrderSubmitBean.proName);// 酒店名
		rp.put("totalSum", mOrderSubmitBean.payTotal);// 订单总价
		HttpClient.getInstance().post("payment/API_v1_purchase.aspx",
				rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							purchaseBean = PurchaseBean.createData(response
									.toString());
							// Only response code "00" with a non-empty transaction number starts
							// the plugin. Code "22" shows the repeated-submission toast, and any
							// other code gives no feedback.
							if (purchaseBean.respCode.equals("00")
									&& (purchaseBean.tn != null
									&& purchaseBean.tn.length() > 0)) {
								doStartUnionPayPlugin(
										SurroundingOrderGenerateActivity.this,
										purchaseBean.tn, mMode);
							} else if (purchaseBean.respCode.equals("22")) {
								showCustomToast("重复提交订单,请重新提交订单支付.");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						System.out.println(response.toString());
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Network failure leaves the order screen as it is, so the user can tap
						// the pay row again.
						showCustomToast(getString(R.string.net_error));
					}
				});
	}

	// Replaces the base toast with a custom layout shown centered for a short duration; the
	// failure paths in both requests use it.
	@Override
	protected void showCustomToast(String text) {
		// 自定义Toast
		LayoutInflater inflater = LayoutInflater.from(this);
		View toastRoot = inflater.inflate(R.layout.common_toast, null);
		((HandyTextView) toastRoot.findViewById(R.id.toast_text)).setText(text);
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);// 设置显示位置
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}

	// The plugin's outcome arrives later in onActivityResult as a "pay_result" extra.
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// 调用银联支付插件，tn 为后台返回的交易流水号，mode 为正式环境（“00”）和测试环境（"01"）标识。
		UPPayAssistEx
				.startPayByJAR(activity, PayActivity.class, null, null, tn,
						mode);
	}

	/**
	 * 提交订单，成功后把返回的订单信息显示到界面上，失败则提示网络错误
	 */
	private void requestDate() {
		// Reads mInfoBean, mItem and mSearch directly, so initScreen must have loaded all three
		// from the intent before initView calls this method.
		RequestParams rp = new RequestParams();
		rp.put("productID", mInfoBean.proID);
		rp.put("proName", mInfoBean.productName);
		rp.put("productType", mInfoBean.proTypeID);// 产品类型
		rp.put("houseType", mItem.houseID);// 房间类型
		rp.put("houseCount", mHouseNumber);// 房间数量
		rp.put("contact", mContacts);// 联系人
		rp.put("mobile", mPhone);// 手机号
		rp.put("remark", mRemark);// 备注信息
		rp.put("confirmState", mConfirmName);
		// Takes the text after the first "￥", so "￥128" sends "128". With no "￥", indexOf gives -1
		// and the whole string is sent.
		rp.put("price", mAllPrice.substring(mAllPrice.indexOf("￥")+1));// 原价
		// Check-in uses the first selected calendar date, and check-out passes that same date
		// through Util.getAddOneTime.
		rp.put("inHotelTime",
				Util.stringTodata(Util.getNowTime(mSearch.selectedDates.get(0))));
		rp.put("outHotelTime",
				Util.stringTodata(Util.getAddOneTime(mSearch.selectedDates
						.get(0))));
		rp.put("proPrice", mInfoBean.memberPrice);

		// The user ID is sent only when UserData holds a non-empty one, so the order can also be
		// submitted without it.
		if (!Util.isEmpty(UserData.getUserID(this))) {
			rp.put("userID", UserData.getUserID(this));
		}
		HttpClient.getInstance().post(
				"API_v1_orderSubmit.aspx?",
				rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						// The loading dialog opened here is closed in onFinish, which the handler
						// calls after success or failure.
						showLoadingDialog("正在提交订单....");
						super.onStart();
					}

					@Override
					public void onFinish() {
						dismissLoadingDialog();
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// If parsing throws, the assignment never happens: mOrderSubmitBean
							// keeps its old value, the screen is not refreshed, and the pay row
							// stays inert while the field is null.
							mOrderSubmitBean = OrderSubmitBean
									.getOrderBean(response.toString());
							updateView();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 刷新界面
	 */
	private void updateView() {
		// Copies the submitted order's fields straight into the bound views; it is only called
		// after mOrderSubmitBean has been assigned.
		mName.setText(mOrderSubmitBean.proName);
		mOrderNum.setText(mOrderSubmitBean.orderNo);
		mContactsView.setText(mOrderSubmitBean.contacts);
		mContastsPhone.setText(mOrderSubmitBean.mobile);
		mPayAll.setText("￥" + mOrderSubmitBean.payTotal);
		mhotelOrderCheckinCount.setText(mOrderSubmitBean.proCout);
		mhotelOrderUserDate.setText(mOrderSubmitBean.checkInTime);
		// State "70" shows the unpaid label and "80" the paid label; any other value, including
		// null, clears the status text.
		if ("70".equals(mOrderSubmitBean.orderState)) {
			mhotelOrderCommitStatus.setText("未付款");
		} else if ("80".equals(mOrderSubmitBean.orderState)) {
			mhotelOrderCommitStatus.setText("已付款");
		} else {
			mhotelOrderCommitStatus.setText("");
		}
	}

	/**
	 * 处理银联手机支付控件返回的支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A result without an Intent is ignored, so no status views change.
		if (data == null) {
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			// On success, the order number is passed to OrderSuccessResultActivity under
			// "orderSuccessResultID". This screen stays in the back stack.
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderSuccessResultID",
					mOrderSubmitBean.orderNo);
			Intent dispatch = new Intent(SurroundingOrderGenerateActivity.this,
					OrderSuccessResultActivity.class);
			dispatch.putExtras(bundle);
			startActivity(dispatch);
		} else if (str.equalsIgnoreCase("fail")) {

			// Failure shows the phone-call header button and hint, then shows a notice dialog that
			// carries the failure message.
			msg = "支付失败！";
			mHeaderIvRightFrRight.setVisibility(View.VISIBLE);
			mIsShowPhone.setVisibility(View.VISIBLE);
			mDialog = new Dialog(this, R.style.Trdialog);
			mDialog.setTitle("支付通知");
			View v = LayoutInflater.from(this).inflate(R.layout.user_pay_dialog, null);
			mUserCleanCacheOk = (Button) v.findViewById(R.id.user_clean_cache_ok);
			mPayInfo =  (TextView) v.findViewById(R.id.pay_info);
			mPayInfo.setText(msg);
			// The dialog's only button just dismisses it; the payment is not retried from here.
			mUserCleanCacheOk.setOnClickListener(new View.OnClickListener() {
		         @Override
		         public void onClick(View view) {
		            if(mDialog.isShowing()){
		            	mDialog.dismiss();
		            }
		         }
		      });
			
			mDialog.setContentView(v);
			// Shows the dialog only if it is not already showing.
			if(!mDialog.isShowing()){
				mDialog.show();
			}
			
		} else if (str.equalsIgnoreCase("cancel")) {
			// 添加显示拨打电话号码
			mHeaderIvRightFrRight.setVisibility(View.VISIBLE);
			// Unlike the failure path, a cancel shows the call option without a dialog.
			mIsShowPhone.setVisibility(View.VISIBLE);
		}

	}

    @Override
   public void onCancel(DialogInterface dialog) {
    }

	// ACTION_CALL dials immediately instead of opening the dialer, so the platform requires the
	// CALL_PHONE permission for it.
	private static void call(String number, Context activity) {
		String uri = "tel:" + number;
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(uri));
		activity.startActivity(intent);
	}

	// Callback from the action sheet opened by the header's right button. Only choice 0 does
	// anything, placing a call; choices 1 and 2 are no-ops.
	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		case 0:
			call("4001234567", this);
			break;
		case 1:

			break;

		case 2:

			break;
		}
	}

	@Override
	protected void initScreen() {
		// Every extra that requestDate needs is read here before initView runs, because initView
		// submits the order at once.
		mSearch = (HotelMainSearch) getIntent().getSerializableExtra(
				"calendar_search");
		mItem = (ProductDetailBean.SurroundItem) getIntent().getSerializableExtra(
				"vacation_house_item");
		mInfoBean = (ProductDetailBean) getIntent().getSerializableExtra(
				PRODUCT_DETAIL);
		mAllPrice = getIntent().getStringExtra("allPrice");
		mRemark = getIntent().getStringExtra("reMark");
		mContacts = getIntent().getStringExtra("contMan");
		mPhone = getIntent().getStringExtra("contPhone");
		mHouseNumber = getIntent().getStringExtra("houseNumber");
		mConfirmName = getIntent().getStringExtra("order_confirm_type"); // 确认类型
		initView();
	}

	// These set-up hooks are left empty because initView already binds the views and listeners.
	@Override
	protected void initAnim() {
		
	}

	@Override
	protected void initTitleBar() {
	
	}

	@Override
	protected void initOnClicker() {

	}
	
}

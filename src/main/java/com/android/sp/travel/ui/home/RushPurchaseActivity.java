/*
 * Order form for a timed flash sale. initScreen binds the views and requests the sale by the id in
 * the RUSH_TIME extra; updateRushView compares server, start and end times to choose a countdown
 * or a sold-out or ended state, and fills in the product fields. A submit click validates the
 * contact fields and posts the order; on result 0, requestPurchease fetches a transaction number
 * that launches the UnionPay plugin. onActivityResult then routes the plugin's pay_result to the
 * success or failure page with the submitted order. flashSaleInfo, orderSubmit, the notStart and
 * isStart flags and mRushCount are shared with the MyCount timer, which replaces mRushCount when
 * it chains.
 */
package com.android.sp.travel.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sp.travel.bean.FlashSaleInfo;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.bean.PaymentBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.ExpandTextView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class RushPurchaseActivity extends TravelActivity {

	public static final String RUSH_BENA = "rush_bean";
	/**
	 * Intent extra key whose value is used as the flash-sale id.
	 */
	public static final String RUSH_TIME = "rush_time";
	TextView mTitle;
	ExpandTextView mExpandInfo;
	ExpandTextView mExpandFee;
	TextView mProName;
	TextView useTimeName;
	TextView useTime;
	TextView useNumbName;
	TextView useNumb;
	EditText contactsName;
	EditText contactsMobile;
	TextView mExplain;
	TextView allPrice;
	
	private TextView downTimeTitle;
	private TextView mDownTimeDay;
	private TextView mDownTimeH;
	private TextView mDownTimeM;
	private TextView mDownTimeS;
	private TextView mTimeD;
	private TextView mTimeH;
	private TextView mTimeM;
	private TextView mTimeS;

	Button mSubmit;
	String flashSaleId;
	FlashSaleInfo flashSaleInfo;
	OrderSubmit orderSubmit;
	SimpleDateFormat dff;
	/**
	 * Set while counting down to the sale start; MyCount.onFinish reads it to decide whether to
	 * chain into the sale-period countdown.
	 */
	boolean notStart = false;
	/**
	 * The running countdown: replaced when chained and cancelled in onDestroy.
	 */
	private MyCount mRushCount;
	/**
	 * Set when the sale is already running at load time; MyCount.onFinish then shows the ended
	 * state.
	 */
	boolean isStart = false;
	/**
	 * Passed unchanged to the UnionPay plugin as its mode argument.
	 */
	private String mMode = "00";
	PaymentBean purchaseBean;
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.rush_purchase;
	}

	// 实例化布局文件
	@Override
	protected void initScreen() {
		flashSaleId = getIntent().getStringExtra(RUSH_TIME);
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		mTitle.setText("订单填写");
		
		mExpandInfo = (ExpandTextView) findViewById(R.id.sample1).findViewById(
				R.id.expand_text_view);
		mExpandFee = (ExpandTextView) findViewById(R.id.sample2).findViewById(
				R.id.expand_text_view);
		mProName = (TextView) findViewById(R.id.pro_name);
		useTimeName = (TextView) findViewById(R.id.use_time_name);
		useTime = (TextView) findViewById(R.id.use_time);
		useNumbName = (TextView) findViewById(R.id.use_numb_name);
		useNumb = (TextView) findViewById(R.id.use_numb);
		contactsName = (EditText) findViewById(R.id.contacts_name);
		contactsMobile = (EditText) findViewById(R.id.mobile);
		mExplain = (TextView) findViewById(R.id.pro_explain);
		
		downTimeTitle = (TextView) findViewById(R.id.down_time_name);
		mDownTimeDay = (TextView) findViewById(R.id.down_time_day);
		mDownTimeH = (TextView) findViewById(R.id.down_time_h);
		mDownTimeM = (TextView) findViewById(R.id.down_time_m);
		mDownTimeS = (TextView) findViewById(R.id.down_time_s);
		
		mTimeD = (TextView) findViewById(R.id.time_d_name);
		 mTimeH = (TextView) findViewById(R.id.time_h_name);
		 mTimeM = (TextView) findViewById(R.id.time_m_name);
		 mTimeS = (TextView) findViewById(R.id.time_s_name);
		mSubmit = (Button) findViewById(R.id.rush_purchase_submit);
		
		allPrice = (TextView) findViewById(R.id.pay_total);
		
		// Server time strings must match this pattern, or updateRushView gets a ParseException.
		dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// Requested last, after every view is bound, because the response callback writes into
		// those views.
		getFlashSaleData();
	}

	/**
	 * 获取抢购的数据
	 */
	private void getFlashSaleData() {
		RequestParams rp = new RequestParams();
		rp.put("flashSaleID", flashSaleId);
		HttpClient.getInstance().post("sale/FlashSaleInfo.aspx?", rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						flashSaleInfo = FlashSaleInfo.getFlashSaleInfo(response
								.toString());

						// The view is filled only when the response parses and has a non-empty
						// startDate; otherwise the layout keeps its defaults.
						if (flashSaleInfo != null) {
							if (!TextUtils.isEmpty(flashSaleInfo.startDate)) {
								updateRushView(flashSaleInfo);
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}

					public void onStart() {
						super.onStart();
						showLoadingDialog("正在加载资源....");
					};

					public void onFinish() {
						dismissLoadingDialog();
						super.onFinish();
					};
				});
	}

	// 定义当前类所包含控件的点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.rush_purchase_submit == v.getId()) {
			// Submission happens only after checkData passes.
			if (checkData()) {
				MobclickAgent.onEvent(this, "rush_purchase_submit");
				subMintRushData();
			}
		} else if (R.id.backs == v.getId()) {
			onBackPressed();
		}
	}

	/**
	 * 提交数据到服务器
	 */
	private void subMintRushData() {
		RequestParams rp = new RequestParams();
		// Requires flashSaleInfo loaded by getFlashSaleData. buyCount is the text of useNumb,
		// which updateRushView sets to "1".
		rp.put("productID", flashSaleInfo.proID);
		rp.put("proName", mProName.getText().toString().trim());
		rp.put("productType", String.valueOf(flashSaleInfo.catelogID));
		rp.put("flashSaleID", flashSaleId);
		rp.put("useDate", useTime.getText().toString().trim());
		rp.put("buyCount", useNumb.getText().toString().trim());
		rp.put("contact", contactsName.getText().toString().trim());
		rp.put("mobile", contactsMobile.getText().toString().trim());
		rp.put("remark", "");
		rp.put("price", flashSaleInfo.price);
		// userID is sent only when a stored user id exists; otherwise the order goes without one.
		if (!Util.isEmpty(UserData.getUserID(this))) {
			rp.put("userID", UserData.getUserID(this));
		}
		HttpClient.getInstance().post("sale/SaleOrderSubmit.aspx?", rp,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						Log.d("-------------", response.toString());
						orderSubmit = OrderSubmit.getOrderSubmit(response
								.toString());
						// Only result 0 counts as success and chains to the payment request; any
						// other result, or a response that does not parse, shows the failure
						// toast.
						if (orderSubmit != null && orderSubmit.result == 0) {
							requestPurchease();
						} else {
							showCustomToast("订单提交失败！");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog("正在加载资源....");
					}

					@Override
					public void onFinish() {
						dismissLoadingDialog();
						super.onFinish();
					}
				});
	}

	/**
	 * 调用支付接口
	 */
	private void requestPurchease() {
		RequestParams rp = new RequestParams();
		// The payment request uses the order number, name and total returned by the server, not
		// the locally shown price.
		rp.put("orderNo", orderSubmit.orderNO);
		rp.put("proName", orderSubmit.proName);
		rp.put("totalSum", orderSubmit.payTotal);
		HttpClient.getInstance().post("payment/API_v1_purchase.aspx", rp,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						purchaseBean = PaymentBean.getPaymentBean(response
								.toString());
						if (purchaseBean != null && purchaseBean.result == 0) {
							// respCode "00" with a non-empty tn launches the plugin, and "22"
							// shows a duplicate-order message; any other code ends silently.
							if (purchaseBean.respCode.equals("00")
									&& (!TextUtils.isEmpty(purchaseBean.tn) && purchaseBean.tn.length() > 0)) {
								doStartUnionPayPlugin(
										RushPurchaseActivity.this,
										purchaseBean.tn, mMode);
							} else if (purchaseBean.respCode.equals("22")) {
								showCustomToast("重复提交订单,请重新提交订单支付.");
							}

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Logs an analytics event and then starts the plugin, whose result comes back through
	 * onActivityResult.
	 */
	public void doStartUnionPayPlugin(Activity mActivity, String tn, String mode) {
		MobclickAgent.onEvent(this, "rush_purchase_buy_num");
		UPPayAssistEx.startPayByJAR(mActivity, PayActivity.class, null, null,
				tn, mode);
	}

	// 获取银联返回后的结果并根据返回值 跳转到相应的返回界面
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked: any returning activity that supplies data is
		// handled here, and null data returns without navigating.
		if (data == null) {
			return;
		}
		// Matching is case-insensitive. "fail" and "cancel" both open the failure page, and any
		// other value does nothing.
		String str = data.getExtras().getString("pay_result");

		// 支付成功
		if (str.equalsIgnoreCase("success")) {
			Bundle b = new Bundle();
			b.putSerializable("order_submit", orderSubmit);
			Intent intent = new Intent(this, PaymentSuccessActivity.class);
			intent.putExtras(b);
			startActivity(intent);
		}
		// 支付失败
		else if (str.equalsIgnoreCase("fail")) {
			Bundle b = new Bundle();
			b.putSerializable("order_submit", orderSubmit);
			Intent intent = new Intent(this, PaymentFailActivity.class);
			intent.putExtras(b);
			startActivity(intent);
		}
		// 取消支付
		else if (str.equalsIgnoreCase("cancel")) {
			Bundle b = new Bundle();
			b.putSerializable("order_submit", orderSubmit);
			Intent intent = new Intent(this, PaymentFailActivity.class);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	/**
	 * 验证数据
	 */
	private boolean checkData() {
		// The name is checked before the mobile number, so only the first empty field gets a
		// toast; because of trim, whitespace-only input counts as empty.
		boolean valid = false;
		if (TextUtils.isEmpty(contactsName.getText().toString().trim())) {
			showCustomToast("联系人姓名不能为空");
		} else if (TextUtils.isEmpty(contactsMobile.getText().toString().trim())) {
			showCustomToast("手机号码不能为空");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 更新界面
	 * 
	 * @param info
	 * */
	private void updateRushView(FlashSaleInfo info) {
		try {
			Date serverTime = dff.parse(info.serverTime);
			Date startTime = dff.parse(info.startDate);
			Date endTime = dff.parse(info.endDate);
			// E.g. server 10:00:00 and start 10:05:00 give noStartLong = 300000, a five-minute
			// countdown to the start. Server 10:10, start 10:05 and end 11:00 give -300000 and
			// 3000000, which means the sale is in progress. When noStartLong or isEndLong is
			// exactly 0, no branch matches and only the fields below are filled.
			long noStartLong = startTime.getTime() - serverTime.getTime();
			long isEndLong = endTime.getTime() - serverTime.getTime();
			if (noStartLong > 0) {
				notStart = true;
				downTimeTitle.setText("距开抢");
				// Durations come from server time, so the device clock does not change the
				// countdown length.
				mRushCount = new MyCount(noStartLong, 1000);
				mRushCount.start();
			} else if (noStartLong < 0 && isEndLong > 0) {
				isStart = true;
				// Stock must be above zero for submit to be enabled.
				if (info.qty > 0) {
					mSubmit.setText("立即抢购");
					downTimeTitle.setText("距结束");
					mSubmit.setEnabled(true);
					mRushCount = new MyCount(isEndLong, 1000);
					mRushCount.start();
				} else {
					downTimeTitle.setText("已抢光");
					mSubmit.setText("已抢光");
					mSubmit.setEnabled(false);
				}
			} else if (isEndLong < 0) {
				downTimeTitle.setText("已结束");
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		mProName.setText(info.proName);
		useTime.setText(info.useDate);
		useNumb.setText("1");
		// catelogID selects the labels: 1, 21 and 25 use date-of-use wording, 2 uses check-in date
		// and room count, and any other id keeps the layout text. The same id is sent as
		// productType on submit.
		if (info.catelogID == 1) {
			useTimeName.setText("游玩日期");
			useNumbName.setText("购买数量");
		} else if (info.catelogID == 21) {
			useTimeName.setText("出游日期");
			useNumbName.setText("购买数量");
		} else if (info.catelogID == 25) {
			useTimeName.setText("出游日期");
			useNumbName.setText("购买数量");
		} else if (info.catelogID == 2) {
			useTimeName.setText("入住日期");
			useNumbName.setText("入住间数");
		}
		mExplain.setText(info.flashSaleInfo);
		mExpandInfo.setText(info.proInfo);
		mExpandFee.setText(info.feeDes);
		
		allPrice.setText("订单总额："+"￥"+info.price);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks and finish callbacks from writing to views after destroy.
		if (mRushCount != null)
			mRushCount.cancel();
		super.onDestroy();
	}

	/**
	 * Countdown shown in the day, hour, minute and second views; built with a 1000 ms interval, so
	 * onTick runs about once a second.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			// At the end of the pre-start countdown, submit is enabled and a new timer of end
			// minus start is chained, e.g. start 10:05 and end 11:00 give 3300000 ms. isStart
			// stays false, so that chained timer's finish falls to the final else branch, which
			// shows the same ended state.
			if (notStart) {
				downTimeTitle.setText("距结束");
				mSubmit.setEnabled(true);
				notStart = false;
				try {
					Date startDate = dff.parse(flashSaleInfo.startDate);
					Date endDate = dff.parse(flashSaleInfo.endDate);
					long mQty = endDate.getTime() - startDate.getTime();
					mRushCount = new MyCount(mQty, 1000);
					mRushCount.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (isStart) {
				downTimeTitle.setText("已结束");
				mSubmit.setEnabled(false);
				mDownTimeDay.setText("");
				mDownTimeH.setText("");
				mDownTimeM.setText("");
				mDownTimeS.setText("");
				mTimeD.setVisibility(View.GONE);
				mTimeH.setVisibility(View.GONE);
				mTimeM.setVisibility(View.GONE);
				mTimeS.setVisibility(View.GONE);
			} else {
				downTimeTitle.setText("已结束");
				mSubmit.setEnabled(false);
				mDownTimeDay.setText("");
				mDownTimeH.setText("");
				mDownTimeM.setText("");
				mDownTimeS.setText("");
				mTimeD.setVisibility(View.GONE);
				mTimeH.setVisibility(View.GONE);
				mTimeM.setVisibility(View.GONE);
				mTimeS.setVisibility(View.GONE);
				
			}
		}

		public void onTick(long millisUntilFinished) {
			// 每秒执行一次
			long mDay = millisUntilFinished / (24 * 60 * 60 * 1000);
			long mH = millisUntilFinished / (60 * 60 * 1000) - mDay * 24;
			long mM = millisUntilFinished / (60 * 1000) - mDay * 24 * 60 - mH
					* 60;
			long mS = millisUntilFinished / 1000 - mDay * 24 * 60 * 60 - mH * 60
					* 60 - mM * 60;

			mDownTimeDay.setText(String.valueOf(mDay));
			mDownTimeH.setText(String.valueOf(mH));
			mDownTimeM.setText(String.valueOf(mM));
			mDownTimeS.setText(String.valueOf(mS));
			// The unit labels are shown on each tick and hidden again in onFinish's ended
			// branches.
			mTimeD.setVisibility(View.VISIBLE);
			mTimeH.setVisibility(View.VISIBLE);
			mTimeM.setVisibility(View.VISIBLE);
			mTimeS.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * No title-bar setup here; the header text is set in initScreen.
	 */
	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initOnClicker() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

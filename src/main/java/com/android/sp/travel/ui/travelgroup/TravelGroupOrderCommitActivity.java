/*
 * Drives the order form for a group tour: initData reads the detail bean and an optional date
 * index ("ps") from the launching Intent, initView fills the product, date, prices and insurance
 * line, and every counter, date or insurance change recomputes the total through
 * updateInsurancePice and the price helpers. Adult and child counts live twice, in manNum/kidNum
 * and in the mMan/mKid texts, and all price helpers parse the texts, so the buttons must keep both
 * in step. On buy, after checkData, a date whose isConfirm is set hands the order to
 * TravelGroupOrderConfirmActivity; otherwise requestDate posts the order, requestPurchease asks
 * for a payment number, and the UnionPay plugin is started with it. onActivityResult either copies
 * a picked contact's name or routes the payment result to the success or fail screen.
 */
package com.android.sp.travel.ui.travelgroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.ContactsBean;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.bean.PaymentBean;
import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.List;

import org.json.JSONObject;

public class TravelGroupOrderCommitActivity extends TravelActivity {

	private TextView mTitle;
	/**
	 * Index into mDetailBean.mDataItems of the chosen departure date; -1 when the Intent has no
	 * "ps" extra, updated by onItemClick and read by groupItemHolder to mark the checked row.
	 */
	private int mGroupPostion = 0;
	private TextView mProName;
	private TextView mTravelData;
	private Button mAddCantants;
	private TextView mInsurance,baoxian;
	private TextView mManPrice;
	private TextView mKidPrice;
	private TextView mMan;
	private TextView mKid;
	private TextView mInsuranceName;
	private CheckBox mInsuranceBuy;
	/**
	 * Per-person insurance price taken from the first insurance entry; stays 0 when the list is
	 * empty, which makes every insurance fee 0.
	 */
	private int insurancePice = 0;
	Button manAdd, manCut, kidAdd, kidCut;
	private TextView mAllMoney;
	NetworkImageView proImage;
	private EditText mName;
	private EditText mPhone;
	private EditText mEmail;
	private EditText mRemark;
	private CheckBox mNoticeCheckBox;
	/**
	 * Copied from the selected date; true routes buy to the confirm screen, false submits and pays
	 * directly.
	 */
	private boolean isConfirm;
	OrderSubmit orderSubmit;
	PaymentBean purchaseBean;
	/**
	 * Passed unchanged as the mode argument of UPPayAssistEx.startPayByJAR.
	 */
	private String mMode = "00";

	private Dialog dialog;
	private ListView mDateListView;
	/**
	 * First entry of insuranceList, null when there is none; insurance fields are only sent when
	 * this is non-null and the box is checked.
	 */
	private TravelGroupDetailBean.insuranceData inData;
	/**
	 * Currently selected date; null until initData or initView picks one.
	 */
	private TravelGroupDetailBean.travelData mTrData;
	private LayoutInflater inflater;
	private TravelGroupDetailBean mDetailBean;
	private groupDataAdapter mGroupAdapter;
	@Override
	protected void initAnim() {

	}

	@Override
	protected void initData() {
		mDetailBean = (TravelGroupDetailBean) getIntent().getSerializableExtra(
				TravelGroupDetailBean.GROUP_BEAN);
		// A missing "ps" yields -1, leaving mTrData null so initView falls back to the first date.
		mGroupPostion = getIntent().getIntExtra("ps", -1);
		if (mGroupPostion >= 0) {
			mTrData = mDetailBean.mDataItems.get(mGroupPostion);
		}

		// Runs after mTrData is set so initView can use it or replace it with the first date.
		initView();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.travel_group_order_commit;
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void initOnClicker() {

	}

	private void initView() {
		mTitle = (TextView) this
				.findViewById(R.id.header_tv_text_content);
		mTitle.setText("订单提交");
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAllMoney = (TextView) this
				.findViewById(R.id.travel_group_commit_allmonay);
		manAdd = (Button) this.findViewById(R.id.man_count_add);
		manCut = (Button) this.findViewById(R.id.man_count_cut);
		kidAdd = (Button) this.findViewById(R.id.kid_count_add);
		kidCut = (Button) this.findViewById(R.id.kid_count_cut);
		proImage = (com.android.volley.toolbox.NetworkImageView) this
				.findViewById(R.id.pro_img);
		mTravelData = (TextView) this
				.findViewById(R.id.travel_group_commit_data);
		mMan = (TextView) this.findViewById(R.id.travel_group_commit_man);
		mKid = (TextView) this.findViewById(R.id.travel_group_commit_kid);
		mInsurance = (TextView) this
				.findViewById(R.id.travel_group_commit_insurance);
		mAddCantants = (Button) this
				.findViewById(R.id.travel_group_commit_add);
		mProName = (TextView) this.findViewById(R.id.travel_group_commit_titel);
		mManPrice = (TextView) this
				.findViewById(R.id.travel_group_commit_man_price);
		mKidPrice = (TextView) this
				.findViewById(R.id.travel_group_commit_kid_price);
		mInsuranceName = (TextView) this
				.findViewById(R.id.travel_group_order_commit);
		mInsuranceBuy = (CheckBox) this
				.findViewById(R.id.travel_group_order_commit_insurance_ck);
		// Checked shows getPrice, which adds the insurance fees because the box is already checked
		// when it runs; unchecked shows the base price only. Both read mTrData.
		mInsuranceBuy
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mAllMoney.setText("￥"
									+ String.valueOf(getPrice(mTrData)));
						} else {
							mAllMoney.setText("￥"
									+ String.valueOf(getAllPrice(mTrData)));
						}
					}
				});
		if (mDetailBean != null) {
			mProName.setText(mDetailBean.productName);
			if (mDetailBean.insuranceList.size() > 0) {
				inData = mDetailBean.insuranceList.get(0);
				mInsuranceName.setText(inData.insuranceName);
				// Integer.valueOf throws NumberFormatException if the price text is not a plain
				// integer.
				insurancePice = Integer.valueOf(inData.insurancePrice);
			}

			if (mDetailBean.mDataItems.size() > 0) {
				// No date came from the Intent, so the first date becomes the selection.
				if (mTrData == null) {
					TravelGroupDetailBean.travelData tData = mDetailBean.mDataItems
							.get(0);
					mTrData = tData;
				}
				mTravelData.setText(new StringBuilder(String
						.valueOf(mTrData.day)).append("  ")
						.append(mTrData.week).toString());
				mManPrice.setText("￥" + mTrData.price + "/人");
				mKidPrice.setText("￥" + mTrData.childPrice + "/人");
				isConfirm = mTrData.isConfirm;
				// Besides the insurance label this also refreshes date, unit prices, isConfirm and
				// the total.
				updateInsurancePice(mTrData);
			}

			if (mDetailBean.mImageUrls.size() > 0) {
				proImage.setImageUrl(mDetailBean.mImageUrls.get(0).toString(),
						UILApplication.getInstance().getImageLoader());
			}
		}
		// The counters start from the layout's text, while manNum and kidNum start at 1 and 0;
		// adults cannot go below 1 nor children below 0, so the matching minus button starts
		// disabled.
		if (Integer.valueOf(mMan.getText().toString().trim()) == 1) {
			manCut.setEnabled(false);
		}
		if (Integer.valueOf(mKid.getText().toString().trim()) == 0) {
			kidCut.setEnabled(false);
		}

		mName = (EditText) this
				.findViewById(R.id.travel_group_commit_contacts_name);
		mPhone = (EditText) this
				.findViewById(R.id.travel_group_commit_contacts_phone);
		mEmail = (EditText) this
				.findViewById(R.id.travel_group_commit_contacts_email);
		mRemark = (EditText) this
				.findViewById(R.id.travel_group_commit_contacts_remark);
		mNoticeCheckBox = (CheckBox) this
				.findViewById(R.id.travel_group_order_commit_notice_ck);
		baoxian = (TextView) this.findViewById(R.id.travel_group_order_commit_notice_info);
		// Built as HTML so Html.fromHtml can colour the terms part of the notice.
		StringBuffer sb=new StringBuffer();
		sb.append("点击去支付表示阅读并同意");
		sb.append("<font color=#fe5923>预订须知和重要条款</font>");
		baoxian.setText(Html.fromHtml(sb.toString()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.travel_group_commit_buy == v.getId()) {
			if (checkData()) {
				Intent intent = new Intent();
				MobclickAgent.onEvent(this, "travel_group_submit");
				// The Intent carries every form field so the confirm screen can submit the order
				// itself; "HWZT02" here contrasts with "HWZT01" sent by requestDate.
				if (isConfirm) {
					intent.setClass(this,
							TravelGroupOrderConfirmActivity.class);
					intent.putExtra("order_confirm_type","HWZT02");
					intent.putExtra("adultCount", mMan.getText().toString()
							.trim());
					intent.putExtra("kidCount", mKid.getText().toString()
							.trim());
					intent.putExtra("contact", mName.getText().toString()
							.trim());
					intent.putExtra("mobile", mPhone.getText().toString()
							.trim());
					intent.putExtra("email", mEmail.getText().toString().trim());
					intent.putExtra("remark", mRemark.getText().toString()
							.trim());
					// The date's day value is sent under the key inHotelTime.
					intent.putExtra("inHotelTime", mTrData.day);
					intent.putExtra("price",
							String.valueOf(getAllPrice(mTrData)));
					// Fee is count times unit price: 2 adults, 1 child at 20 gives insuranceFee
					// "60" and insuranceQty "3"; without insurance all three are "0".
					if (mInsuranceBuy.isChecked() && inData != null) {
						intent.putExtra("insuranceID", inData.insuranceID);

						intent.putExtra("insuranceFee",
								String.valueOf(getAllFeature()));
						intent.putExtra("insuranceQty",
								String.valueOf(getAllPeople()));
					} else {
						intent.putExtra("insuranceID", String.valueOf(0));

						intent.putExtra("insuranceFee", String.valueOf(0));
						intent.putExtra("insuranceQty", String.valueOf(0));
					}
					intent.putExtra(TravelGroupDetailBean.GROUP_BEAN,
							mDetailBean);
					startActivity(intent);
				} else {
					requestDate();
				}

			}
		} else if (R.id.travel_group_order_commit_insurance == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, TravelGroupInsuranceActivity.class);
			intent.putExtra("insuranceData_bean", inData);
			startActivity(intent);
		} else if (R.id.travel_group_order_commit_notice_info == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, TravelGroupNoticeActivity.class);
			intent.putExtra(TravelGroupDetailBean.GROUP_BEAN, mDetailBean);
			startActivity(intent);
		} else if (R.id.travel_group_commit_add == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, TravelGroupContactsActivity.class);
			startActivityForResult(intent, 1); // 选中的联系人由 onActivityResult 填入订单
		} else if (R.id.travel_group_commit_data_layout == v.getId()) {
			// A new dialog and adapter are built on each tap; this activity receives the item
			// click, and single choice mode lets bindData show the current date as checked.
			dialog = new Dialog(this, R.style.Trdialog);
			mGroupAdapter = new groupDataAdapter(this, mDetailBean.mDataItems);
			View view = inflater.inflate(R.layout.hotel_price_setting, null);
			TextView title = (TextView) view
					.findViewById(R.id.dialog_list_titel);
			title.setText("选择出团日期");
			mDateListView = (ListView) view.findViewById(R.id.dialog_list_list);
			mDateListView.setOnItemClickListener(this);
			mDateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mDateListView.setAdapter(mGroupAdapter);
			mGroupAdapter.notifyDataSetChanged();
			dialog.setContentView(view);
			dialog.show();
		} else if (v.getId() == R.id.man_count_cut) {
			// Example: going from 2 to 1 disables minus and enables plus; going from 5 to 4 leaves
			// both enabled.
			manNum--;
			mMan.setText(String.valueOf(manNum));

			if (manNum <= 1) {
				manCut.setEnabled(false);
				manAdd.setEnabled(true);
			} else {
				if (manNum > 1 && manNum < MAX_NUM) {
					manCut.setEnabled(true);
					manAdd.setEnabled(true);
				}
			}
			// Recomputes label and total; with no selected date the first date's prices are used.
			if (mTrData != null) {
				updateInsurancePice(mTrData);
			} else {
				updateInsurancePice(mDetailBean.mDataItems.get(0));
			}
		} else if (v.getId() == R.id.man_count_add) {
			// Reaching MAX_NUM (5) disables plus; counts from 2 to 4 keep both buttons enabled.
			manNum++;
			mMan.setText(String.valueOf(manNum));

			if (manNum >= MAX_NUM) {
				manCut.setEnabled(true);
				manAdd.setEnabled(false);
			} else {
				if (manNum > 1 && manNum < MAX_NUM) {
					manCut.setEnabled(true);
					manAdd.setEnabled(true);
				}
			}
			if (mTrData != null) {
				updateInsurancePice(mTrData);
			} else {
				updateInsurancePice(mDetailBean.mDataItems.get(0));
			}
		} else if (v.getId() == R.id.kid_count_cut) {
			// Children may reach 0, at which point minus is disabled.
			kidNum--;
			mKid.setText(String.valueOf(kidNum));

			if (kidNum <= 0) {
				kidCut.setEnabled(false);
				kidAdd.setEnabled(true);
			} else {
				if (kidNum > 0 && kidNum < MAX_NUM) {
					kidCut.setEnabled(true);
					kidAdd.setEnabled(true);
				}
			}
			if (mTrData != null) {
				updateInsurancePice(mTrData);
			} else {
				updateInsurancePice(mDetailBean.mDataItems.get(0));
			}
		} else if (v.getId() == R.id.kid_count_add) {
			// Same cap as adults: at 5 children the plus button is disabled.
			kidNum++;
			mKid.setText(String.valueOf(kidNum));

			if (kidNum >= MAX_NUM) {
				kidCut.setEnabled(true);
				kidAdd.setEnabled(false);
			} else {
				if (kidNum > 0 && kidNum < MAX_NUM) {
					kidCut.setEnabled(true);
					kidAdd.setEnabled(true);
				}
			}
			if (mTrData != null) {
				updateInsurancePice(mTrData);
			} else {
				updateInsurancePice(mDetailBean.mDataItems.get(0));
			}

		}else if(R.id.backs==v.getId()){
			this.onBackPressed();
		}
	}

	/**
	 * Posts the order directly when the selected date needs no confirm step; success chains into
	 * requestPurchease.
	 */
	private void requestDate() {
		RequestParams re = new RequestParams();
		re.put("productID", mDetailBean.proID);
		re.put("proName", mDetailBean.productName);
		re.put("productType", mDetailBean.proTypeID);
		re.put("inHotelTime", mTrData.day);
		re.put("adultCount", mMan.getText().toString().trim());
		re.put("kidCount", mKid.getText().toString().trim());
		re.put("contact", mName.getText().toString().trim());
		re.put("mobile", mPhone.getText().toString().trim());
		re.put("email", mEmail.getText().toString().trim());
		re.put("remark", mRemark.getText().toString().trim());
		// Price excludes insurance; the insurance fee and quantity are sent as separate fields.
		re.put("price", String.valueOf(getAllPrice(mTrData)));
		if (mInsuranceBuy.isChecked() && inData != null) {
			re.put("insuranceID", inData.insuranceID);
			re.put("insuranceFee", String.valueOf(getAllFeature()));
			re.put("insuranceQty", String.valueOf(getAllPeople()));
		} else {
			re.put("insuranceID", String.valueOf(0));
			re.put("insuranceFee", String.valueOf(0));
			re.put("insuranceQty", String.valueOf(0));
		}
		re.put("confirmState", "HWZT01");
		re.put("proPrice", mDetailBean.memberPrice);
		// userID is only added when a user ID is stored, so anonymous orders omit it.
		if (!Util.isEmpty(UserData.getUserID(TravelGroupOrderCommitActivity.this))) {
			re.put("userID", UserData.getUserID(TravelGroupOrderCommitActivity.this));
		}

		HttpClient.getInstance().post(
				"API_v1_orderGroupSubmit.aspx?", re,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						orderSubmit = OrderSubmit.getOrderSubmit(response
								.toString());
						// Only a parsed response with result 0 continues to payment; orderSubmit
						// is stored first because requestPurchease and the payment result screens
						// read it.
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
						// The loading dialog opens on start and closes in onFinish whether the
						// call succeeded or failed; the purchase request shows none.
						showLoadingDialog("正在提交订单....");
						super.onStart();
					}

					@Override
					public void onFinish() {
						dismissLoadingDialog();
						super.onFinish();
					}

				});
	}

	/**
	 * Reads order number, product name and total from the orderSubmit stored by requestDate, so it
	 * must only run after that succeeded.
	 */
	private void requestPurchease() {
		RequestParams rp = new RequestParams();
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
							// The plugin starts only for respCode "00" with a non-empty tn; "22"
							// shows the duplicate-order message and any other code shows nothing.
							if (purchaseBean.respCode.equals("00")
									&& (!TextUtils
											.isEmpty(purchaseBean.tn) && purchaseBean.tn
											.length() > 0)) {
								doStartUnionPayPlugin(
										TravelGroupOrderCommitActivity.this,
										purchaseBean.tn, mMode);
							} else {
								if (purchaseBean.respCode.equals("22")) {
									showCustomToast("重复提交订单,请重新提交订单支付.");
								}
							}
						} else {
							showCustomToast("提交订单失败！");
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
	 * Logs an analytics event and launches the UnionPay plugin with the payment number; its
	 * outcome comes back through onActivityResult.
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		MobclickAgent.onEvent(this, "travel_group_buy_num");
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				tn, mode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data, such as backing out of the contacts screen, changes nothing.
		if (data == null) {
			return;
		}
		// 常用联系人页选回的联系人：姓名填入联系人一栏
		if (data.hasExtra(TravelGroupAddContactsActivity.CONTACTS_BEAN)) {
			mName.setText(((ContactsBean) data.getSerializableExtra(TravelGroupAddContactsActivity.CONTACTS_BEAN)).name);
			// Returning here keeps a contact pick from being read as a payment result.
			return;
		}
		// "success" opens the success screen, "fail" and "cancel" both open the fail screen, and
		// any other value is ignored; each passes orderSubmit along.
		String payResult = data.getExtras().getString("pay_result");
		if (payResult.equalsIgnoreCase("success")) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("order_submit", orderSubmit);
			Intent intent = new Intent(this, PaymentSuccessActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (payResult.equalsIgnoreCase("fail")) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("order_submit", orderSubmit);
			Intent intent = new Intent(this, PaymentFailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (payResult.equalsIgnoreCase("cancel")) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("order_submit", orderSubmit);
			Intent intent = new Intent(this, PaymentFailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Lists the departure dates in the picker dialog; it shares the activity's inflater and its
	 * mDateList is read directly by onItemClick.
	 */
	class groupDataAdapter extends BaseAdapter {
		private Context mContext;
		private List<TravelGroupDetailBean.travelData> mDateList;

		public groupDataAdapter(
				Context context,
				List<TravelGroupDetailBean.travelData> list) {
			this.mDateList = list;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mDateList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			groupItemHolder holder;
			// Reuses recycled rows by keeping the holder in the view tag, so findViewById runs
			// once per row view.
			if (convertView == null) {
				holder = new groupItemHolder();

				convertView = inflater.inflate(R.layout.hotel_date_list_item,
						null);
				holder.text = (TextView) convertView
						.findViewById(R.id.hotel_date_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (groupItemHolder) convertView.getTag();
			}
			holder.bindData(mDateList.get(position), position);

			return convertView;
		}

	}

	/**
	 * Row view holder; onItemClick checks for this type in the clicked view's tag to know a list
	 * row was hit.
	 */
	class groupItemHolder {
		TextView text;
		CheckBox checkBox;

		public void bindData(TravelGroupDetailBean.travelData data, int position) {

			text.setText(new StringBuilder(String.valueOf(data.day)).append(
					"  ").append(data.week).toString());
			// Only the row at mGroupPostion is checked, so the picker opens with the current date
			// marked.
			if (mGroupPostion == position) {
				mDateListView.setItemChecked(position, true);
			}
		}
	}

	/**
	 * Selects the tapped date, falls back to the first date if the tag is not a row holder,
	 * refreshes prices, and closes the dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		TravelGroupDetailBean.travelData tData = null;
		Object obj = view.getTag();
		if (obj instanceof groupItemHolder) {
			mGroupPostion = position;
			tData = mGroupAdapter.mDateList.get(position);
		}
		if (tData == null) {
			tData = mDetailBean.mDataItems.get(0);
		}
		mTrData = tData;
		updateInsurancePice(tData);
		dialog.dismiss();
	}

	/**
	 * Writes the insurance line as unit price, count and quantity, e.g. 20, 2 adults, 1 child
	 * gives "20元 *3份", then refreshes date, unit prices, isConfirm and total when data is
	 * non-null.
	 */
	private void updateInsurancePice(final TravelGroupDetailBean.travelData data) {

		int man = Integer.valueOf(mMan.getText().toString().trim());
		int kid = Integer.valueOf(mKid.getText().toString().trim());
		mInsurance.setText(new StringBuilder(String.valueOf(insurancePice))
				.append("元 *").append(man + kid).append("份").toString());
		if (data != null) {
			mTravelData.setText(new StringBuilder(String.valueOf(data.day))
					.append("  ").append(data.week).toString());
			mManPrice.setText("￥" + data.price + "/人");
			mKidPrice.setText("￥" + data.childPrice + "/人");
			isConfirm = data.isConfirm;
			mAllMoney.setText("￥" + String.valueOf(getPrice(data)));
		}
	}

	/**
	 * Example: 2 adults at 1000, 1 child at 500 and insurance 20 give 2500 unchecked or 2560
	 * checked.
	 */
	private int getPrice(TravelGroupDetailBean.travelData data) {
		return mInsuranceBuy.isChecked() ? (getAllPrice(data) + getAllFeature())
				: getAllPrice(data);
	}

	private int getAllFeature() {
		return getManFeature() + getkidFeature();
	}

	private int getAllPrice(TravelGroupDetailBean.travelData data) {
		return getManPrice(data) + getKidPrice(data);
	}

	/**
	 * Counts and prices are parsed from text on every call; a non-integer price string throws
	 * NumberFormatException.
	 */
	private int getManPrice(TravelGroupDetailBean.travelData data) {
		int man = Integer.valueOf(mMan.getText().toString().trim());
		return man * Integer.valueOf(data.price);
	}

	private int getKidPrice(TravelGroupDetailBean.travelData data) {
		int kid = Integer.valueOf(mKid.getText().toString().trim());
		return kid * Integer.valueOf(data.childPrice);
	}

	private int getManFeature() {
		int man = Integer.valueOf(mMan.getText().toString().trim());
		return man * insurancePice;
	}

	private int getkidFeature() {
		int kid = Integer.valueOf(mKid.getText().toString().trim());
		return kid * insurancePice;
	}

	/**
	 * Total travellers, sent as the insurance quantity.
	 */
	private int getAllPeople() {
		int kid = Integer.valueOf(mKid.getText().toString().trim());
		int man = Integer.valueOf(mMan.getText().toString().trim());
		int tmp = kid + man;
		return tmp;
	}

	/**
	 * Upper bound for each count separately; manNum and kidNum must match the counter texts, which
	 * are set from them on each tap.
	 */
	int MAX_NUM = 5;
	int manNum = 1;
	int kidNum = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// Starts and ends the analytics session with the activity's visible lifetime.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Checks date text, contact name, phone presence, then phone format in that order; the first
	 * failure shows its toast and returns false. Email and remark are not checked.
	 */
	private boolean checkData() {
		if (Util.isEmpty(mTravelData.getText().toString())) {
			showCustomToast("请选择出行日期");
			return false;
		}
		if (Util.isEmpty(mName.getText().toString())) {
			showCustomToast("请输入联系人姓名");
			return false;
		}
		if (Util.isEmpty(mPhone.getText().toString())) {
			showCustomToast("请输入联系人手机号码");
			return false;
		}
		if (!Util.isMobileNO(mPhone.getText().toString())) {
			showCustomToast("请输入正确的手机号码");
			return false;
		}
		return true;
	}
}

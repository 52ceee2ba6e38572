/*
 * Lets the user choose a room type, a room count and stay dates for one vacation product, shows
 * the order total, and then either opens a confirmation screen or submits the order and starts
 * UnionPay payment. initScreen builds the views, and showUpdateView takes or creates the date
 * search and calls doSearch. When doSearch succeeds, it stores mInfoBean, feeds the room-type
 * adapter and calls updateView to price the first room type. On Buy, checkData runs first. If any
 * night price of the selected room is marked isConfirm, the form goes to
 * VacationOrderConfirmActivity; otherwise requestDate posts the order, requestPurchease fetches a
 * payment number, and the plugin's result comes back through onActivityResult. The handlers share
 * the selected indexes, isConfirm, mInfoBean and the total text in mAllMoney, which requestDate
 * parses back into a price.
 */
package com.android.sp.travel.ui.vacation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.bean.PaymentBean;
import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.bean.VacationInfoBean.houseItem;
import com.android.sp.travel.bean.VacationInfoBean.housePrice;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.common.TravelCalendarActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class VacationOrderCommitActivity extends TravelActivity {
	private ImageButton mBack;
	private TextView mTitel;// 标题
	private TextView mHouseTypeSetting;// 房型
	private TextView mDataSettings;// 时间
	private TextView mHouseNum;// 房间数目
	private EditText mOtherRequest;
	private EditText mContacts;// 联系人
	private EditText mContactsNum;// 电话
	private TextView mAllMoney;// 总价

	private Button mBuy;// 购买
	private Dialog dialog;
	private Calendar mCalendar;
	private LayoutInflater inflater;
	private dataItemAdapter mAdapter;
	private houseItemAdapter mHouseAdapter;
	private ListView mDateListView;
	private ListView mHouseListView;
	private String mProductID;
	public HotelMainSearch mSearch;
	private int mScreenWidth;
	private TextView mTitle;
	OrderSubmit orderSubmit;
	PaymentBean purchaseBean;
	/**
	 * Zero-based row index in the room-count list; the count shown is always this index plus one.
	 */
	private int mPostion = 0;
	/**
	 * Index into mInfoBean.mHouseItems of the chosen room type; it is also used to highlight the
	 * row in the room-type dialog.
	 */
	private int mHousePostion = 0;
	/**
	 * Default stay built by initDates; once assigned, mSearch.selectedDates refers to this same
	 * list object.
	 */
	private List<Date> dates = new ArrayList<Date>();
	/**
	 * Passed unchanged as the mode argument when the UnionPay plugin is started.
	 */
	private String mMode = "00"; // 银联方式
	/**
	 * Intent extra key under which the chosen houseItem is handed to the confirmation screen.
	 */
	public static final String VACATION_HOUSEITME = "vacation_house_item";

	@Override
	protected void initScreen() {

		// Product ID from the launching intent; doSearch sends it with every product-info request.
		mProductID = getIntent().getStringExtra(
				VacationInfoBean.VACATION_PRODUCTID);
		mCalendar = Calendar.getInstance();
		// initView must run before showUpdateView, which writes the date label and then starts a
		// fetch whose callback updates the other views.
		initView();
		Display mDisplay = getWindowManager().getDefaultDisplay();
		// Read before showUpdateView because doSearch sends this width as its pixels parameter.
		mScreenWidth = mDisplay.getWidth();
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		mTitle.setText("订单提交");
		showUpdateView(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // umeng
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // umeng
	}

	protected void initAnim() {

	}

	protected void initTitleBar() {

	}

	protected void initOnClicker() {

	}

	protected int initPageLayoutID() {
		return R.layout.vacation_order_info;
	}

	/**
	 * Builds a two-date stay by parsing, with the pattern yyyy-MM-dd, the strings that
	 * Util.getTimeAddOneDay and getTimeAddTwoDay derive from mCalendar. If parsing throws, the
	 * trace is printed and the list keeps only the dates parsed before the failure.
	 */
	private void initDates() {
		dates.clear();
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt = myFmt.parse(Util.getTimeAddOneDay(mCalendar));
			dates.add(dt);
			Date dts = myFmt.parse(Util.getTimeAddTwoDay(mCalendar));
			dates.add(dts);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The search's old list is emptied before its reference is replaced by the shared dates
		// list.
		mSearch.selectedDates.clear();
		mSearch.selectedDates = dates;

	}

	private void initView() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The count rows come from a string array, but onItemClick sets the count from the row
		// position, not from the row's text.
		mAdapter = new dataItemAdapter(this, Arrays.asList(getResources()
				.getStringArray(R.array.hotel_house_number)));
		mHouseAdapter = new houseItemAdapter(this);
		mTitel = (TextView) findViewById(R.id.vacation_order_commit_titel);
		mHouseTypeSetting = (TextView) findViewById(R.id.vacation_order_commit_houseType);
		mBack = (ImageButton) findViewById(R.id.backs);
		// Only Back and Buy get listeners here; onClick also compares against other views and ids
		// that must be wired elsewhere.
		mBack.setOnClickListener(this);
		mDataSettings = (TextView) findViewById(R.id.vacation_order_commit_data);
		mHouseNum = (TextView) findViewById(R.id.vacation_order_commit_houseNum);
		mOtherRequest = (EditText) findViewById(R.id.vacation_order_commit_addRequest);
		mContacts = (EditText) findViewById(R.id.vacation_order_commit_contacts_name);
		mContactsNum = (EditText) findViewById(R.id.vacation_order_commit_contacts_num);
		mAllMoney = (TextView) findViewById(R.id.vacation_order_commit_allmonay);
		mBuy = (Button) findViewById(R.id.vacation_order_commit_buy);
		mBuy.setOnClickListener(this);
	}

	/**
	 * True when any night price of the selected room type has isConfirm set; it decides whether
	 * Buy opens the confirmation screen or submits directly.
	 */
	private boolean isConfirm;

	/**
	 * Reprices the order with the first room type. The night price strings are summed as
	 * BigDecimal and multiplied by the room count. Example: prices "300" and "320" with count "2"
	 * give 620 × 2 = 1240, shown as 订单总额：￥1240.
	 */
	private void updateView() {
		mAllNightPrice = BigDecimal.ZERO;
		// Reset so that the index used by Buy and requestDate matches the room type named in the
		// view.
		mHousePostion = 0; // the room shown below is the one ordered
		isConfirm = false;
		mTitel.setText(mInfoBean.productName);
		if (mInfoBean.mHouseItems.size() > 0) {
			mHouseTypeSetting.setText(mInfoBean.mHouseItems.get(0).houseName);
			for (int i = 0; i < mInfoBean.mHouseItems.get(0).mPrices.size(); i++) {
				housePrice Price = mInfoBean.mHouseItems.get(0).mPrices.get(i);
				mAllNightPrice = mAllNightPrice.add(new BigDecimal(Price.price));
			}
		} else {
			mHouseTypeSetting.setText("");
		}
		// Second pass over the same first room type, this time to decide isConfirm; it stops at
		// the first flagged night.
		if (mInfoBean.mHouseItems.size() > 0) {
			mHouseTypeSetting.setText(mInfoBean.mHouseItems.get(0).houseName);
			for (int j = 0; j < mInfoBean.mHouseItems.get(0).mPrices.size(); j++) {
				if (mInfoBean.mHouseItems.get(0).mPrices.get(j).isConfirm) {
					isConfirm = true;
					break;
				}
			}
		}

		// The room-count text must parse as a number, or the BigDecimal constructor throws
		// NumberFormatException.
		mAllMoney
				.setText("订单总额："
						+ "￥"
						+ mAllNightPrice
						.multiply(new BigDecimal(mHouseNum.getText().toString())));
	}

	/**
	 * Checks the contact name, then that the phone is present, then that it is valid. The first
	 * failure shows a toast and returns false; true is returned only when all three pass.
	 */
	private boolean checkData() {
		boolean valid = false;
		if (Util.isEmpty(mContacts.getText().toString().trim())) {
			showCustomToast("联系人不能为空");
		} else if (Util.isEmpty(mContactsNum.getText().toString().trim())) {
			showCustomToast("联系人手机号码不能为空");
		} else if (!Util.isMobileValid(mContactsNum.getText().toString().trim())) {
			showCustomToast("联系人手机号码不符合规则");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Posts the order for the chosen room type, count and contact details. The stay runs from the
	 * first to the last selected date, converted by Util.
	 */
	private void requestDate() {
		RequestParams re = new RequestParams();
		re.put("productID", mInfoBean.proID);
		re.put("proName", mInfoBean.productName);
		re.put("productType", mInfoBean.proTypeID);
		re.put("houseType", mInfoBean.mHouseItems.get(mHousePostion).houseID);
		re.put("houseCount", mHouseNum.getText().toString());
		re.put("contact", mContacts.getText().toString());
		re.put("mobile", mContactsNum.getText().toString());
		re.put("remark", mOtherRequest.getText().toString());
		// The direct path sends HWZT01, while the confirmation path passes HWZT02 as
		// order_confirm_type.
		re.put("confirmState", "HWZT01");
		// The price is cut from the displayed total. The index of the full-width colon plus 2
		// skips the colon and the ￥, so 订单总额：￥1240 yields "1240". This depends on the exact text
		// format set in updateView and onItemClick.
		re.put("price",
				mAllMoney.getText()
						.toString()
						.substring(
								mAllMoney.getText().toString().indexOf("：") + 2)
						.trim());
		re.put("inHotelTime",
				Util.stringTodata(Util.getNowTime(mSearch.selectedDates.get(0))));
		re.put("outHotelTime",
				Util.stringTodata(Util.getNowTime(mSearch.selectedDates
						.get(mSearch.selectedDates.size() - 1))));
		re.put("proPrice", mInfoBean.memberPrice);

		// userID is added only when UserData has a non-empty ID.
		if (!Util.isEmpty(UserData.getUserID(this)))
			re.put("userID", UserData.getUserID(this));

		HttpClient.getInstance().post("API_v1_orderSubmit.aspx?", re,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						orderSubmit = OrderSubmit.getOrderSubmit(response
								.toString());
						// A result of 0 means the order was accepted; only then does
						// requestPurchease run, because it reads fields of orderSubmit.
						if (orderSubmit == null || orderSubmit.result != 0) {
							showCustomToast("订单提交失败！");
						} else {
							requestPurchease();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}

					@Override
					public void onStart() {
						// The loading dialog shown here is dismissed in onFinish.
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
	 * Requests a payment transaction for the order just accepted. It uses the server's orderNO,
	 * proName and payTotal rather than the locally computed total.
	 */
	private void requestPurchease() {
		RequestParams rp = new RequestParams();
		rp.put("orderNo", orderSubmit.orderNO);
		rp.put("proName", orderSubmit.proName);
		rp.put("totalSum", orderSubmit.payTotal);
		HttpClient.getInstance().post(
				"payment/" + "API_v1_purchase.aspx",
				rp,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						purchaseBean = PaymentBean.getPaymentBean(response
								.toString());
						if (purchaseBean != null && purchaseBean.result == 0) {
							// respCode 00 with a non-empty tn starts the plugin, and 22 shows a
							// duplicate-order toast. Any other code or a non-zero result gives no
							// feedback.
							if (purchaseBean.respCode.equals("00")) {
								if (!TextUtils.isEmpty(purchaseBean.tn)) {
									doStartUnionPayPlugin(
											VacationOrderCommitActivity.this,
											purchaseBean.tn, mMode);
								}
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
	 * 银联支付
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// Records an analytics event, then launches the UnionPay plugin with the transaction
		// number and mode. onActivityResult treats every request code other than 2 as a payment
		// result.
		MobclickAgent.onEvent(VacationOrderCommitActivity.this,
				"freestyle_buy_num");
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				tn, mode);
	}

	/**
	 * Request code 2 comes from the calendar, and its data carries a new calendar_search, so
	 * showUpdateView refetches product info for the new dates. Otherwise the pay_result extra is
	 * compared without regard to case. success opens the success screen, while fail and cancel
	 * both open the failure screen, each carrying orderSubmit. Any other value does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 2) {
				showUpdateView(data);
			} else {
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					// 跳转到支付结果成功界面
					Bundle bundle = new Bundle();
					bundle.putSerializable("order_submit", orderSubmit);
					Intent intent = new Intent(this,
							PaymentSuccessActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (str.equalsIgnoreCase("fail")) {
					// 跳转到支付结果失败界面
					Bundle bundle = new Bundle();
					bundle.putSerializable("order_submit", orderSubmit);
					Intent intent = new Intent(this,
							PaymentFailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (str.equalsIgnoreCase("cancel")) {
					// 跳转到支付结果失败界面
					Bundle bundle = new Bundle();
					bundle.putSerializable("order_submit", orderSubmit);
					Intent intent = new Intent(this,
							PaymentFailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each branch matches either a layout id or a field's view, so it fires whether the row or
		// its text view was the one clicked.
		if (R.id.vacation_order_commit_houseNum_layout == v.getId()
				|| mHouseNum == v) {
			// A new dialog is made on each open and kept in dialog so that onItemClick can dismiss
			// it.
			dialog = new Dialog(this, R.style.Trdialog);
			View view = inflater.inflate(R.layout.hotel_price_setting, null);
			TextView title = (TextView) view
					.findViewById(R.id.dialog_list_titel);
			title.setText("选择房间数");

			mDateListView = (ListView) view.findViewById(R.id.dialog_list_list);
			// Both dialog lists report to onItemClick, which tells them apart by the type of the
			// row's tag.
			mDateListView.setOnItemClickListener(this);
			mDateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mDateListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			dialog.setContentView(view);
			dialog.show();
		} else if (mBuy == v) {
			if (checkData()) {
				// Submitting needs loaded product info with at least one room type; without it
				// only a toast is shown.
				if (mInfoBean != null && mInfoBean.mHouseItems.size() > 0) {
					Intent intent = new Intent();
					MobclickAgent.onEvent(this, "freestyle_submit");
					// The confirmation path sends no request here; it passes the current form
					// values, the search, the product bean and the chosen room to the next screen.
					if (isConfirm) {
						intent.setClass(this,
								VacationOrderConfirmActivity.class);
						intent.putExtra("order_confirm_type", "HWZT02");
						intent.putExtra("allPrice", mAllMoney.getText()
								.toString());
						intent.putExtra("reMark", mOtherRequest.getText()
								.toString());
						intent.putExtra("contMan", mContacts.getText()
								.toString());
						intent.putExtra("contPhone", mContactsNum.getText()
								.toString());
						intent.putExtra("houseNumber", mHouseNum.getText()
								.toString());
						intent.putExtra("calendar_search", mSearch);
						intent.putExtra(VacationInfoBean.VACATION_BEAN,
								mInfoBean);
						intent.putExtra(VACATION_HOUSEITME,
								mInfoBean.mHouseItems.get(mHousePostion));
						startActivity(intent);
					} else {
						requestDate();
					}
				} else {
					showCustomToast("该日期暂时不可预订，请看看其他日期");
				}
			}
		} else if (R.id.vacation_order_commit_data_setting == v.getId()
				|| mDataSettings == v) {
			Intent intent = new Intent();
			intent.putExtra("calendar_search", mSearch);
			intent.setClass(this, TravelCalendarActivity.class);
			// Request code 2 is the value onActivityResult uses to recognise the calendar's
			// result.
			startActivityForResult(intent, 2);
		} else if (R.id.vacation_order_commit_houseType_setting == v.getId()
				|| mHouseTypeSetting == v) {
			dialog = new Dialog(this, R.style.Trdialog);
			View view = inflater.inflate(R.layout.hotel_price_setting, null);
			TextView title = (TextView) view
					.findViewById(R.id.dialog_list_titel);
			title.setText("选择房型");

			mHouseListView = (ListView) view.findViewById(R.id.dialog_list_list);
			mHouseListView.setOnItemClickListener(this);
			mHouseListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mHouseListView.setAdapter(mHouseAdapter);
			mHouseAdapter.notifyDataSetChanged();
			dialog.setContentView(view);
			dialog.show();
		} else if (mBack == v) {
			finish();
		}

	}

	/**
	 * Uses the search from the intent, or builds the default two-date stay when there is none. The
	 * label reads first date 至 last date. With no selected dates, now and next stay null and are
	 * still passed to doSearch.
	 */
	private void showUpdateView(Intent intent) {
		mSearch = (HotelMainSearch) intent.getSerializableExtra("calendar_search");
		if (mSearch == null) {
			mSearch = new HotelMainSearch();
			initDates();
		}
		StringBuffer buffer = null;
		String now = null;
		String next = null;
		if (mSearch.selectedDates.size() > 0) {
			buffer = new StringBuffer();
			now = Util.getNowTime(mSearch.selectedDates.get(0));
			buffer.append(now);
			buffer.append("至");
			next = Util.getNowTime(mSearch.selectedDates.get(mSearch.selectedDates.size() - 1));
			buffer.append(next);
			mDataSettings.setText(buffer.toString());
		}

		doSearch(now, next);
	}

	/**
	 * Fetches product info for the stay. On success it replaces mInfoBean, makes the adapter's
	 * list the bean's room list, and calls updateView, which resets the selection to the first
	 * room type.
	 */
	private void doSearch(String now, String next) {
		RequestParams rp = new RequestParams();
		rp.put("productID", mProductID);
		rp.put("pixels", String.valueOf(mScreenWidth));
		rp.put("startDate", Util.stringTodata(now));
		rp.put("endDate", Util.stringTodata(next));
		HttpClient.getInstance().post("API_v1_productInfo.aspx?", rp,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						mInfoBean = VacationInfoBean
								.getVacationInfoBean(response.toString());
						// Empties the adapter's previous list, which was the old bean's room list,
						// before pointing the adapter at the new one.
						mHouseAdapter.mDateList.clear();
						mHouseAdapter.mDateList = mInfoBean.mHouseItems;
						updateView();
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}
				});
	}

	/**
	 * Sum of the first room type's night prices; only updateView sets it.
	 */
	private BigDecimal mAllNightPrice;

	/**
	 * Null until the first doSearch succeeds; onClick and onItemClick check for this before using
	 * it.
	 */
	private VacationInfoBean mInfoBean;

	/**
	 * Updates the count or the room type, depending on which list was tapped, then reprices the
	 * chosen room type with the current count and refreshes isConfirm. Example: two nights at 200
	 * with three rooms gives 400 × 3 = 1200.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Object tag = view.getTag();
		if (tag instanceof ItemHolder) {
			// The count follows the row position; for example, the third row sets the count to 3.
			mPostion = position;
			mHouseNum.setText(String.valueOf(mPostion + 1));

		} else if (tag instanceof houseItemHolder) {
			mHousePostion = position;
			mHouseTypeSetting
					.setText(mInfoBean.mHouseItems.get(position).houseName);
		}
		// With no product data or an out-of-range room index, the dialog is closed and the total
		// is left unchanged.
		if (mInfoBean == null || mInfoBean.mHouseItems.size() <= mHousePostion) {
			dialog.dismiss();
			return;
		}
		BigDecimal totalPrice = BigDecimal.ZERO;
		for (int i = 0; i < mInfoBean.mHouseItems.get(mHousePostion).mPrices
				.size(); i++) {
			housePrice Price = mInfoBean.mHouseItems.get(mHousePostion).mPrices
					.get(i);
			totalPrice = totalPrice.add(new BigDecimal(Price.price));
		}

		// Recomputed for the newly chosen room type so that Buy takes the matching path.
		isConfirm = false;
		for (int i = 0; i < mInfoBean.mHouseItems.get(mHousePostion).mPrices
				.size(); i++) {
			if (mInfoBean.mHouseItems.get(mHousePostion).mPrices.get(i).isConfirm) {
				isConfirm = true;
				break;
			}
		}
		mAllMoney.setText("订单总额："
				+ "￥"
				+ totalPrice
				.multiply(new BigDecimal(mHouseNum.getText().toString())));
		dialog.dismiss();
	}

	/**
	 * Row holder for the room-count list; binding the current row marks it as checked in
	 * mDateListView.
	 */
	class ItemHolder {
		TextView text;
		CheckBox checkBox;

		public void bindData(String name, int position) {
			text.setText(name);
			if (mPostion == position) {
				mDateListView.setItemChecked(position, true);// 当前列表选中
			}
		}
	}

	/**
	 * Row holder for the room-type list; binding the chosen row marks it as checked in
	 * mHouseListView.
	 */
	class houseItemHolder {
		TextView text;
		CheckBox checkBox;

		public void bindData(houseItem item, int position) {
			text.setText(item.houseName);
			if (mHousePostion == position) {
				mHouseListView.setItemChecked(position, true);// 当前列表选中
			}
		}
	}

	class houseItemAdapter extends BaseAdapter {
		/**
		 * Empty until doSearch replaces it with the product's room list.
		 */
		private List<houseItem> mDateList = new ArrayList<houseItem>();
		@SuppressWarnings("unused")
		private Context mContext;

		public houseItemAdapter(Context context) {
			mContext = context;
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
			houseItemHolder holder;
			// A recycled row reuses its holder from the tag; onItemClick depends on this tag type
			// to identify the list.
			if (convertView == null) {
				holder = new houseItemHolder();
				convertView = inflater.inflate(R.layout.hotel_date_list_item,
						null);
				holder.text = (TextView) convertView
						.findViewById(R.id.hotel_date_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (houseItemHolder) convertView.getTag();
			}
			holder.bindData(mDateList.get(position), position);
			return convertView;
		}
	}

	class dataItemAdapter extends BaseAdapter {
		/**
		 * Fixed list of count labels from resources, set once in the constructor.
		 */
		private List<String> mDateList;
		@SuppressWarnings("unused")
		private Context mContext;

		public dataItemAdapter(Context context, List<String> list) {
			mDateList = list;
			mContext = context;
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
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.hotel_date_list_item,
						null);
				holder.text = (TextView) convertView
						.findViewById(R.id.hotel_date_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.bindData(mDateList.get(position), position);
			return convertView;
		}
	}

}

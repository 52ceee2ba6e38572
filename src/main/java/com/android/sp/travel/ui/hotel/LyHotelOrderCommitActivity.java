/*
 * Collects a hotel order before it is submitted: it shows the stay dates, room and price policy,
 * lets the user pick a room count and an arrival time, and checks the contact name and phone. The
 * guarantee type on the price policy (danBaoType) drives almost everything. It decides whether the
 * arrival-time row is shown, which notice text and button label appear, and which activity the
 * order goes to next. The nightly prices are summed once in initView into mAllNightPrice and
 * mFirstDayPirce. Every later total, deposit and notice multiplies one of those by the room count
 * parsed back from the mHouseNum text. Room-count and arrival-time picks arrive through the shared
 * onItemClick and are told apart by the tag type of the clicked row.
 */
package com.android.sp.travel.ui.hotel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelItemLy;
import com.android.sp.travel.bean.HotelItemRoomLy;
import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.ItmeTextAdapter;
import com.android.sp.travel.ui.view.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/*
 * 酒店订单填写
 */

public class LyHotelOrderCommitActivity extends TravelActivity {
	private TextView mTitle; // 头部标题
	private ListView mDateListView; // 弹窗列表
	private TextView mDate; // 日期
	private TextView mHouseNum; // 房间数
	private TextView mHouseType; // 房型描述
	private TextView mDanbaoText;
	private EditText mContacts; // 联系人
	private EditText mContactsNum; // 联系人号码
	private TextView mAllMoney; // 总额
	private ImageButton mBack; // 返回
	private Button mBuy; // 下一步
	private TextView mTitel; // 标题
	private LayoutInflater inflater;
	/**
	 * Backs the room-count dialog; its rows come from the hotel_house_number string array, so the
	 * chosen row index plus one is the room count.
	 */
	private dataItemAdapter mAdapter;

	/**
	 * Nights of the stay: the selected dates include the checkout day, so three dates give two
	 * nights.
	 */
	private int mLiveDayCount;
	// 日历搜素
	private HotelMainSearch mSearch;
	// 酒店信息
	private HotelItemLy mItemLy;
	// 房间策略
	private HotelItemRoomLy.AllPricePolicy mPolicy;
	// 房间数选中位置
	private int mPostion = 0;
	/**
	 * Arrival-time row index; type 13 reads it to choose between the first-day deposit (1) and the
	 * full amount (0).
	 */
	private int mDanboPs = 0;

	/**
	 * Price of the first night only, used as the deposit base for types 5 and 13; it stays 0 when
	 * the policy has no prices.
	 */
	private int mFirstDayPirce;
	/**
	 * Sum of every night's price for a single room, before multiplying by the room count.
	 */
	private int mAllNightPrice;
	/**
	 * Arrival-time row index; for types 9 and 13, 0 means pay at the hotel and 1 means card
	 * guarantee.
	 */
	private int mOverTimePs;
	/**
	 * Holds whichever list dialog was opened last; onItemClick dismisses it after a pick.
	 */
	private Dialog dialog;
	private Context mContext;

	// 到店时间
	private LinearLayout mArriveLayout;
	private TextView mArriveTime;
	// 到店时间适配器
	private ItmeTextAdapter arriveTimeAdapter;
	// 列表数据
	private List<String> arrTimeList;
	// 注意
	private TextView mAttention;

	@Override
	protected void initScreen() {
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// The three extras must be present under these keys; initView dereferences all of them
		// without null checks.
		mSearch = (HotelMainSearch) bundle.getSerializable("calendar_search");// 日历
		mItemLy = (HotelItemLy) bundle.getSerializable("hotel_ly_info");// 酒店信息
		mPolicy = (HotelItemRoomLy.AllPricePolicy) bundle.getSerializable("house_item");// 房间策略
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		mTitle.setText("订单填写");
		initView();
	}

	private void initView() {

		// Kept in a field because the room-count adapter inflates its rows with it as well.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 房间数
		mAdapter = new dataItemAdapter(this, Arrays.asList(getResources()
				.getStringArray(R.array.hotel_house_number)));
		mTitel = (TextView) findViewById(R.id.hotel_order_commit_titel);
		mTitel.setText(mItemLy.title);
		mHouseType = (TextView) findViewById(R.id.hotel_order_commit_dsc);
		mHouseType.setText(new StringBuilder(String.valueOf(mPolicy.roomName)).append(
				mPolicy.policyName).toString());
		mDate = (TextView) findViewById(R.id.hotel_order_commit_date);
		mDanbaoText = (TextView) findViewById(R.id.hotel_order_commit_danbao);
		mBack = (ImageButton) findViewById(R.id.backs);
		mBack.setOnClickListener(this);
		StringBuffer sb = new StringBuffer();
		// 设置日历选择区域
		Calendar tempStart = Calendar.getInstance();
		// selectedDates must hold at least one date; the first is check-in and the last is
		// checkout.
		tempStart.setTime(mSearch.selectedDates.get(0));
		sb.append(Util.getNowTime(mSearch.selectedDates.get(0))).append("至");

		Calendar tempEnd = Calendar.getInstance();
		tempEnd.setTime(mSearch.selectedDates.get(mSearch.selectedDates.size() - 1));
		sb.append(Util.getNowTime(mSearch.selectedDates
				.get(mSearch.selectedDates.size() - 1)));
		mLiveDayCount = mSearch.selectedDates.size() - 1;
		sb.append("  共" + mLiveDayCount + "晚");
		mDate.setText(sb.toString());
		// 总额
		for (int i = 0; i < mPolicy.allPrices.size(); i++) {
			// Example: prices 300 and 200 give 500 for one room across the whole stay.
			mAllNightPrice = mAllNightPrice + mPolicy.allPrices.get(i).price;

		}

		if (mPolicy.allPrices.size() > 0) {
			mFirstDayPirce = mPolicy.allPrices.get(0).price;
		}

		mHouseNum = (TextView) findViewById(R.id.hotel_order_commit_houseNum);
		mContacts = (EditText) findViewById(R.id.hotel_order_commit_contacts_name);
		mContactsNum = (EditText) findViewById(R.id.hotel_order_commit_contacts_num);
		mAllMoney = (TextView) findViewById(R.id.hotel_order_commit_allmonay);
		// The room count is parsed from the TextView's current text, so the layout's initial text
		// must be an integer or this throws NumberFormatException.
		mAllMoney.setText("总额：￥"
				+ mAllNightPrice
				* Integer.valueOf(mHouseNum.getText().toString()).intValue());
		mBuy = (Button) findViewById(R.id.hotel_order_commit_buy);
		mBuy.setOnClickListener(this);
		mArriveLayout = (LinearLayout) findViewById(R.id.hotel_arrive_layout);
		mAttention = (TextView) findViewById(R.id.hotel_user_notfaction);
		mArriveTime = (TextView) findViewById(R.id.hotel_order_arrive_time);
		upDateView();
	}

	// 改变ui
	private void upDateView() {

		// Types 0, 9 and 13 collect an arrival time and may submit directly; types 1, 2 and 5
		// always continue to the card page, so the time row is hidden.
		if (mPolicy.danBaoType == 0 || mPolicy.danBaoType == 9
				|| mPolicy.danBaoType == 13) {

			mArriveLayout.setVisibility(View.VISIBLE);
			mBuy.setText("订单提交");
			mAttention
					.setText("通常酒店下午 2 点开始办理入住，早到可能需要稍作等待。");
		} else if (mPolicy.danBaoType == 2 || mPolicy.danBaoType == 1
				|| mPolicy.danBaoType == 5) {
			mArriveLayout.setVisibility(View.GONE);
			mBuy.setText("下一步");
		}

		// These notices quote the one-room amount; onItemClick rewrites them with the room count
		// once a count is picked.
		if (mPolicy.danBaoType == 1) {
			mAttention
					.setText("需提供全额房费的100%作为信用卡担保（担保金额：￥"
							+ mAllNightPrice
							+ "）\n。如未入住，将扣除相应的担保房费作为违约金。"
							+ "\n订单一经确认不接受变更或取消。" + "\n通常酒店下午 2 点开始办理入住，早到可能需要稍作等待。");
		} else if (mPolicy.danBaoType == 5) {
			mAttention.setText("需提供首日房费的100%作为信用卡担保（担保金额：￥"
					+ mFirstDayPirce + "）\n。如未入住，将扣除相应的担保房费作为违约金。"
					+ "\n订单一经确认不接受变更或取消。" + "\n通常酒店下午 2 点开始办理入住，早到可能需要稍作等待。");
		} else if (mPolicy.danBaoType == 2) {
			mAttention.setText("需您预付全额房费（预付金额：￥"
					+ mAllNightPrice + "）。"
					+"\n如未入住，房费将不予退还。"
					+ "订单一经确认不接受变更或取消。"
					+ "\n通常酒店下午 2 点开始办理入住，早到可能需要稍作等待。");
		}

		// 装载时间空间的数据
		if (mPolicy.danBaoType == 0) {
			// Type 0 uses the fixed arrival-time list from resources.
			arrTimeList = Arrays.asList(getResources().getStringArray(
					R.array.arriveTime_list));
		} else if (mPolicy.danBaoType == 9 || mPolicy.danBaoType == 13) {
			List<String> tmp = new ArrayList<String>();
			// Runs exactly once and produces two rows, before and after the policy's overTime
			// hour; row 1 is the one that requires a card guarantee.
			for (int i = 0; i < 1; i++) {
				tmp.add(new StringBuilder().append(mPolicy.overTime).append(
						":00之前").toString());
				tmp.add(new StringBuilder().append(mPolicy.overTime).append(
						":00之后").toString());
			}
			arrTimeList = tmp;
		}

		// Shows the first arrival option by default, which matches the initial mOverTimePs and
		// mDanboPs of 0.
		if (mPolicy.danBaoType == 0 || mPolicy.danBaoType == 9
				|| mPolicy.danBaoType == 13) {
			// 初始化时间控件
			mArriveTime.setText(arrTimeList.get(0).toString().trim());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Umeng analytics needs the resume and pause calls paired to track page sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);

	}

	@Override
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.hotel_order_info_ly;
	}

	/*
	 * 验证联系人和号码 担保类型
	 */
	private boolean checkData() {
		// Stays false unless every check passes; only the first failing check shows a toast.
		boolean flag = false;
		if (Util.isEmpty(mContacts.getText().toString().trim())) {
			showCustomToast("联系人不能为空");
		} else if (Util.isEmpty(mContactsNum.getText().toString().trim())) {
			showCustomToast("联系人手机号码不能为空");
		} else if (!Util.isMobileValid(mContactsNum.getText().toString().trim())) {
			showCustomToast("联系人手机号码不符合规则");
		}
		// 担保类型
		else if (mPolicy.danBaoType == 0
				|| mPolicy.danBaoType == 9
				|| mPolicy.danBaoType == 13) {
			// Applies only to types that display the arrival-time row; the other types skip this
			// check.
			if (Util.isEmpty(mArriveTime.getText().toString().trim() )) {
				showCustomToast("请选择最晚到店时间！");
			} else {
				flag = true;
			}
		} else {
			flag = true;
		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The room-count picker opens from either the number itself or its surrounding layout.
		if (mHouseNum == v || v.getId() == R.id.hotel_order_commit_houseNum_layout) {// 点击房间数
			dialog = new Dialog(this, R.style.Trdialog);
			final View view = inflater.inflate(R.layout.hotel_price_setting,
					null);
			((TextView) view.findViewById(R.id.dialog_list_titel))
					.setText("选择房间数");
			mDateListView = (ListView) view.findViewById(R.id.dialog_list_list);
			mDateListView.setCacheColorHint(Color.WHITE);
			mDateListView.setOnItemClickListener(this);
			mDateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// The adapter is reused between openings, so bindData re-checks the row matching
			// mPostion each time.
			mDateListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			dialog.setContentView(view);
			dialog.show();
		} else if (mBuy == v) {// 点击下一步
			if (checkData()) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The analytics event fires only when the order completes on this screen without a
				// card step.
				if (mPolicy.danBaoType == 0) {// 到付
					MobclickAgent.onEvent(this, "ly_hotel_sumibt");
					intent.setClass(this, LyHotelOrderCommitSuccActivity.class);
				} else if (mPolicy.danBaoType == 9 || mPolicy.danBaoType == 13) {// 其他付全额
																				// 还是标准
					if (mOverTimePs == 0) {// 到店付
						MobclickAgent.onEvent(this, "ly_hotel_sumibt");
						intent.setClass(this,
								LyHotelOrderCommitSuccActivity.class);
					} else if (mOverTimePs == 1) {// 信用卡担保
						intent.setClass(this, LyHotelOrderSubmitCard.class);
					}
				} else if (mPolicy.danBaoType == 1 || mPolicy.danBaoType == 2
						|| mPolicy.danBaoType == 5) { // 信用卡担保和预付

					intent.setClass(this, LyHotelOrderSubmitCard.class);
				}
				
				// Type 13 uses the first night as the deposit only when the later arrival row is
				// chosen. Example: prices 300 and 200 with 2 rooms give danbaoPrice 600 and
				// allPrice 1000.
				if (mPolicy.danBaoType == 13) {
					if (mDanboPs == 1) {// 担保
						bundle.putInt("danbaoPrice", mFirstDayPirce
								* Integer.valueOf(mHouseNum.getText()
										.toString()).intValue());
						bundle.putInt(
								"allPrice",
								mAllNightPrice
										* Integer.valueOf(
												mHouseNum.getText().toString())
												.intValue());
					} else {// 到店付
						bundle.putInt("danbaoPrice", mAllNightPrice
								* Integer.valueOf(mHouseNum.getText()
										.toString()).intValue());
						bundle.putInt("allPrice", mAllNightPrice
								* Integer.valueOf(mHouseNum.getText()
										.toString()).intValue());

					}

				} else if (mPolicy.danBaoType == 5) {

					bundle.putInt("danbaoPrice", mFirstDayPirce
							* Integer.valueOf(mHouseNum.getText().toString())
									.intValue());
					bundle.putInt("allPrice", mAllNightPrice
							* Integer.valueOf(mHouseNum.getText().toString())
									.intValue());
				} else {

					// Every other type, type 9 included, guarantees the full amount, so
					// danbaoPrice equals allPrice.
					bundle.putInt("danbaoPrice", mAllNightPrice
							* Integer.valueOf(mHouseNum.getText().toString())
									.intValue());
					bundle.putInt("allPrice", mAllNightPrice
							* Integer.valueOf(mHouseNum.getText().toString())
									.intValue());
				}
				bundle.putString("contMan", mContacts.getText().toString());
				bundle.putString("contPhone", mContactsNum.getText().toString());
				bundle.putString("houseNumber", mHouseNum.getText().toString());
				bundle.putString("arriveTime", mArriveTime.getText().toString());
				// The three original extras go forward under the same keys that initScreen reads.
				bundle.putSerializable("calendar_search", mSearch);
				bundle.putSerializable("hotel_ly_info", mItemLy);
				bundle.putSerializable("house_item", mPolicy);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (mBack == v) {// 点击返回
			// Cancels this screen's pending HTTP requests before closing so their callbacks do not
			// run against a finished activity.
			HttpClient.getInstance().cancelRequest(self, true);
			finish();
		}

		else if (R.id.hotel_order_arrive_time_layout == v.getId()
				|| R.id.hotel_order_arrive_time == v.getId()) {
			dialog = new Dialog(this, R.style.Trdialog);
			final View view = inflater.inflate(R.layout.hotel_price_setting,
					null);
			((TextView) view.findViewById(R.id.dialog_list_titel))
					.setText("选择到店时间");

			// A fresh adapter is built on every opening from arrTimeList, which upDateView filled
			// for the types that show this row.
			arriveTimeAdapter = new ItmeTextAdapter(mContext, arrTimeList);
			mDateListView = (ListView) view.findViewById(R.id.dialog_list_list);
			mDateListView.setCacheColorHint(Color.WHITE);
			mDateListView.setOnItemClickListener(this);
			mDateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mDateListView.setAdapter(arriveTimeAdapter);
			arriveTimeAdapter.notifyDataSetChanged();
			dialog.setContentView(view);
			dialog.show();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Object obj = view.getTag();
		// The two dialogs share this listener; the row tag type tells a room-count row from an
		// arrival-time row.
		if (obj instanceof ItemHolder) {// 房间数
			mPostion = position;
			// Rows are zero-based, so row 0 means one room.
			mHouseNum.setText(String.valueOf(mPostion + 1));
			mAllMoney.setText("总额：￥"
					+ mAllNightPrice
					* Integer.valueOf(mHouseNum.getText().toString()).intValue());
			// For type 13 the deposit text is refreshed only in the guaranteed case; in the
			// pay-at-hotel case configChange has already hidden it.
			if (mPolicy.danBaoType == 13) {
				if (mDanboPs == 1) {// 担保
					mDanbaoText
							.setText("担保：￥"
									+ mFirstDayPirce
									* Integer.valueOf(mHouseNum.getText()
											.toString()).intValue());
					mAttention
							.setText("需提供首日房费的 100%作为信用卡担保（担保金额：￥"
									+ mFirstDayPirce
									* Integer.valueOf(mHouseNum.getText()
											.toString()).intValue()
									+ "）。\n实际入住后，担保金额会在您入住后 3-5 个工作日内解冻。\n如未入住，将扣除相应的担保房费作为违约金。\n订单一经确认不接受变更或取消。\n通常酒店下午 2 点开始办理入住，早到可能需要稍作等待。 ");
				}
			} else if (mPolicy.danBaoType == 2) {
				mAttention.setText("需您预付全额房费（预付金额：￥"
						+ mAllNightPrice
						* Integer.valueOf(mHouseNum.getText().toString())
								.intValue() + "）。\n如未入住，房费将不予退还。"
						+ "订单一经确认不接受变更或取消。"
						+ "\n通常酒店下午 2 点开始办理入住，早到可能需要稍作等待。");
			} else if (mPolicy.danBaoType == 1) {
				mAttention.setText("需提供全额房费的100%作为信用卡担保（担保金额：￥"
						+ mAllNightPrice
						* Integer.valueOf(mHouseNum.getText().toString())
								.intValue() + "）\n。如未入住，将扣除相应的担保房费作为违约金。"
						+ "\n订单一经确认不接受变更或取消。"
						+ "\n通常酒店下午 2 点开始办理入住，早到可能需要稍作等待。");
			} else if (mPolicy.danBaoType == 5) {
				mAttention.setText("需提供首日房费的100%作为信用卡担保（担保金额：￥"
						+ mFirstDayPirce
						* Integer.valueOf(mHouseNum.getText().toString())
								.intValue() + "）\n。如未入住，将扣除相应的担保房费作为违约金。"
						+ "\n订单一经确认不接受变更或取消。"
						+ "\n通常酒店下午 2 点开始办理入住，早到可能需要稍作等待。");

			} else if (mPolicy.danBaoType == 9) {
				// Reuses the stored arrival choice so the deposit and notice match the new room
				// count without the user choosing the time again.
				configChange(mOverTimePs); // the deposit of type 9 follows the room count too
			}
			dialog.dismiss();
		} else if (obj instanceof ItmeTextAdapter.ItemTextHolder) {// --------到店时间
			// Both indexes get the same position: mDanboPs feeds the type 13 deposit calculation,
			// and mOverTimePs feeds routing and type 9 refreshes.
			mDanboPs = position;
			mArriveTime.setText(arriveTimeAdapter.mDateList.get(position)
					.toString().trim());

			// 记录到店时间选择
			mOverTimePs = position;
			// configChange updates the deposit, button label and notice for the new time choice;
			// for type 0 it changes nothing.
			configChange(position);

			dialog.dismiss();
		}
	}

	// 选择到店时间
	private void configChange(int position) {
		// Type 9 bases the deposit on the full stay and type 13 on the first night; both multiply
		// by the room count read from mHouseNum.
		if (mPolicy.danBaoType == 9) {
			if (position == 0) {
				// 我会在到店时付款
				mDanbaoText.setVisibility(View.GONE);
				mBuy.setText("订单提交");
				mAttention
						.setText("通常酒店下午 2 点开始办理入住，早到可能需要稍作等待。");

			} else if (position == 1) {
				mDanbaoText.setVisibility(View.VISIBLE);
				mDanbaoText.setText("担保：￥" + mAllNightPrice * Integer.valueOf(mHouseNum.getText().toString())); // all rooms, as the notice and danbaoPrice
				mBuy.setText("下一步");
				mAttention
						.setText("需提供全额房费的 100%作为信用卡担保（担保金额：￥"
								+ mAllNightPrice
								* Integer.valueOf(mHouseNum.getText()
										.toString()).intValue()
								+ "）。\n实际入住后，担保金额会在您入住后 3-5 个工作日内解冻。\n如未入住，将扣除相应的担保房费作为违约金。\n订单一经确认不接受变更或取消。"
								+ "通常酒店下午 2 点开始办理入住，早到可能需要稍作等待。 ");

			}
		} else if (mPolicy.danBaoType == 13) {
			// Row 0 is the before-the-hour option, which needs no guarantee, so the deposit text
			// is hidden and the order can be submitted here.
			if (position == 0) {
				// 我会在到店时付款
				mDanbaoText.setVisibility(View.GONE);
				mBuy.setText("订单提交");
				mAttention
						.setText("通常酒店下午 2 点开始办理入住，早到可能需要稍作等待。");

			} else if (position == 1) {
				mDanbaoText.setVisibility(View.VISIBLE);
				mDanbaoText
						.setText("担保：￥"
								+ mFirstDayPirce
								* Integer.valueOf(mHouseNum.getText()
										.toString()).intValue());
				mBuy.setText("下一步");
				mAttention
						.setText("需提供首日房费的 100%作为信用卡担保（担保金额：￥"
								+ mFirstDayPirce
								* Integer.valueOf(mHouseNum.getText()
										.toString()).intValue()
								+ "）。\n实际入住后，担保金额会在您入住后 3-5 个工作日内解冻。\n如未入住，将扣除相应的担保房费作为违约金。\n订单一经确认不接受变更或取消。\n通常酒店下午 2 点开始办理入住，早到可能需要稍作等待。 ");

			}
		}

	}

	/**
	 * Holder-pattern adapter: a recycled row keeps its ItemHolder in its tag, which is also how
	 * onItemClick recognizes room-count rows.
	 */
	class dataItemAdapter extends BaseAdapter {
		private List<String> mDateList;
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
			ItemHolder holder = null;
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
			// bindData marks the currently selected room count as checked in the list.
			holder.bindData(mDateList.get(position), position);
			return convertView;
		}
	}

	class ItemHolder {
		TextView text;
		CheckBox checkBox;

		public void bindData(String poj, int postion) {
			this.text.setText(poj);
			// Only the matching row is set checked; with CHOICE_MODE_SINGLE the ListView clears
			// the previous check by itself.
			if (mPostion == postion) {
				mDateListView.setItemChecked(postion, true);
			}
		}
	}

}

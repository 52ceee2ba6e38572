/*
 * Collects credit card and ID details for a hotel booking that needs card prepayment or a card
 * guarantee, then hands them to the card submission screen. initScreen reads the price policy and
 * amounts from the extras and uses danBaoType to pick the heading and the amount label. Tapping
 * the bank or ID-type field opens a single-choice list dialog; onItemClick copies the chosen row
 * into the matching field and closes the dialog. The buy button runs checkData and, when every
 * field is filled, adds the card fields to the received extras bundle and starts
 * LyHotelOrderSubmitCardSucc with it.
 */
package com.android.sp.travel.ui.hotel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelItemRoomLy;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.ChoiceAdapter;
import com.android.sp.travel.ui.common.ItmeTextAdapter;
import com.android.sp.travel.ui.view.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

/**
 * 酒店信用卡界面
 * 
 */
public class LyHotelOrderSubmitCard extends TravelActivity {

	private TextView mBank;
	private EditText mBankNum;
	private EditText mCreditCard;
	private TextView mCreditDate;
	private TextView mCertificate;
	private EditText mCertificateNum;
	private EditText mCardName;
	private EditText mCardNum;
	private Context mContext;
	private ListView mListView;
	private LayoutInflater inflater;
	/**
	 * Shared by both pickers; each opening replaces the previous dialog and list, and onItemClick
	 * dismisses whichever one is current.
	 */
	private Dialog mDialog;
	/**
	 * Kept as fields because onItemClick reads the chosen text from their mDateList by row
	 * position.
	 */
	private ChoiceAdapter mBankAdapter;
	private ItmeTextAdapter mCertificateAdapter;
	private HotelItemRoomLy.AllPricePolicy mPolicy;
	private int danBaoPirce;
	private int totalPrice;
	private TextView mTotalPrice;
	/**
	 * The extras bundle received at launch; card fields are added to it and the whole set is
	 * passed to the next screen.
	 */
	private Bundle bundle;

	@Override
	protected int initPageLayoutID() {
		return R.layout.hotel_ly_submit_card;
	}

	@Override
	protected void initScreen() {
		mContext = this;
		bundle = getIntent().getExtras();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBank = (TextView) findViewById(R.id.ly_hotel_submit_bank);
		mCertificate = (TextView) findViewById(R.id.ly_hotel_submit_type);
		mBankNum = (EditText) findViewById(R.id.ly_hotel_submit_card);
		mCreditCard = (EditText) findViewById(R.id.ly_hotel_submit_credit);
		mCreditDate = (EditText) findViewById(R.id.ly_hotel_submit_data);
		mCertificateNum = (EditText) findViewById(R.id.ly_hotel_submit_type_num);
		mTotalPrice = (TextView) findViewById(R.id.ly_hotel_order_commit_allmonay);
		mCardName = (EditText) findViewById(R.id.ly_hotel_submit_have_card_name);
		mCardNum = (EditText) findViewById(R.id.ly_hotel_submit_have_card_mobile);

		// Bundle.getInt returns 0 for an absent key, so a missing danbaoPrice or allPrice is shown
		// as 0.
		danBaoPirce = bundle.getInt("danbaoPrice");
		totalPrice = bundle.getInt("allPrice");
		mPolicy = (HotelItemRoomLy.AllPricePolicy) bundle.getSerializable("house_item");
		TextView mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		
		// danBaoType 2 shows the full order total under a prepayment title; any other value shows
		// the guarantee amount under a guarantee title. With allPrice 640 and danbaoPrice 320,
		// type 2 displays 640 and type 1 displays 320.
		if (mPolicy.danBaoType == 2) {
			mTotalPrice.setText("预付金额：￥" + totalPrice);
			mTitle.setText("信用卡预付");
		} else {
			mTotalPrice.setText("担保金额：￥" + danBaoPirce);
			mTitle.setText("信用卡担保");
		}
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
	public void onClick(View v) {
		super.onClick(v);
		// Both the row layout and its text view open the bank picker, so a tap anywhere on the row
		// works.
		if (R.id.ly_hotel_submit_bank_layout == v.getId() || R.id.ly_hotel_submit_bank == v.getId()) {
			mDialog = new Dialog(this, R.style.Trdialog);
			View view = inflater.inflate(R.layout.hotel_price_setting, null);
			((TextView) view.findViewById(R.id.dialog_list_titel)).setText("选择发卡银行");
			mListView = (ListView) view.findViewById(R.id.dialog_list_list);
			mListView.setCacheColorHint(Color.WHITE);
			mListView.setOnItemClickListener(this);
			mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			// A fresh adapter over the ly_bank_list array is built on each opening; onItemClick
			// reads from whichever adapter this field holds at that moment.
			mBankAdapter = new ChoiceAdapter(mContext, Arrays.asList(getResources().getStringArray(R.array.ly_bank_list)));
			mListView.setAdapter(mBankAdapter);
			mBankAdapter.notifyDataSetChanged();
			mDialog.setContentView(view);
			mDialog.show();
		} else if (R.id.ly_hotel_submit_card_layout == v.getId() || R.id.ly_hotel_submit_card == v.getId()
				|| R.id.ly_hotel_submit_credit_layout == v.getId() || R.id.ly_hotel_submit_credit == v.getId()
				|| R.id.ly_hotel_submit_data_layout == v.getId() || R.id.ly_hotel_submit_data == v.getId()) {

		} else if (R.id.ly_hotel_submit_type_layout == v.getId() || R.id.ly_hotel_submit_type == v.getId()) {
			mDialog = new Dialog(this, R.style.Trdialog);
			View view = inflater.inflate(R.layout.hotel_price_setting, null);
			((TextView) view.findViewById(R.id.dialog_list_titel)).setText("选择证件类型");
			mListView = (ListView) view.findViewById(R.id.dialog_list_list);
			mListView.setCacheColorHint(Color.WHITE);
			mListView.setOnItemClickListener(this);
			mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			// Rows of this adapter carry a different holder tag from the bank list's rows, which
			// is how onItemClick tells the two pickers apart.
			mCertificateAdapter = new ItmeTextAdapter(mContext, Arrays.asList(getResources().getStringArray(
					R.array.type_list)));
			mListView.setAdapter(mCertificateAdapter);
			mCertificateAdapter.notifyDataSetChanged();
			mDialog.setContentView(view);
			mDialog.show();
		} else if (R.id.ly_hotel_submit_type_num_layout == v.getId() || R.id.ly_hotel_submit_type_num == v.getId()) {

		} else if (R.id.ly_hotel_order_commit_buy == v.getId()) {
			Intent intent = new Intent();
			// When validation fails the screen stays as it is; checkData has already shown the
			// matching toast.
			if (checkData()) {
			  MobclickAgent.onEvent(this, "ly_hotel_sumibt");
				intent.setClass(this, LyHotelOrderSubmitCardSucc.class);
				// Values are trimmed before storing, and these key names are the ones
				// LyHotelOrderSubmitCardSucc reads back.
				bundle.putString("creditCardType", mBank.getText().toString().trim());
				bundle.putString("creditCardNo", mBankNum.getText().toString().trim());
				bundle.putString("verifyCode", mCreditCard.getText().toString().trim());
				bundle.putString("validDate", mCreditDate.getText().toString().trim());
				bundle.putString("certType", mCertificate.getText().toString().trim());
				bundle.putString("certNo", mCertificateNum.getText().toString().trim());
				bundle.putString("cardholderName", mCardName.getText().toString().trim());
				bundle.putString("cardholderMobile", mCardNum.getText().toString().trim());
				// Because the original bundle is reused, everything this screen received,
				// including house_item and allPrice, goes on alongside the card fields.
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (R.id.backs == v.getId()) {
			onBackPressed();
		} else if (R.id.creditcard_explin == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, CreditCardExplain.class);
			startActivity(intent);
		}
	}

	/**
	 * 校验信息
	 */
	private boolean checkData() {
		// Checks the eight fields in on-screen order and stops at the first empty one, so each tap
		// shows at most one toast; it returns true only when all eight are non-empty.
		boolean isOk = false;
		if (Util.isEmpty(mBank.getText().toString())) {
			showCustomToast("请选择发卡银行");
		} else if (Util.isEmpty(mBankNum.getText().toString())) {
			showCustomToast("请输入信用卡卡号");
		} else if (Util.isEmpty(mCreditCard.getText().toString())) {
			showCustomToast("请输入信用卡验证码");
		} else if (Util.isEmpty(mCreditDate.getText().toString())) {
			showCustomToast("请输入信用卡有效日期");
		} else if (Util.isEmpty(mCertificate.getText().toString())) {
			showCustomToast("请选择证件类型");
		} else if (Util.isEmpty(mCertificateNum.getText().toString())) {
			showCustomToast("请输入证件号码");
		} else if (Util.isEmpty(mCardName.getText().toString())) {
			showCustomToast("请输入持卡人姓名");
		} else if (Util.isEmpty(mCardNum.getText().toString())) {
			showCustomToast("请输入开卡手机号码");
		} else {
			isOk = true;
		}
		return isOk;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// The row's view tag identifies the open picker: a ChoiceAdapter holder means the bank
		// list and an ItmeTextAdapter holder means the ID-type list; any other tag is ignored and
		// the dialog stays open.
		Object obj = view.getTag();
		if (obj instanceof ChoiceAdapter.ItemHolder) {
			mBank.setText(mBankAdapter.mDateList.get(position));
			mDialog.dismiss();
		} else if (obj instanceof ItmeTextAdapter.ItemTextHolder) {
			mCertificate.setText(mCertificateAdapter.mDateList.get(position));
			mDialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	  // Paired with the call in onPause so the analytics library can time this screen.
	  MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	  MobclickAgent.onPause(this);
	}
}

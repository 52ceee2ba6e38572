package com.android.sp.travel.ui.airticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.sp.travel.bean.PaymentBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.model.BookingInfo;
import com.android.sp.travel.model.FlightInfo;
import com.android.sp.travel.model.OrderInfo;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.model.PayInfo;
import com.android.sp.travel.model.PositionMode;
import com.android.sp.travel.model.TicketItem;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.view.utils.BookingCallback;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travel.ui.view.utils.Logg;
import com.android.sp.travel.ui.view.utils.SignUtil;
import com.android.sp.travel.ui.wxapi.PaymentOrderInfo;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;

public class AirTicketOrderOneActivity extends com.android.sp.travel.ui.BaseActivity implements DialogInterface.OnCancelListener, CompoundButton.OnCheckedChangeListener, com.android.sp.travel.view.ActionSheetView.OnActionSheetSelected {

    @Override
	protected void initView() {
	    extras = this.getIntent().getExtras();
	    ticketItem = (TicketItem)extras.getSerializable("ticketitem");
	    positionMode = (PositionMode)extras.getSerializable("postionMode");
	    fromSource = (City)extras.getSerializable("from");
	    extraSource = (City)extras.getSerializable("");
	    inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	    bindViews();
	}
	LinearLayout baoxiaoLayout;
	TextView commitPriceView;
	int allPrice;
	PositionMode positionMode;
	City fromSource, extraSource;
	ContactInfo contact;
	LayoutInflater inflater;
	Dialog dialog;
	Window window;
	WindowManager.LayoutParams layoutParams;
	RadioButton expressFeeRadio;
	RadioButton codRadio, pickupRadio;
	TextView kidTipView;
	ImageView kidImage;
	EditText nameInput, idCardInput, mobileInput;
	OrderInfo orderInfo;
	PayInfo payInfo;
	FlightInfo flightInfo;
	BookingInfo orderDetail;
	LinearLayout contactList;
	boolean hasChild;
	TextView planModelView, fromCityView, airPlanView;
	TextView startTimeView, toCityView, toAirPlanView;
	TextView toArriveTimeView, planTimeView;
	TicketItem ticketItem;
	Bundle extras;
	Calendar travelDate;
	ImageButton favoriteButton;
	TextView priceTicketView, expressPriceView;
	TextView allPriceView;
	TextView insuranceView, expressView;
	CheckBox insuranceCheck, reimburseCheck;
	EditText expressAddressInput;
	LinearLayout addressLayout;
	int dialogMinWidth = 10000;
	int dialogOffsetY = -1000;
	int expressType = 1;
	String zeroCode = "00";
	int contactIndex = -1;
	int personCount = 0;
	Handler handler = new PlanHandlerCallback(this);

	/**
	 * 根据预支付信息构造支付请求并发送。
	 * */
	private void sendWeChatPayment(FlightInfo f) {
		PayReq req = new PayReq();
		req.appId = f.appId;
		req.partnerId = f.partnerId;
		req.prepayId = f.prepayId;
		req.nonceStr = f.nonceStr;
		req.timeStamp = f.timeStamp;
		req.packageValue = f.packageValue;
		req.sign = f.sign;
		Logg.d("", "--------------------" + req.sign);
		UILApplication.getInstance().getWxApi().sendReq(req);
	}

	private void bookTicket(final BookingCallback callback) {
		RequestParams requestParams = new RequestParams();
		requestParams.a("fromCity", ticketItem.fromCity);
		requestParams.a("fromCityCode ", ticketItem.fromCityCode);
		requestParams.a("toCity", ticketItem.toCity);
		requestParams.a("toCityCode", ticketItem.toCityCode);
		requestParams.a("Position", positionMode.position);
		requestParams.a("outDate", ticketItem.outDate);
		requestParams.a("airLineName", AirlineInfoUtil.findAirline(ticketItem.airWayCode).name);
		requestParams.a("flightNumber", ticketItem.flightNumber);
		requestParams.a("ticketPrice", new StringBuilder(String.valueOf(positionMode.ticketPrice)).toString());
		requestParams.a("", new StringBuilder(String.valueOf(ticketItem.constructionFee)).toString());
		requestParams.a("", new StringBuilder(String.valueOf(ticketItem.fuelFee)).toString());
		requestParams.a("kidPrice", positionMode.kidPrice);
		requestParams.a("", positionMode.kidConstructionFee);
		requestParams.a("", positionMode.kidFuelFee);

		requestParams.a("fromDeptTerm", ticketItem.departureTerminal);
		requestParams.a("fromArrTerm", ticketItem.arrivalTerminal);
		requestParams.a("fromPlatOth", positionMode.platOther);
		requestParams.a("fromPolicyId ", positionMode.policyId);
		requestParams.a("fromAirMode", ticketItem.airMode);
		requestParams.a("fromAirWayCode", ticketItem.airWayCode);
		requestParams.a("fromArrTime", ticketItem.arrivalTime);
		requestParams.a("fromDeptTime ", ticketItem.departureTime);
		requestParams.a("fromDiscount", positionMode.discount);
		if (insuranceCheck.isChecked()) {
			requestParams.a("InsuNumTotal", new StringBuilder(String.valueOf(personCount)).toString());
			requestParams.a("InsuPriceTotal", new StringBuilder(String.valueOf(Integer.valueOf(ticketItem.insurancePrice.trim()) * personCount)).toString());
		} else {
			requestParams.a("InsuNumTotal", "0");
			requestParams.a("InsuPriceTotal", "0");
		}
		requestParams.a("WipeUpType", new StringBuilder(String.valueOf(expressType)).toString());
		if (expressType == 1) {
			requestParams.a("ExpressPrice", "0");
			requestParams.a("ExpressAddress", expressAddressInput.getText().toString().trim());
		} else if (expressType == 2) {
			requestParams.a("ExpressPrice", "0");
			requestParams.a("ExpressAddress", expressAddressInput.getText().toString().trim());
		} else if (expressType == 3) {
			requestParams.a("ExpressPrice", "10");
			requestParams.a("ExpressAddress", expressAddressInput.getText().toString().trim());
		}
		requestParams.a("planePerson", buildPassengers().toString());
		if (contact != null) {
			requestParams.a("ContactMobile", contact.mobile);
		} else {
			requestParams.a("ContactMobile", mobileInput.getText().toString().trim());
		}
		requestParams.a("ContactName", nameInput.getText().toString().trim());
		requestParams.a("ContactPhone", mobileInput.getText().toString().trim());
		requestParams.a("personNumber", new StringBuilder(String.valueOf(personCount)).toString());
		requestParams.a("allPrice ", new StringBuilder(String.valueOf(allPrice)).toString());

		HttpClient.getInstance().post("flight/BookTicket_v1_7_01.aspx", requestParams, new BookTicketCallback(this, callback));
	}

	private static void callPhone(String num, Context context) {
		String phoneNo = "" + num;
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(phoneNo));
		context.startActivity(intent);
	}

	private String formatTime(String str) {
		String string = "";
		if (!TextUtils.isEmpty(str)) {
			StringBuffer sb = new StringBuffer();
			String[] timeArr = str.trim().split(":");
			if (timeArr.length > 1) {
				int timeH = Integer.valueOf(timeArr[0]);
				int timeM = Integer.valueOf(timeArr[1]);
				string = sb.append("").append(timeH + "").append(timeM + "").toString();
			}
		}
		return string;
	}

	private void bindViews() {
		favoriteButton = (ImageButton)findViewById(R.id.header_ibn_right_favorite);
		favoriteButton.setImageResource(R.drawable.phone);
		favoriteButton.setVisibility(View.VISIBLE);
		favoriteButton.setOnClickListener(this);

		planModelView = (TextView)findViewById(R.id.plan_model);
		fromCityView = (TextView)findViewById(R.id.from_city);
		airPlanView = (TextView)findViewById(R.id.air_plan);
		startTimeView = (TextView)findViewById(R.id.start_time);
		toCityView = (TextView)findViewById(R.id.to_city);
		toAirPlanView = (TextView)findViewById(R.id.to_air_plan);
		toArriveTimeView = (TextView)findViewById(R.id.to_arrive_time);
		planTimeView = (TextView)findViewById(R.id.plan_time);
		priceTicketView = (TextView)findViewById(R.id.price_ticket);
		expressPriceView = (TextView)findViewById(R.id.jijian_ticket);
		allPriceView = (TextView)findViewById(R.id.all_price);
		insuranceView = (TextView)findViewById(R.id.baoxian);
		insuranceCheck = (CheckBox)findViewById(R.id.baoxian_check);
		reimburseCheck = (CheckBox)findViewById(R.id.baoxiao_check);
		expressView = (TextView)findViewById(R.id.kuaidi);
		expressAddressInput = (EditText)findViewById(R.id.kuaidi_address);
		addressLayout = (LinearLayout)findViewById(R.id.address_layout);
		insuranceCheck.setOnCheckedChangeListener(this);
		reimburseCheck.setOnCheckedChangeListener(this);
		baoxiaoLayout = (LinearLayout)findViewById(R.id.baoxiao_layout);
		mobileInput = (EditText)findViewById(R.id.contact_mobile);
		commitPriceView = (TextView)findViewById(R.id.vacation_order_commit_priced);
		kidTipView = (TextView)findViewById(R.id.kid_tx);
		kidImage = (ImageView)findViewById(R.id.kid_img);
		nameInput = (EditText)findViewById(R.id.name_plan);
		idCardInput = (EditText)findViewById(R.id.idcard_plan);
		contactList = (LinearLayout)findViewById(R.id.contact_list);
		travelDate = DateUtil.toCalendar(ticketItem.outDate);
		planModelView.setText(new StringBuilder(String.valueOf(DateUtil.formatDate(travelDate, 0))).append("  ").append(DateUtil.getWeekday(travelDate))
			.append("  ").append(AirlineInfoUtil.findAirline(ticketItem.airWayCode).name).append("  ").append(ticketItem.airMode).toString());

		fromCityView.setText(ticketItem.fromCity);
		if (AirportUtil.findAirport(ticketItem.fromCityCode) != null) airPlanView.setText(AirportUtil.findAirport(ticketItem.fromCityCode).name);
		startTimeView.setText(ticketItem.departureTime);
		toCityView.setText(ticketItem.toCity);
		if (AirportUtil.findAirport(ticketItem.toCityCode) != null) toAirPlanView.setText(AirportUtil.findAirport(ticketItem.toCityCode).name);
		toArriveTimeView.setText(ticketItem.arrivalTime);
		((TextView)findViewById(R.id.header_tv_text_content)).setText(new StringBuilder(String.valueOf(ticketItem.fromCity)).append("-").append(ticketItem.toCity)
			.toString());
		planTimeView.setText(AirTicketInfoActivity.formatDuration(ticketItem.flightTime)); // "约2小时35分"

		priceTicketView.setText("" + positionMode.ticketPrice);
		expressPriceView.setText("" + (ticketItem.constructionFee + ticketItem.fuelFee)); // 机建+燃油，合计

		if (!positionMode.position.equals("") && !positionMode.position.equals("") && !positionMode.position.equals("")) {
			kidImage.setVisibility(View.GONE);
			kidTipView.setText("此舱位不能预定儿童票");
			kidTipView.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			kidImage.setVisibility(View.VISIBLE);
			kidTipView.setText("");
			kidTipView.setTextColor(getResources().getColor(R.color.common_titel_text_size));
		}
		personCount = 1;
		int total = (positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount;
		StringBuffer amountStringBuffer = new StringBuffer().append("").append(
			"<font color=#f14016>" + String.valueOf(total) + "</font>");
		allPriceView.setText(Html.fromHtml(amountStringBuffer.toString()));
		insuranceView.setText("" + ticketItem.insurancePrice + "");
		allPrice = (int)(total + Integer.valueOf(ticketItem.insurancePrice.trim()));
		commitPriceView.setText("" + allPrice);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == insuranceCheck) {
			if (isChecked) {
				if (expressType == 3) {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount + Integer.valueOf(ticketItem.insurancePrice.trim()) * personCount + 10);
				} else {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount + Integer.valueOf(ticketItem.insurancePrice.trim()) * personCount);
				}
				commitPriceView.setText("" + allPrice);
			} else {
				if (expressType == 3) {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount + 10);
				} else {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount);
				}
				commitPriceView.setText("" + allPrice);
			}
		} else if (buttonView == reimburseCheck) {
			if (isChecked) {
				baoxiaoLayout.setVisibility(View.VISIBLE);
				if (insuranceCheck.isChecked() && expressType == 3) {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount + Integer.valueOf(ticketItem.insurancePrice.trim()) * personCount + 10); // 保险+邮寄费
				}
				if (!insuranceCheck.isChecked() && expressType == 3) {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount + 10);
				}
				if ((insuranceCheck.isChecked() && expressType == 1) || (insuranceCheck.isChecked() && expressType == 2)) {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount + Integer.valueOf(ticketItem.insurancePrice.trim()) * personCount); // 保险
				}
				if ((!insuranceCheck.isChecked() && expressType == 1) || (!insuranceCheck.isChecked() && expressType == 2)) {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount);
				}
				commitPriceView.setText("" + allPrice);
			} else {
				baoxiaoLayout.setVisibility(View.GONE);
				if (insuranceCheck.isChecked()) {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount + Integer.valueOf(ticketItem.insurancePrice.trim()) * personCount);
				} else {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount);
				}
				commitPriceView.setText("" + allPrice);
				expressType = 1;
			}
		}

		else if (buttonView == expressFeeRadio) {
			if (isChecked) {
				expressType = 3;
				codRadio.setChecked(false);
				pickupRadio.setChecked(false);
				this.addressLayout.setVisibility(View.VISIBLE);
				expressView.setText("");
				if (insuranceCheck.isChecked()) {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount + Integer.valueOf(ticketItem.insurancePrice.trim()) * personCount + 10);
				} else {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount + 10);
				}
				commitPriceView.setText("" + allPrice);
				dialog.dismiss();
			}
		} else if (buttonView == codRadio) {
			if (isChecked) {
				expressType = 2;
				expressFeeRadio.setChecked(false);
				pickupRadio.setChecked(false);
				this.addressLayout.setVisibility(View.VISIBLE);
				expressView.setText("");
				if (insuranceCheck.isChecked()) {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount + Integer.valueOf(ticketItem.insurancePrice.trim()) * personCount);
				} else {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount);
				}
				commitPriceView.setText("" + allPrice);
				dialog.dismiss();
			}
		} else if (buttonView == pickupRadio) {
			if (isChecked) {
				expressType = 1;
				this.addressLayout.setVisibility(View.GONE);
				expressFeeRadio.setChecked(false);
				codRadio.setChecked(false);
				expressView.setText("");
				if (insuranceCheck.isChecked()) {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount + Integer.valueOf(ticketItem.insurancePrice.trim()) * personCount);
				} else {
					allPrice = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount);
				}
				commitPriceView.setText("" + allPrice);
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(int key) {
		switch (key) {
		case 0:
			callPhone("", this);
			break;
		}
	}

	@Override
	public void onClick(View v) {
	    super.onClick(v);
		switch (v.getId()) {
		case R.id.backs:
			onBackPressed();
			break;
		case R.id.header_ibn_right_favorite:
			ActionSheetView.showSheet(this, this, this, false);
			break;
		case R.id.contact_cut:
			contactList.removeView(contactList.getChildAt(contactIndex));
			contactIndex--;
			if (contactIndex == -1) {
				personCount = 1;
			} else {
				personCount = contactIndex + 2;
			}
			refreshContactCuts();
			allPrice = computeTotal();
			commitPriceView.setText("" + allPrice);
			break;
		case R.id.layout_kid:
			if (!positionMode.position.equals("") && !positionMode.position.equals("") && !positionMode.position.equals("")) {
				break;
			} else {
				dialog = new Dialog(this, R.style.ActionSheet);
				LinearLayout layout = new LinearLayout(this);
				layout.setBackgroundResource(R.drawable.layout_bg);
				layout.setPadding(10, 10, 10, 10);
				TextView text = new TextView(this);
				text.setText(ticketItem.kidNotice);
				text.setTextSize(15);
				text.setTextColor(getResources().getColor(R.color.common_titel_text_size));
				layout.addView(text);
				dialog.setContentView(layout);
				dialog.show();
			}
			break;
		case R.id.add_contact_layout: {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
			View itemView = inflater.inflate(R.layout.air_contacts_itme, null);
			layoutParams.setMargins(0, 10, 0, 0);
			itemView.setTag(new String(new StringBuilder(String.valueOf(this.contactIndex)).toString()));
			itemView.setLayoutParams(layoutParams);
			this.contactList.addView(itemView);
			Logg.d("" + contactList.getChildCount());
			contactIndex++;
			refreshContactCuts();
			if (contactIndex == 0) {
				personCount++;
			} else {
				personCount = contactIndex + 2;
			}
			allPrice = computeTotal();
			commitPriceView.setText("" + allPrice);
			break;
		}
		case R.id.add_contact:
			startActivityForResult(new Intent(this, ContactActivity.class), 1);
			break;
		case R.id.baoxian_shuoming:
			dialog = new Dialog(this, R.style.ActionSheet);
			LinearLayout layout = new LinearLayout(this);
			layout.setBackgroundResource(R.drawable.layout_bg);
			layout.setPadding(10, 10, 10, 10);
			TextView text = new TextView(this);
			text.setText(ticketItem.insuranceNotice);
			text.setTextSize(15);
			text.setTextColor(getResources().getColor(R.color.common_titel_text_size));
			layout.addView(text);
			dialog.setContentView(layout);
			dialog.show();
			break;
		case R.id.pei_song_layout:
			dialog = new Dialog(this, R.style.ActionSheet);
			LinearLayout layoutExpressPrice = (LinearLayout)inflater.inflate(R.layout.airticket_express, null);
			expressFeeRadio = (RadioButton)layoutExpressPrice.findViewById(R.id.feiyong);
			codRadio = (RadioButton)layoutExpressPrice.findViewById(R.id.daofu);
			pickupRadio = (RadioButton)layoutExpressPrice.findViewById(R.id.ziqu);
			expressFeeRadio.setOnCheckedChangeListener(this);
			codRadio.setOnCheckedChangeListener(this);
			pickupRadio.setOnCheckedChangeListener(this);
			if (expressType == 1) {
				pickupRadio.setChecked(true);
			} else if (expressType == 2) {
				codRadio.setChecked(true);
			} else if (expressType == 3) {
				expressFeeRadio.setChecked(true);
			}
			layoutExpressPrice.setMinimumWidth(dialogMinWidth);
			LinearLayout aliPay = (LinearLayout)layoutExpressPrice.findViewById(R.id.ali_pay_layout);
			LinearLayout wxPay = (LinearLayout)layoutExpressPrice.findViewById(R.id.wx_pay_layout);
			LinearLayout unionPay = (LinearLayout)layoutExpressPrice.findViewById(R.id.yinlian_pay_layout);
			aliPay.setOnClickListener(new AliPayClickListener(this));
			wxPay.setOnClickListener(new WxPayClickListener(this));
			unionPay.setOnClickListener(new UnionPayClickListener(this));
			window = dialog.getWindow();
			layoutParams = window.getAttributes();
			layoutParams.x = 0;
			layoutParams.y = dialogOffsetY;
			layoutParams.gravity = Gravity.BOTTOM;
			dialog.onWindowAttributesChanged(layoutParams);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(layoutExpressPrice);
			dialog.show();
			break;
		case R.id.vacation_order_commit_buy:
			boolean isVaild = validateForm();
			if (isVaild) {
				dialog = new Dialog(this, R.style.ActionSheet);
				LinearLayout l = (LinearLayout)inflater.inflate(R.layout.ali_pay, null);
				l.setMinimumWidth(dialogMinWidth);
				LinearLayout l_ali = (LinearLayout)l.findViewById(R.id.ali_pay_layout);
				LinearLayout l_union = (LinearLayout)l.findViewById(R.id.yinlian_pay_layout);
				LinearLayout l_wx = (LinearLayout)l.findViewById(R.id.wx_pay_layout);
				l_ali.setOnClickListener(new AliPayOrderListener(this));
				l_union.setOnClickListener(new UnionPayOrderListener(this));
				l_wx.setOnClickListener(new WxPayOrderListener(this));
				window = dialog.getWindow();
				layoutParams = window.getAttributes();
				layoutParams.x = 0;
				layoutParams.y = dialogOffsetY;
				layoutParams.gravity = Gravity.BOTTOM;
				dialog.onWindowAttributesChanged(layoutParams);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContentView(l);
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvents() {
	
	}

	@Override
	protected int getLayoutId() {
		return R.layout.air_order_one_commit;
	}

	private void refreshContactCuts() {
		for (int i = 1; i <= contactList.getChildCount(); ++i) {
			Logg.d("" + i);
			View items = contactList.getChildAt(i - 1);
			LinearLayout contactCuts = (LinearLayout)items.findViewById(R.id.contact_cut);
			if (i == contactList.getChildCount()) {
				contactCuts.setVisibility(View.VISIBLE);
			} else {
				contactCuts.setVisibility(View.GONE);
			}
		}
	}

	private int computeTotal() {
		int total;
		if (insuranceCheck.isChecked()) {
			if (reimburseCheck.isChecked()) {
				if (expressType == 3) {
					total = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount + Integer.valueOf(ticketItem.insurancePrice.trim()) * personCount + 10);
				} else {
					total = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount + Integer.valueOf(ticketItem.insurancePrice.trim()) * personCount);
				}
			} else {
				total = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount + Integer.valueOf(ticketItem.insurancePrice.trim()) * personCount);
			}
		} else {
			if (reimburseCheck.isChecked()) {
				if (expressType == 3) {
					total = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount + 10);
				} else {
					total = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount);
				}
			} else {
				total = (int)((positionMode.ticketPrice + ticketItem.constructionFee + ticketItem.fuelFee) * personCount);
			}
		}
		return total;
	}

	// 该舱位是否可预订儿童票
	private boolean isKidRestricted() {
		return (positionMode.position.equals("") || positionMode.position.equals("") || positionMode.position.equals(""));
	}

	// 表单验证
	private boolean validateForm() {
		boolean flag = false;
		if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
			this.callPhone2("请输入正确的乘机人姓名！");
		} else if (!IdCardUtils.isValidIdCard(idCardInput.getText().toString().trim())) {
			this.callPhone2("请输入有效的乘机人身份证号码！");
		} else {
			int passengerAge = IdCardUtils.getAge(idCardInput.getText().toString().trim());
			if (passengerAge < 12) {
				hasChild = true;
			} else {
				hasChild = false;
			}
			if (hasChild && !isKidRestricted()) {
				callPhone2("次航班儿童不可以购买!");
			} else {
				boolean bool = validateContacts();
				if (bool) {
					if (hasChildPassenger() && !isKidRestricted()) {
						this.callPhone2("次航班儿童不可以购买!");
					} else {
						boolean validate = DateUtil.isMobileNumber(mobileInput.getText().toString().trim());
						if (!validate) {
							this.callPhone2("");
						} else {
							if (expressType == 2 || expressType == 3) {
								if (TextUtils.isEmpty(expressAddressInput.getText().toString().trim())) {
									callPhone2("请输入邮寄地址！");
								} else {
									flag = true;
								}
							} else {
								flag = true;
							}
						}
					}
				}
			}
		}
		return flag;
	}

	private org.json.JSONObject buildPassengers() {
		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			JSONObject o1 = new JSONObject();
			o1.put("Name", nameInput.getText().toString().trim());
			o1.put("IDCard", idCardInput.getText().toString().trim());
			if (IdCardUtils.getAge(idCardInput.getText().toString().trim()) < 12) {
				o1.put("", "1");
			} else {
				o1.put("", "0");
			}
			o1.put("BirthDay", IdCardUtils.getBirthday(idCardInput.getText().toString().trim()));
			array.put(o1);
			for (int index = 0; index < contactList.getChildCount(); ++index) {
				View child = contactList.getChildAt(index);
				TextView contactName = (TextView)child.findViewById(R.id.name_plan);
				TextView contactIdCard = (TextView)child.findViewById(R.id.idcard_plan);
				JSONObject o2 = new JSONObject();
				o2.put("Name", contactName.getText().toString().trim());
				o2.put("IDCard", contactIdCard.getText().toString().trim());
				if (IdCardUtils.getAge(contactIdCard.getText().toString().trim()) < 12) {
					o2.put("", "1");
				} else {
					o2.put("", "0");
				}
				o2.put("BirthDay", IdCardUtils.getBirthday(contactIdCard.getText().toString().trim()));
				array.put(o2);
			}
			obj.put("info", array);
			return obj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	// 联系人姓名和身份证号码合法性校验
	private boolean validateContacts() {
		boolean flag = true;
		for (int i = 0; i < contactList.getChildCount(); ++i) {
			View child = contactList.getChildAt(i);
			TextView contactName = (TextView)child.findViewById(R.id.name_plan);
			TextView contactIdCard = (TextView)child.findViewById(R.id.idcard_plan);
			if (TextUtils.isEmpty(contactName.getText().toString().trim())) {
				this.callPhone2("请输入全部正确的乘机人姓名！");
				flag = false;
				break;
			}
			if (TextUtils.isEmpty(contactIdCard.getText().toString().trim())) {
				this.callPhone2("请输入全部有效的乘机人身份证号码！");
				flag = false;
				break;
			}
			if (!IdCardUtils.isValidIdCard(contactIdCard.getText().toString().trim())) {
				this.callPhone2("请输入有效的乘机人身份证号码！");
				flag = false;
				break;
			}
			flag = true;
		}
		return flag;
	}

	// 身份证号有效的同行乘机人中是否有儿童，true表示有儿童
	private boolean hasChildPassenger() {
		boolean hasChild = false;
		for (int i = 0; i < this.contactList.getChildCount(); ++i) {
			Logg.d("========================" + i);
			View view = contactList.getChildAt(i);
			TextView contactIdCard = (TextView)view.findViewById(R.id.idcard_plan);
			boolean flag = IdCardUtils.isValidIdCard(contactIdCard.getText().toString().trim());
			Logg.d("-----------" + flag);
			if (!IdCardUtils.isValidIdCard(contactIdCard.getText().toString().trim())) {
				callPhone2("请输入有效的乘机人身份证号码!");
				continue;
			} else {
				int passengerAge = IdCardUtils.getAge(contactIdCard.getText().toString().trim());
				if (passengerAge < 12) {
					hasChild = true;
					break;
				}
			}
		}
		return hasChild;
	}

	final void payByAlipay() {
        RequestParams p = new RequestParams();
		p.a("orderNo", orderInfo.orderNo);
		p.a("", orderInfo.outTradeNo);
		p.a("", orderInfo.subject);
		p.a("totalSum", orderInfo.totalSum);
		HttpClient.getInstance().post("payment/alipay/Alipay.aspx", p, new AlipayRequestHandler(this));
	}

	final void payByWeixin() {
		PaymentOrderInfo.getInstance(this).setOrderInfo(orderInfo.orderNo, orderInfo.subject, "", orderInfo.totalSum);
		RequestParams p = new RequestParams();
		p.a("orderNo", orderInfo.orderNo);
		p.a("", orderInfo.outTradeNo);
		p.a("totalFee", orderInfo.totalSum);
		HttpClient.getInstance().post("payment/weixin/v1_1_6_01_GetPreOrder.aspx", p, new WeixinPreOrderHandler(this));
	}

	final void payByUnionPay() {
		RequestParams p = new RequestParams();
		p.a("orderNo", orderInfo.orderNo);
		p.a("", orderInfo.outTradeNo);
		p.a("totalSum", orderInfo.totalSum);
		HttpClient.getInstance().post("payment/API_v1_purchase.aspx", p, new UnionPayRequestHandler(this));
	}

	public String signOrder(String data1, PayInfo p) {
		return SignUtil.sign(data1, p.privateKey);
	}

    public void startUnionPay(Activity context, String tn, String mode) {
       	UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null, tn, mode);
    }

	public void payWithAlipay(final PayInfo p) {
		String info = buildOrderString(p);
		String sign = signOrder(info, p);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String payInfo = info + "&sign=\"" + sign + "\"&" + getSignType();
		AlipaySignTask signTask = new AlipaySignTask(this,  payInfo);
		Thread signThread = new Thread(signTask);
		signThread.start();
	}

	public String buildOrderString(PayInfo p) {
		String orderInfo = "";
		orderInfo += p.partner + "\"";
		orderInfo += "&seller_id=\"" + p.sellerId + "\"";
		orderInfo += "&out_trade_no=\"" + this.orderInfo.orderNo + "\"";
		orderInfo += "&subject=\"" + p.subject + "\"";
		orderInfo += "&body=\"" + p.body + "\"";
		orderInfo += "&total_fee=\"" + p.totalFee + "\"";
		orderInfo += "&notify_url=\"" + p.notifyUrl + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

	
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
		    //联系人控件
			if (requestCode == 1) {
				contact = (ContactInfo)data.getSerializableExtra("info");
				mobileInput.setText(contact.mobile);
				mobileInput.setSelection(contact.mobile.length());
			}
			else {
	                        OrderSubmit submitModel =new OrderSubmit();
	                        submitModel.orderNO = orderInfo.orderNo;
	                        submitModel.proName = orderInfo.subject;
	                        String sumStr = orderInfo.totalSum;
	                        submitModel.payTotal = sumStr;
	                    	String str = data.getExtras().getString("pay_result");
	                        if (str.equalsIgnoreCase("success")){
	                            Bundle bundle = new Bundle();
	                            bundle.putSerializable("order_submit", submitModel);
	                            Intent paySuccessIntent = new Intent(this, PaymentSuccessActivity.class);
	                            paySuccessIntent.putExtras(bundle);
	                            startActivity(paySuccessIntent);
	                        } else if (str.equalsIgnoreCase("fail")){
	                            Bundle bundle = new Bundle();
	                            bundle.putBoolean("", false);
	                            bundle.putSerializable("order_submit", submitModel);
	                            Intent payFailIntent = new Intent(this, PaymentFailActivity.class);
	                            payFailIntent.putExtras(bundle);
	                            startActivity(payFailIntent);
	                        } else if (str.equalsIgnoreCase("cancel")) {
	                            Bundle bundle = new Bundle();
	                            bundle.putBoolean("", false);
	                            bundle.putSerializable("order_submit", submitModel);
	                            Intent payFailedIntent = new Intent(this, PaymentFailActivity.class);
	                            payFailedIntent.putExtras(bundle);
	                            startActivity(payFailedIntent);
	                        }
			}
		}
	}

	/**
	 * 支付宝的结果（AlipaySignTask 发来的 SDK 回复文本）：resultStatus 9000 为已支付，进入支付成功页，
	 * 其余进入支付失败页，都带上本单的 order_submit。
	 */
	static class PlanHandlerCallback extends Handler {

		private final AirTicketOrderOneActivity activity;

		PlanHandlerCallback(AirTicketOrderOneActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			boolean paid = result != null && result.contains("resultStatus={9000}");
			OrderSubmit submit = new OrderSubmit();
			submit.orderNO = activity.orderInfo.orderNo;
			submit.proName = activity.orderInfo.subject;
			submit.payTotal = activity.orderInfo.totalSum;
			Intent intent = new Intent(activity, paid ? PaymentSuccessActivity.class : PaymentFailActivity.class);
			intent.putExtra("order_submit", submit);
			activity.startActivity(intent);
		}
	}

	/**
	 * 下单的回复 {"result": 0, "message": "...", "data": {"orderNO", "proName", "payTotal"}}：存入 orderInfo，
	 * 再由 callback 开始所选的支付；失败时提示。
	 */
	static class BookTicketCallback extends JsonHttpResponseHandler {

		private final AirTicketOrderOneActivity activity;
		private final BookingCallback callback;

		BookTicketCallback(AirTicketOrderOneActivity activity, BookingCallback callback) {
			this.activity = activity;
			this.callback = callback;
		}

		@Override
		public void onSuccess(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			if (response.optInt("result", -1) == 0 && data != null) {
				activity.orderInfo = new OrderInfo(data);
				callback.onBooked();
			} else {
				activity.callPhone2(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.callPhone2(activity.getString(R.string.net_error));
		}
	}

	/** 支付方式单的“支付宝”：关闭该单，下单，再付款。 */
	static class AliPayOrderListener implements View.OnClickListener {

		private final AirTicketOrderOneActivity activity;

		AliPayOrderListener(AirTicketOrderOneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.dialog.dismiss();
			activity.bookTicket(new BookingCallback() {
				@Override
				public void onBooked() {
					activity.payByAlipay();
				}
			});
		}
	}

	/** 支付方式单的“银联”：关闭该单，下单，再付款。 */
	static class UnionPayOrderListener implements View.OnClickListener {

		private final AirTicketOrderOneActivity activity;

		UnionPayOrderListener(AirTicketOrderOneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.dialog.dismiss();
			activity.bookTicket(new BookingCallback() {
				@Override
				public void onBooked() {
					activity.payByUnionPay();
				}
			});
		}
	}

	/** 支付方式单的“微信”：关闭该单，下单，再付款。 */
	static class WxPayOrderListener implements View.OnClickListener {

		private final AirTicketOrderOneActivity activity;

		WxPayOrderListener(AirTicketOrderOneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.dialog.dismiss();
			activity.bookTicket(new BookingCallback() {
				@Override
				public void onBooked() {
					activity.payByWeixin();
				}
			});
		}
	}

	/**
	 * 配送方式单上的支付行（布局中隐藏）：与支付方式单相同，但先校验表单。
	 */
	static class AliPayClickListener implements View.OnClickListener {

		private final AirTicketOrderOneActivity activity;

		AliPayClickListener(AirTicketOrderOneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.validateForm()) {
				new AliPayOrderListener(activity).onClick(v);
			}
		}
	}

	static class WxPayClickListener implements View.OnClickListener {

		private final AirTicketOrderOneActivity activity;

		WxPayClickListener(AirTicketOrderOneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.validateForm()) {
				new WxPayOrderListener(activity).onClick(v);
			}
		}
	}

	static class UnionPayClickListener implements View.OnClickListener {

		private final AirTicketOrderOneActivity activity;

		UnionPayClickListener(AirTicketOrderOneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.validateForm()) {
				new UnionPayOrderListener(activity).onClick(v);
			}
		}
	}

	/** 支付宝下单的回复，"data" 为 PayInfo：签名并调起支付宝。 */
	static class AlipayRequestHandler extends JsonHttpResponseHandler {

		private final AirTicketOrderOneActivity activity;

		AlipayRequestHandler(AirTicketOrderOneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			if (response.optInt("result", -1) == 0 && data != null) {
				activity.payWithAlipay(new PayInfo(data));
			} else {
				activity.callPhone2(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.callPhone2(activity.getString(R.string.net_error));
		}
	}

	/** 微信预支付单的回复，"data" 为 FlightInfo 的预支付字段：发出支付请求。 */
	static class WeixinPreOrderHandler extends JsonHttpResponseHandler {

		private final AirTicketOrderOneActivity activity;

		WeixinPreOrderHandler(AirTicketOrderOneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			if (response.optInt("result", -1) == 0 && data != null) {
				activity.sendWeChatPayment(new FlightInfo(data));
			} else {
				activity.callPhone2(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.callPhone2(activity.getString(R.string.net_error));
		}
	}

	/**
	 * 银联下单的回复（bean.PaymentBean 读它）：respCode "00" 且有 tn 时调起银联控件，"22" 为重复提交。
	 */
	static class UnionPayRequestHandler extends JsonHttpResponseHandler {

		private final AirTicketOrderOneActivity activity;

		UnionPayRequestHandler(AirTicketOrderOneActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			PaymentBean bean = PaymentBean.getPaymentBean(response.toString());
			if (bean != null && bean.result == 0 && "00".equals(bean.respCode) && !TextUtils.isEmpty(bean.tn)) {
				activity.startUnionPay(activity, bean.tn, activity.zeroCode);
			} else if (bean != null && "22".equals(bean.respCode)) {
				activity.callPhone2("重复提交订单,请重新提交订单支付.");
			} else if (bean != null) {
				activity.callPhone2(bean.message);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.callPhone2(activity.getString(R.string.net_error));
		}
	}

	/** 在后台线程里用签好的订单调起支付宝，结果交给 handler。 */
	static class AlipaySignTask implements Runnable {

		private final AirTicketOrderOneActivity activity;
		private final String payInfo;

		AlipaySignTask(AirTicketOrderOneActivity activity, String payInfo) {
			this.activity = activity;
			this.payInfo = payInfo;
		}

		@Override
		public void run() {
			String result = new PayTask(activity).pay(payInfo, true);
			Message msg = activity.handler.obtainMessage(1, result);
			activity.handler.sendMessage(msg);
		}
	}
}

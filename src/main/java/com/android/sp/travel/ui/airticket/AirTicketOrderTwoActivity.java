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
import com.android.sp.travel.model.FlightInfo;
import com.android.sp.travel.model.BookingInfo;
import com.android.sp.travel.model.OrderInfo;
import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.model.PayInfo;
import com.android.sp.travel.model.PositionMode;
import com.android.sp.travel.model.TicketItem;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.view.utils.BookingCallback;
import com.android.sp.travel.ui.view.utils.DateUtil;
import com.android.sp.travel.ui.view.utils.Logg;
import com.android.sp.travel.ui.view.utils.SignUtil;
import com.android.sp.travel.ui.wxapi.PaymentOrderInfo;
import com.android.sp.travel.view.ActionSheetView.OnActionSheetSelected;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;

public class AirTicketOrderTwoActivity extends BaseActivity implements
		DialogInterface.OnCancelListener, CompoundButton.OnCheckedChangeListener,
		OnActionSheetSelected {

	TicketItem ticketItem, backTicketItem;
	PositionMode positionMode, backPosition;
	City fromSource, toSource;

	Bundle extras;

	int totalPrice;

	Calendar outDate, backDate;

	int dialogWidth = 10000;
	int dialogYOffset = -1000;

	int contactCount = -1;
	int allPeople = 0;

	int sendType = 1;
	String payType = "00";

	LayoutInflater inflater;
	ImageButton phoneBtn;
	TextView outPlanModel;
	TextView outFromCity;
	TextView outAirPlan;
	TextView outStartTime;
	TextView outToCity;
	TextView outToAirPlan;
	TextView outToArriveTime;
	TextView outPlanTime;
	TextView outPriceTicket;
	TextView outJijianTicket;
	TextView outAllPrice;

	TextView backPlanModel;
	TextView backFromCity;
	TextView backAirPlan;
	TextView backStartTime;
	TextView backToCity;
	TextView backToAirPlan;
	TextView backToArriveTime;
	TextView backPlanTime;
	TextView backPriceTicket;
	TextView backJijianTicket;
	TextView backAllPrice;
	TextView backKidTicket;
	ImageView backKidImg;

	// 保险
	TextView insurance;
	CheckBox baoxianCheckbox;
	CheckBox baoxiaoCheckbox;
	// 快递
	TextView kuaidi;
	EditText kuaidiAddress;
	LinearLayout addressLayout;
	LinearLayout reimServiceLayout;
	// 联系人手机号码
	EditText contactMobile;

	TextView payPriceText;

	Dialog dialog;
	Window dialogWindow;
	WindowManager.LayoutParams lp;

	RadioButton feiyongCheck;
	RadioButton daofuCheck;
	RadioButton ziquCheck;

	TextView kidTicket;
	ImageView kidImg;

	EditText name_plan;
	EditText idcard_plan;

	OrderInfo orderInfo;
	PayInfo payInfo;

	FlightInfo flightInfo;
	BookingInfo bookingInfo;

	LinearLayout contact_list;

	Handler handler = new OrderHandler(this);
	boolean kid;

	private void sendWeChatPayment(FlightInfo flightInfo) {
		PayReq req = new PayReq();
		req.appId = flightInfo.appId;
		req.partnerId = flightInfo.partnerId;
		req.prepayId = flightInfo.prepayId;
		req.nonceStr = flightInfo.nonceStr;
		req.timeStamp = flightInfo.timeStamp;
		req.packageValue = flightInfo.packageValue;
		req.sign = flightInfo.sign;
		Logg.d("", "--------------------" + req.sign);
		UILApplication.getInstance().getWxApi().sendReq(req);
	}

	private void submitBooking(final BookingCallback cb) {
		RequestParams orderParams = new RequestParams();
		// 下面是机票信息
		orderParams.put("fromCity", ticketItem.fromCity); // 出发城市
		orderParams.put("fromCityCode ", ticketItem.fromCityCode); // 出发三字码
		orderParams.put("toCity", ticketItem.toCity); // 到达城市
		orderParams.put("toCityCode", ticketItem.toCityCode); // 到达三字码
		orderParams.put("Position", positionMode.position); // 座位
		orderParams.put("outDate", ticketItem.date); // 起飞日期
		orderParams.put("airLineName", AirlineInfoUtil.getAirline(ticketItem.airWayCode).name); // 航班公司
		orderParams.put("flightNumber", ticketItem.flightNumber); // 航班号
		orderParams.put("ticketPrice", positionMode.ticketPrice + ""); // 机票价格
		orderParams.put("", ticketItem.buildFee + "");
		orderParams.put("", ticketItem.fuelTax + "");
		orderParams.put("kidPrice", positionMode.kidPrice); // 儿童机票价格
		orderParams.put("", positionMode.kidBuildFee);
		orderParams.put("", positionMode.kidFuelTax);
		// 下面是单个航班信息的状态和政策
		orderParams.put("fromDeptTerm", ticketItem.deptTerm); // 起飞航站楼
		orderParams.put("fromArrTerm", ticketItem.arrTerm); // 到达航站楼
		orderParams.put("fromPlatOth", positionMode.platOth); // 政策状态
		orderParams.put("fromPolicyId ", positionMode.policyId); // 政策ID
		orderParams.put("fromAirMode", ticketItem.airMode); // 飞机机型
		orderParams.put("fromAirWayCode", ticketItem.airWayCode); // 航空公司代号
		orderParams.put("fromArrTime", ticketItem.arrTime); // 到达时间
		orderParams.put("fromDeptTime ", ticketItem.deptTime); // 出发时间
		orderParams.put("fromDiscount", positionMode.discount); // 折扣

		// 下面是回程信息
		orderParams.put("backFromCity", backTicketItem.fromCity); // 出发城市
		orderParams.put("backFromCityCode", backTicketItem.fromCityCode); // 出发三字码
		orderParams.put("backToCity", backTicketItem.toCity); // 到达城市
		orderParams.put("backToCityCode", backTicketItem.toCityCode); // 到达三字码
		orderParams.put("backPosition", backPosition.position + ""); // 座位
		orderParams.put("backDate", backTicketItem.date); // 起飞日期
		orderParams.put("backAirLineName", AirlineInfoUtil.getAirline(backTicketItem.airWayCode).name); // 航班公司
		orderParams.put("backFlightNumber", backTicketItem.flightNumber); // 航班号
		orderParams.put("backTicketPrice", backPosition.ticketPrice + ""); // 机票价格
		orderParams.put("", backTicketItem.buildFee + "");
		orderParams.put("backFuelTax", backTicketItem.fuelTax + ""); // 燃油费
		orderParams.put("backkidPrice", backPosition.kidPrice); // 儿童机票价格
		orderParams.put("", backPosition.kidBuildFee);
		orderParams.put("", backPosition.kidFuelTax);
		// 下面是单个航班信息的状态和政策
		orderParams.put("backDeptTerm", backTicketItem.deptTerm); // 起飞航站楼
		orderParams.put("backArrTerm", backTicketItem.arrTerm); // 到达航站楼
		orderParams.put("backPlatOth", backPosition.platOth); // 政策状态
		orderParams.put("backPolicyId ", backPosition.policyId); // 政策ID
		orderParams.put("backAirMode", backTicketItem.airMode); // 飞机机型
		orderParams.put("backAirWayCode", backTicketItem.airWayCode); // 航空公司代号
		orderParams.put("backArrTime", backTicketItem.arrTime); // 到达时间
		orderParams.put("backDeptTime ", backTicketItem.deptTime); // 出发时间
		orderParams.put("backDiscount", backPosition.discount); // 折扣

		// 以下为增值信息：
		// 保险信息，如果不需要，后边数值全部为0
		// *保险总份数
		if (baoxianCheckbox.isChecked()) {
			orderParams.put("InsuNumTotal", allPeople + "");
			orderParams.put("InsuPriceTotal",
					(allPeople * (Integer.valueOf(ticketItem.insurancePrice.trim())
							+ Integer.valueOf(backTicketItem.insurancePrice.trim()))) + ""); // 去程和回程的保险
		} else {
			orderParams.put("InsuNumTotal", "0");
			orderParams.put("InsuPriceTotal", "0");
		}
		// 配送类型
		orderParams.put("WipeUpType", sendType + "");
		if (sendType == 1) {
			orderParams.put("ExpressPrice", "0");
			orderParams.put("ExpressAddress", kuaidiAddress.getText().toString().trim());
		} else if (sendType == 2) {
			orderParams.put("ExpressPrice", "0");
			orderParams.put("ExpressAddress", kuaidiAddress.getText().toString().trim());
		} else if (sendType == 3) {
			orderParams.put("ExpressPrice", "10");
			orderParams.put("ExpressAddress", kuaidiAddress.getText().toString().trim());
		}
		// 乘机人信息
		orderParams.put("planePerson", buildPassengerJson().toString());

		if (contactInfo != null) {
			orderParams.put("ContactMobile", contactInfo.mobile); // 取票人电话
		} else {
			orderParams.put("ContactMobile", contactMobile.getText().toString().trim()); // 取票人电话
		}
		orderParams.put("ContactName", name_plan.getText().toString().trim()); // 取票人姓名
		orderParams.put("ContactPhone", contactMobile.getText().toString().trim()); // 联系人手机号
		orderParams.put("personNumber", allPeople + ""); // 预订总人数
		orderParams.put("allPrice ", totalPrice + ""); // 总支付金额

		HttpClient.getInstance().post("flight/BookTicket_v1_7_01.aspx", orderParams,
				new BookingResponse(this, cb));
	}

	private String formatTime(String time) {
		String newTime = "";
		if (!TextUtils.isEmpty(time)) {
			StringBuffer sb = new StringBuffer();
			String[] str = time.trim().split(":");
			if (str.length > 1) {
				int hour = Integer.valueOf(str[0]);
				int min = Integer.valueOf(str[1]);
				sb.append("").append(hour + "").append(min + "");
				newTime = sb.toString();
			}
		}
		return newTime;
	}

	private void initViews() {
		phoneBtn = (ImageButton) findViewById(R.id.header_ibn_right_favorite);
		phoneBtn.setImageResource(R.drawable.phone);
		phoneBtn.setVisibility(View.VISIBLE);
		phoneBtn.setOnClickListener(this);

		outPlanModel = (TextView) findViewById(R.id.plan_model);
		outFromCity = (TextView) findViewById(R.id.from_city);
		outAirPlan = (TextView) findViewById(R.id.air_plan);
		outStartTime = (TextView) findViewById(R.id.start_time);
		outToCity = (TextView) findViewById(R.id.to_city);
		outToAirPlan = (TextView) findViewById(R.id.to_air_plan);
		outToArriveTime = (TextView) findViewById(R.id.to_arrive_time);
		outPlanTime = (TextView) findViewById(R.id.plan_time);
		outPriceTicket = (TextView) findViewById(R.id.price_ticket);
		outJijianTicket = (TextView) findViewById(R.id.jijian_ticket);
		outAllPrice = (TextView) findViewById(R.id.all_price);

		backPlanModel = (TextView) findViewById(R.id.plan_model_back);
		backFromCity = (TextView) findViewById(R.id.from_city_back);
		backAirPlan = (TextView) findViewById(R.id.air_plan_back);
		backStartTime = (TextView) findViewById(R.id.start_time_back);
		backToCity = (TextView) findViewById(R.id.to_city_back);
		backToAirPlan = (TextView) findViewById(R.id.to_air_plan_back);
		backToArriveTime = (TextView) findViewById(R.id.to_arrive_time_back);
		backPlanTime = (TextView) findViewById(R.id.plan_time_back);
		backPriceTicket = (TextView) findViewById(R.id.price_ticket_back);
		backJijianTicket = (TextView) findViewById(R.id.jijian_ticket_back);
		backAllPrice = (TextView) findViewById(R.id.all_price_back);
		backKidTicket = (TextView) findViewById(R.id.kid_tx_back);
		backKidImg = (ImageView) findViewById(R.id.kid_img_back);

		insurance = (TextView) findViewById(R.id.baoxian);
		baoxianCheckbox = (CheckBox) findViewById(R.id.baoxian_check);
		baoxiaoCheckbox = (CheckBox) findViewById(R.id.baoxiao_check);

		kuaidi = (TextView) findViewById(R.id.kuaidi);
		kuaidiAddress = (EditText) findViewById(R.id.kuaidi_address);
		addressLayout = (LinearLayout) findViewById(R.id.address_layout);

		baoxianCheckbox.setOnCheckedChangeListener(this);
		baoxiaoCheckbox.setOnCheckedChangeListener(this);

		reimServiceLayout = (LinearLayout) findViewById(R.id.baoxiao_layout);

		contactMobile = (EditText) findViewById(R.id.contact_mobile);
		payPriceText = (TextView) findViewById(R.id.vacation_order_commit_priced);

		kidTicket = (TextView) findViewById(R.id.kid_tx);
		kidImg = (ImageView) findViewById(R.id.kid_img);

		name_plan = (EditText) findViewById(R.id.name_plan);
		idcard_plan = (EditText) findViewById(R.id.idcard_plan);

		contact_list = (LinearLayout) findViewById(R.id.contact_list);

		// 出发
		outDate = DateUtil.toCalendar(ticketItem.date);
		outPlanModel.setText(DateUtil.formatDate(outDate, 0) + "  "
				+ DateUtil.formatDay(outDate) + "  "
				+ AirlineInfoUtil.getAirline(ticketItem.airWayCode).name + "  " + ticketItem.airMode);
		outFromCity.setText(ticketItem.fromCity);

		if (AirportUtil.getAirport(ticketItem.fromCityCode) != null) {
			outAirPlan.setText(AirportUtil.getAirport(ticketItem.fromCityCode).name);
		}

		outStartTime.setText(ticketItem.deptTime);// 出发时间

		outToCity.setText(ticketItem.toCity);
		if (AirportUtil.getAirport(ticketItem.toCityCode) != null) {
			outToAirPlan.setText(AirportUtil.getAirport(ticketItem.toCityCode).name);
		}
		outToArriveTime.setText(ticketItem.arrTime);// 到达时间

		TextView titleView = (TextView) findViewById(R.id.header_tv_text_content);
		titleView.setText(ticketItem.fromCity + "-" + ticketItem.toCity);

		outPlanTime.setText(AirTicketInfoActivity.formatDuration(ticketItem.flightTime)); // "约2小时35分"
		outPriceTicket.setText(positionMode.ticketPrice + "");
		outJijianTicket.setText((ticketItem.buildFee + ticketItem.fuelTax) + ""); // 机建+燃油，合计
		allPeople = 1;
		int total1 = positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax;
		int outTotal = allPeople * total1;
		StringBuffer temp = new StringBuffer();
		temp.append("");
		temp.append("<font color=#f14016>" + String.valueOf(outTotal)
				+ "</font>");
		outAllPrice.setText(Html.fromHtml(temp.toString()));
		insurance.setText(ticketItem.insurancePrice + "");
		if (!positionMode.position.equals("") && !positionMode.position.equals("")
				&& !positionMode.position.equals("")) {

			kidImg.setVisibility(View.GONE);
			kidTicket.setText("此舱位不能预定儿童票");
			kidTicket.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			kidImg.setVisibility(View.VISIBLE);
			kidTicket.setText("");
			kidTicket.setTextColor(getResources().getColor(
					R.color.common_titel_text_size));
		}

		// 返程
		backDate = DateUtil.toCalendar(backTicketItem.date);

		backPlanModel.setText(DateUtil.formatDate(backDate, 0) + "  "
				+ DateUtil.formatDay(backDate) + "  "
				+ AirlineInfoUtil.getAirline(backTicketItem.airWayCode).name + "  " + backTicketItem.airMode);
		backFromCity.setText(backTicketItem.fromCity);
		if (AirportUtil.getAirport(backTicketItem.fromCityCode) != null) {
			backAirPlan.setText(AirportUtil.getAirport(backTicketItem.fromCityCode).name);
		}
		backStartTime.setText(backTicketItem.deptTime);

		backToCity.setText(backTicketItem.toCity);
		if (AirportUtil.getAirport(backTicketItem.toCityCode) != null) {
			backToAirPlan.setText(AirportUtil.getAirport(backTicketItem.toCityCode).name);
		}
		backToArriveTime.setText(backTicketItem.arrTime);

		titleView.setText(backTicketItem.fromCity + "-" + backTicketItem.toCity);

		backPlanTime.setText(AirTicketInfoActivity.formatDuration(backTicketItem.flightTime)); // "约2小时35分"
		backPriceTicket.setText(backPosition.ticketPrice + "");
		backJijianTicket.setText((backTicketItem.buildFee + backTicketItem.fuelTax) + ""); // 机建+燃油，合计
		int backTotal = (backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax) * allPeople;
		backAllPrice.setText(Html.fromHtml(("" + "<font color=#f14016>"
				+ backTotal + "</font>")));

		if (!backPosition.position.equals("")
				&& !backPosition.position.equals("")
				&& !backPosition.position.equals("")) {

			backKidImg.setVisibility(View.GONE);
			backKidTicket.setText("此舱位不能预定儿童票");
			backKidTicket.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			backKidImg.setVisibility(View.VISIBLE);
			backKidTicket.setText("");
			backKidTicket.setTextColor(getResources().getColor(R.color.common_titel_text_size));
		}

		totalPrice = backTotal + outTotal + Integer.valueOf(ticketItem.insurancePrice.trim())
				+ Integer.valueOf(backTicketItem.insurancePrice.trim());
		payPriceText.setText(totalPrice + "");
	}

	private void updateContactRemoveButtons() {
		for (int i = 1; i <= contact_list.getChildCount(); i++) {
			Logg.d(i + "");
			View parent = contact_list.getChildAt(i - 1);
			LinearLayout contact_cut = (LinearLayout) parent
					.findViewById(R.id.contact_cut);
			if (i == contact_list.getChildCount()) {
				contact_cut.setVisibility(View.VISIBLE);
			} else {
				contact_cut.setVisibility(View.GONE);
			}
		}
	}

	private int calculateTotal() {
		int totalPrice = 0;
		if (baoxianCheckbox.isChecked()) {
			if (baoxiaoCheckbox.isChecked()) {
				if (sendType == 3) {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ Integer.valueOf(ticketItem.insurancePrice.trim())
							* allPeople
							+ 10
							+ ((backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
									* allPeople + Integer
									.valueOf(backTicketItem.insurancePrice.trim())
									* allPeople);
				} else {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ Integer.valueOf(ticketItem.insurancePrice.trim())
							* allPeople
							+ ((backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
									* allPeople + Integer
									.valueOf(backTicketItem.insurancePrice.trim())
									* allPeople);
				}

			} else {
				totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
						* allPeople
						+ Integer.valueOf(ticketItem.insurancePrice.trim())
						* allPeople
						+ ((backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
								* allPeople + Integer
								.valueOf(backTicketItem.insurancePrice.trim())
								* allPeople);
			}

		} else {
			if (baoxiaoCheckbox.isChecked()) {
				if (sendType == 3) {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee
							+ ticketItem.fuelTax)
							* allPeople
							+ 10
							+ (backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
							* allPeople;
				} else {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee
							+ ticketItem.fuelTax)
							* allPeople
							+ (backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
							* allPeople;
				}

			} else {
				totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
						* allPeople
						+ (backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
						* allPeople;
			}
		}
		return totalPrice;
	}

	private boolean validateInput() {
		if (TextUtils.isEmpty(name_plan.getText().toString().trim())) {
			showToast("请输入正确的乘机人姓名！");
		} else if (!IdCardUtils.isValid(idcard_plan.getText().toString()
				.trim())) {
			showToast("请输入有效的乘机人身份证号码！");
		} else {
			if (IdCardUtils.getAge(idcard_plan.getText()
					.toString().trim()) < 12) {
				kid = true;
			} else {
				kid = false;
			}
			if (kid && (!isKidDate2() || !isKidDate1())) {
				showToast("次航班儿童不可以购买!");
				return false;
			}
			if (validatePassengers()) {
				if (hasChildPassenger() && (!isKidDate2() || !isKidDate1())) {
					showToast("次航班儿童不可以购买!");
					return false;
				}
				if (!DateUtil.isMobileNumber(contactMobile
						.getText().toString().trim())) {
					showToast("");
				} else {
					if (sendType == 2 || sendType == 3) {
						if (TextUtils.isEmpty(kuaidiAddress.getText().toString()
								.trim())) {
							showToast("请输入邮寄地址！");
						} else {
							return true;
						}
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

	private JSONObject buildPassengerJson() {
		JSONObject person = new JSONObject();
		JSONArray planePerson = new JSONArray();
		try {
			JSONObject p = new JSONObject();
			p.put("Name", name_plan.getText().toString()
					.trim());
			p.put("IDCard", idcard_plan.getText().toString()
					.trim());
			if (IdCardUtils.getAge(idcard_plan.getText()
					.toString().trim()) < 12) {
				p.put("", "1");
			} else {
				p.put("", "0");
			}
			p.put("BirthDay", IdCardUtils.getBirthday(idcard_plan
					.getText().toString().trim()));
			planePerson.put(p);
			for (int i = 0; i < contact_list.getChildCount(); i++) {
				View child = contact_list.getChildAt(i);
				TextView usernameView = (TextView) child
						.findViewById(R.id.name_plan);
				TextView idcardView = (TextView) child
						.findViewById(R.id.idcard_plan);
				JSONObject contact1 = new JSONObject();
				contact1.put("Name", usernameView.getText()
						.toString().trim());
				contact1.put("IDCard", idcardView.getText()
						.toString().trim());
				if (IdCardUtils.getAge(idcardView.getText()
						.toString().trim()) < 12) {
					contact1.put("", "1");
				} else {
					contact1.put("", "0");
				}
				contact1.put("BirthDay", IdCardUtils
						.getBirthday(idcardView.getText().toString()
								.trim()));
				planePerson.put(contact1);
			}

			person.put("info", planePerson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return person;
	}

	private boolean validatePassengers() {
		for (int i = 0; i < contact_list.getChildCount(); i++) {
			View child = contact_list.getChildAt(i);
			TextView usernameView = (TextView) child
					.findViewById(R.id.name_plan);
			TextView idcardView = (TextView) child
					.findViewById(R.id.idcard_plan);
			if (TextUtils.isEmpty(usernameView.getText().toString().trim())) {
				showToast("请输入全部正确的乘机人姓名！");
				return false;
			}
			if (TextUtils.isEmpty(idcardView.getText().toString().trim())) {
				showToast("请输入全部有效的乘机人身份证号码！");
				return false;
			}
			if (!IdCardUtils.isValid(idcardView.getText()
					.toString().trim())) {
				showToast("请输入有效的乘机人身份证号码！");
				return false;
			}
		}
		return true;
	}

	private boolean hasChildPassenger() {
		for (int i = 0; i < contact_list.getChildCount(); i++) {
			View child = contact_list.getChildAt(i);
			TextView idcardView = (TextView) child
					.findViewById(R.id.idcard_plan);
			if (!IdCardUtils.isValid(idcardView.getText()
					.toString().trim())) {
				showToast("请输入有效的乘机人身份证号码!");
				continue;
			}
			// 检查每个身份证号码有效的乘机人
			if (IdCardUtils.getAge(idcardView.getText()
					.toString().trim()) < 12) {
				return true;
			}
		}
		return false;
	}

	private boolean isKidDate2() {
		if (positionMode.position.equals("") || positionMode.position.equals("")
				|| positionMode.position.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isKidDate1() {

		if (backPosition.position.equals("") || backPosition.position.equals("")
				|| backPosition.position.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	final void payByAlipay() {
		RequestParams params = new RequestParams();
		params.put("orderNo", orderInfo.orderNo);
		params.put("", orderInfo.productName);
		params.put("", orderInfo.description);
		params.put("totalSum", orderInfo.totalSum);
		HttpClient.getInstance().post("payment/alipay/Alipay.aspx", params,
				new AlipayResponse(this));
	}

	final void payByWeixin() {
		PaymentOrderInfo.getInstance(this).setOrderInfo(orderInfo.orderNo, orderInfo.productName, "", orderInfo.totalSum);
		RequestParams params = new RequestParams();
		params.put("orderNo", orderInfo.orderNo);
		params.put("", orderInfo.productName);
		params.put("totalFee", orderInfo.totalSum);
		HttpClient.getInstance().post("payment/weixin/v1_1_6_01_GetPreOrder.aspx", params,
				new WeixinResponse(this));
	}

	final void payByUnionpay() {
		RequestParams params = new RequestParams();
		params.put("orderNo", orderInfo.orderNo);
		params.put("", orderInfo.productName);
		params.put("totalSum", orderInfo.totalSum);
		HttpClient.getInstance().post("payment/API_v1_purchase.aspx", params,
				new UnionpayResponse(this));
	}

	public String signContent(String content, PayInfo pinfo) {
		return SignUtil.sign(content, pinfo.signKey);
	}

	/**
	 * 获取签名方式
	 */
	public String getSignType() {
		return "sign_type=\"" + "RSA" + "\"";
	}

	// 银联
	public void startUnionPay(Activity activity, String tn, String env) {
		MobclickAgent.onEvent(this, "hotel_buy_num");
		UPPayAssistEx.startPayByJAR(activity,
				PayActivity.class, null, null, tn, env);
	}

	// 支付宝
	public void startAlipayPayment(PayInfo pinfo) {
		String info = buildAlipayOrderString(pinfo);
		String sign = signContent(info, pinfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final String payInfo = info + "&sign=\"" + sign + "\"&" + getSignType();

		Runnable payRunnable = new AlipayRunnable(this, payInfo);

		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	public String buildAlipayOrderString(PayInfo info) {
		String tmp = "";
		tmp += info.partner + "\"";
		tmp += "&seller_id=\"" + info.sellerId + "\"";
		tmp += ("&out_trade_no=\"" + this.orderInfo.orderNo + "\"");
		tmp += ("&subject=\"" + info.subject + "\"");
		tmp += ("&body=\"" + info.body + "\"");
		tmp += ("&total_fee=\"" + info.totalFee + "\"");
		tmp += ("&notify_url=\"" + info.notifyUrl + "\"");
		tmp += ("&service=\"mobile.securitypay.pay\"");
		tmp += ("&payment_type=\"1\"");
		tmp += ("&_input_charset=\"utf-8\"");
		tmp += ("&it_b_pay=\"30m\"");
		tmp += ("&return_url=\"m.alipay.com\"");
		return tmp;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == 1) {
			contactInfo = (ContactInfo) data.getSerializableExtra("info");
			contactMobile.setText(contactInfo.mobile);
			contactMobile.setSelection(contactInfo.mobile.length());
		} else {
			String str = "";
			OrderSubmit orderSubmit = new OrderSubmit();
			orderSubmit.orderNO = orderInfo.orderNo;
			orderSubmit.proName = orderInfo.productName;
			orderSubmit.payTotal = orderInfo.totalSum;

			// 处理银联手机支付控件返回的支付结果
			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				// 展示成功页面
				Bundle bundle = new Bundle();
				bundle.putSerializable("order_submit", orderSubmit);
				Intent intentPaySuccess = new Intent(this,
						PaymentSuccessActivity.class);
				intentPaySuccess.putExtras(bundle);
				startActivity(intentPaySuccess);
			} else if (str.equalsIgnoreCase("fail")) {
				// 展示支付失败页面
				Bundle bundle = new Bundle();
				bundle.putBoolean("", false);
				bundle.putSerializable("order_submit", orderSubmit);
				Intent intentPayFailed = new Intent(this,
						PaymentFailActivity.class);
				intentPayFailed.putExtras(bundle);
				startActivity(intentPayFailed);
			} else if (str.equalsIgnoreCase("cancel")) {
				// 支付取消，同样展示支付失败页面
				Bundle bundle = new Bundle();
				bundle.putBoolean("", false);
				bundle.putSerializable("order_submit", orderSubmit);
				Intent intentPayFailed = new Intent(this,
						PaymentFailActivity.class);
				intentPayFailed.putExtras(bundle);
				startActivity(intentPayFailed);
			}
		}

	}

	@Override
	protected void readIntent() {
		extras = this.getIntent().getExtras();
		ticketItem = (TicketItem) extras.getSerializable("ticketitem");
		positionMode = (PositionMode) extras.getSerializable("postionMode");
		backTicketItem = (TicketItem) extras.getSerializable("backticketitem");
		backPosition = (PositionMode) extras.getSerializable("backpostionMode");
		fromSource = (City) extras.getSerializable("from");
		toSource = (City) extras.getSerializable("");
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
	}

	@Override
	protected void bindEvents() {
	}

	@Override
	protected void loadContent() {
		// do no thing.
	}

	@Override
	protected int getLayoutId() {
		return R.layout.air_order_two_commit;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
	}

	ContactInfo contactInfo;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == baoxianCheckbox) {
			// 保险
			if (isChecked) {
				if (sendType == 3) {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ Integer.valueOf(ticketItem.insurancePrice.trim())
							* allPeople
							+ 10
							+ ((backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
									* allPeople + Integer
									.valueOf(backTicketItem.insurancePrice.trim())
									* allPeople);
				} else {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ Integer.valueOf(ticketItem.insurancePrice.trim())
							* allPeople
							+ ((backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
									* allPeople + Integer
									.valueOf(backTicketItem.insurancePrice.trim())
									* allPeople);
				}
				payPriceText.setText(totalPrice + "");
			} else {
				if (sendType == 3) {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ 10
							+ (backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
							* allPeople;
				} else {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ (backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
							* allPeople;
				}
				payPriceText.setText(totalPrice + "");
			}

		} else if (buttonView == baoxiaoCheckbox) {
			if (isChecked) {
				reimServiceLayout.setVisibility(View.VISIBLE);
				if (baoxianCheckbox.isChecked() && sendType == 3) {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ Integer.valueOf(ticketItem.insurancePrice.trim())
							* allPeople
							+ 10
							+ ((backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
									* allPeople + Integer
									.valueOf(backTicketItem.insurancePrice.trim())
									* allPeople);
				}
				if (!baoxianCheckbox.isChecked() && sendType == 3) {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ 10
							+ (backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
							* allPeople;
				}
				if (baoxianCheckbox.isChecked() && sendType == 1
						|| baoxianCheckbox.isChecked() && sendType == 2) {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ Integer.valueOf(ticketItem.insurancePrice.trim())
							* allPeople
							+ ((backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
									* allPeople + Integer
									.valueOf(backTicketItem.insurancePrice.trim())
									* allPeople);
				}
				if (!baoxianCheckbox.isChecked() && sendType == 1
						|| !baoxianCheckbox.isChecked() && sendType == 2) {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ (backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
							* allPeople;
				}
				payPriceText.setText(totalPrice + "");
			} else {
				reimServiceLayout.setVisibility(View.GONE);
				if (baoxianCheckbox.isChecked()) {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ Integer.valueOf(ticketItem.insurancePrice.trim())
							* allPeople
							+ ((backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
									* allPeople + Integer
									.valueOf(backTicketItem.insurancePrice.trim())
									* allPeople);
				} else {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ (backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
							* allPeople;
				}
				payPriceText.setText(totalPrice + "");
				sendType = 1;
			}
		} else if (buttonView == feiyongCheck) {

			if (isChecked) {
				sendType = 3;
				daofuCheck.setChecked(false);
				ziquCheck.setChecked(false);
				addressLayout.setVisibility(View.VISIBLE);
				kuaidi.setText("");
				if (baoxianCheckbox.isChecked()) {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ Integer.valueOf(ticketItem.insurancePrice.trim())
							* allPeople
							+ 10
							+ ((backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
									* allPeople + Integer
									.valueOf(backTicketItem.insurancePrice.trim())
									* allPeople);
				} else {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ 10
							+ (backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
							* allPeople;
				}

				payPriceText.setText(totalPrice + "");
				dialog.dismiss();
			}
		} else if (buttonView == daofuCheck) {
			if (isChecked) {
				sendType = 2;
				feiyongCheck.setChecked(false);
				ziquCheck.setChecked(false);
				addressLayout.setVisibility(View.VISIBLE);
				kuaidi.setText("");
				if (baoxianCheckbox.isChecked()) {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ Integer.valueOf(ticketItem.insurancePrice.trim())
							* allPeople
							+ ((backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
									* allPeople + Integer
									.valueOf(backTicketItem.insurancePrice.trim())
									* allPeople);
				} else {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ (backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
							* allPeople;
				}
				payPriceText.setText(totalPrice + "");
				dialog.dismiss();
			}
		} else if (buttonView == ziquCheck) {
			if (isChecked) {
				sendType = 1;
				addressLayout.setVisibility(View.GONE);
				feiyongCheck.setChecked(false);
				daofuCheck.setChecked(false);
				kuaidi.setText("");
				if (baoxianCheckbox.isChecked()) {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ Integer.valueOf(ticketItem.insurancePrice.trim())
							* allPeople
							+ ((backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
									* allPeople + Integer
									.valueOf(backTicketItem.insurancePrice.trim())
									* allPeople);
				} else {
					totalPrice = (positionMode.ticketPrice + ticketItem.buildFee + ticketItem.fuelTax)
							* allPeople
							+ (backPosition.ticketPrice + backTicketItem.buildFee + backTicketItem.fuelTax)
							* allPeople;
				}
				payPriceText.setText(totalPrice + "");
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(int position) {
		switch (position) {
		case 0:
			// 打电话
			callPhone("", this);
			break;
		default:
			break;
		}
	}

	private static void callPhone(String phone, Context context) {
		phone = "" + phone;
		Intent it = new Intent(Intent.ACTION_CALL);
		it.setData(Uri.parse(phone));
		context.startActivity(it);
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
			contact_list.removeView(contact_list.getChildAt(contactCount));
			contactCount--;
			if (contactCount == -1) {
				allPeople = 1;
			} else {
				allPeople = contactCount + 2;
			}

			updateContactRemoveButtons();
			totalPrice = calculateTotal();
			payPriceText.setText(totalPrice + "");
			break;
		case R.id.layout_kid:
			if (positionMode.position.equals("") || positionMode.position.equals("")
					|| positionMode.position.equals("")) {
				dialog = new Dialog(this, R.style.ActionSheet);
				LinearLayout layout = new LinearLayout(this);
				layout.setBackgroundResource(R.drawable.layout_bg);
				layout.setPadding(10, 10, 10, 10);
				final TextView text = new TextView(this);
				text.setText(ticketItem.kidNotice);
				text.setTextSize(15);
				text.setTextColor(getResources().getColor(
						R.color.common_titel_text_size));
				layout.addView(text);
				dialog.setContentView(layout);
				dialog.show();
			}
			break;
		case R.id.layout_kid_back:
			if (backPosition.position.equals("")
					|| backPosition.position.equals("")
					|| backPosition.position.equals("")) {
				dialog = new Dialog(this, R.style.ActionSheet);
				LinearLayout layout = new LinearLayout(this);
				layout.setBackgroundResource(R.drawable.layout_bg);
				layout.setPadding(10, 10, 10, 10);
				final TextView text = new TextView(this);
				text.setText(backTicketItem.kidNotice);
				text.setTextSize(15);
				text.setTextColor(getResources().getColor(
						R.color.common_titel_text_size));
				layout.addView(text);
				dialog.setContentView(layout);
				dialog.show();
			}
			break;
		case R.id.add_contact_layout:
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			View view = inflater.inflate(R.layout.air_contacts_itme, null);
			params.setMargins(0, 10, 0, 0);
			view.setLayoutParams(params);
			contact_list.addView(view);
			Logg.d(contact_list.getChildCount() + "");
			contactCount++;
			updateContactRemoveButtons();
			if (contactCount == 0) {
				allPeople++;
			} else {
				allPeople = contactCount + 2;
			}
			Logg.d("------pepole-----" + allPeople);
			totalPrice = calculateTotal();
			payPriceText.setText(totalPrice + "");
			break;
		case R.id.add_contact:
			Intent liaoxiren = new Intent(this, ContactActivity.class);
			startActivityForResult(liaoxiren, 1);
			break;
		case R.id.baoxian_shuoming:
			dialog = new Dialog(AirTicketOrderTwoActivity.this,
					R.style.ActionSheet);
			LinearLayout layout = new LinearLayout(this);
			layout.setBackgroundResource(R.drawable.layout_bg);
			layout.setPadding(10, 10, 10, 10);
			final TextView text = new TextView(this);
			text.setText("购买保险的说明，这里需要添加");
			text.setTextSize(15);
			text.setTextColor(getResources().getColor(
					R.color.common_titel_text_size));
			layout.addView(text);
			dialog.setContentView(layout);
			dialog.show();
			break;
		case R.id.pei_song_layout:

			dialog = new Dialog(this, R.style.ActionSheet);
			LinearLayout layouts = (LinearLayout) inflater.inflate(
					R.layout.airticket_express, null);
			feiyongCheck = (RadioButton) layouts.findViewById(R.id.feiyong);
			daofuCheck = (RadioButton) layouts.findViewById(R.id.daofu);
			ziquCheck = (RadioButton) layouts.findViewById(R.id.ziqu);
			feiyongCheck.setOnCheckedChangeListener(this);
			daofuCheck.setOnCheckedChangeListener(this);
			ziquCheck.setOnCheckedChangeListener(this);

			if (sendType == 1) {
				ziquCheck.setChecked(true);
			} else if (sendType == 2) {
				daofuCheck.setChecked(true);
			} else if (sendType == 3) {
				feiyongCheck.setChecked(true);
			}
			layouts.setMinimumWidth(dialogWidth);
			LinearLayout alipay_layout = (LinearLayout) layouts
					.findViewById(R.id.ali_pay_layout);
			alipay_layout.setOnClickListener(new AliPayClick(this));
			LinearLayout wx_pay_layout = (LinearLayout) layouts
					.findViewById(R.id.wx_pay_layout);
			wx_pay_layout.setOnClickListener(new WxPayClick(this));
			LinearLayout yinglian_pay_layout = (LinearLayout) layouts
					.findViewById(R.id.yinlian_pay_layout);
			yinglian_pay_layout.setOnClickListener(new UnionPayClick(this));
			dialogWindow = dialog.getWindow();
			lp = dialogWindow.getAttributes();
			lp.x = 0;
			lp.y = dialogYOffset;
			lp.gravity = Gravity.BOTTOM;
			dialog.onWindowAttributesChanged(lp);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(layouts);
			dialog.show();

			break;
		case R.id.vacation_order_commit_buy:
			if (validateInput()) {

				dialog = new Dialog(this, R.style.ActionSheet);
				LinearLayout layout999 = (LinearLayout) inflater.inflate(
						R.layout.ali_pay, null);
				layout999.setMinimumWidth(dialogWidth);
				LinearLayout alipay_layout1 = (LinearLayout) layout999
						.findViewById(R.id.ali_pay_layout);
				alipay_layout1.setOnClickListener(new AliPayCommitClick(this));
				LinearLayout yinglian_pay_layout1 = (LinearLayout) layout999
						.findViewById(R.id.yinlian_pay_layout);
				yinglian_pay_layout1
						.setOnClickListener(new UnionPayCommitClick(this));
				LinearLayout wx_pay_layout1 = (LinearLayout) layout999
						.findViewById(R.id.wx_pay_layout);
				wx_pay_layout1.setOnClickListener(new WxPayCommitClick(this));
				dialogWindow = dialog.getWindow();
				lp = dialogWindow.getAttributes();
				lp.x = 0;
				lp.y = dialogYOffset;
				lp.gravity = Gravity.BOTTOM;
				dialog.onWindowAttributesChanged(lp);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContentView(layout999);
				dialog.show();
			}
			break;
		default:
			break;
		}
	}


	/**
	 * 支付宝的结果（AlipayRunnable 发来的 SDK 回复文本）：resultStatus 9000 为已支付，进入支付成功页，
	 * 其余进入支付失败页，都带上本单的 order_submit。
	 */
	static class OrderHandler extends Handler {

		private final AirTicketOrderTwoActivity activity;

		OrderHandler(AirTicketOrderTwoActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			boolean paid = result != null && result.contains("resultStatus={9000}");
			OrderSubmit submit = new OrderSubmit();
			submit.orderNO = activity.orderInfo.orderNo;
			submit.proName = activity.orderInfo.productName;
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
	static class BookingResponse extends JsonHttpResponseHandler {

		private final AirTicketOrderTwoActivity activity;
		private final BookingCallback callback;

		BookingResponse(AirTicketOrderTwoActivity activity, BookingCallback callback) {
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
				activity.showToast(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.showToast(activity.getString(R.string.net_error));
		}
	}

	/** 支付方式单的“支付宝”：关闭该单，下单，再付款。 */
	static class AliPayCommitClick implements View.OnClickListener {

		private final AirTicketOrderTwoActivity activity;

		AliPayCommitClick(AirTicketOrderTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.dialog.dismiss();
			activity.submitBooking(new BookingCallback() {
				@Override
				public void onBooked() {
					activity.payByAlipay();
				}
			});
		}
	}

	/** 支付方式单的“银联”：关闭该单，下单，再付款。 */
	static class UnionPayCommitClick implements View.OnClickListener {

		private final AirTicketOrderTwoActivity activity;

		UnionPayCommitClick(AirTicketOrderTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.dialog.dismiss();
			activity.submitBooking(new BookingCallback() {
				@Override
				public void onBooked() {
					activity.payByUnionpay();
				}
			});
		}
	}

	/** 支付方式单的“微信”：关闭该单，下单，再付款。 */
	static class WxPayCommitClick implements View.OnClickListener {

		private final AirTicketOrderTwoActivity activity;

		WxPayCommitClick(AirTicketOrderTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.dialog.dismiss();
			activity.submitBooking(new BookingCallback() {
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
	static class AliPayClick implements View.OnClickListener {

		private final AirTicketOrderTwoActivity activity;

		AliPayClick(AirTicketOrderTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.validateInput()) {
				new AliPayCommitClick(activity).onClick(v);
			}
		}
	}

	static class WxPayClick implements View.OnClickListener {

		private final AirTicketOrderTwoActivity activity;

		WxPayClick(AirTicketOrderTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.validateInput()) {
				new WxPayCommitClick(activity).onClick(v);
			}
		}
	}

	static class UnionPayClick implements View.OnClickListener {

		private final AirTicketOrderTwoActivity activity;

		UnionPayClick(AirTicketOrderTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.validateInput()) {
				new UnionPayCommitClick(activity).onClick(v);
			}
		}
	}

	/** 支付宝下单的回复，"data" 为 PayInfo：签名并调起支付宝。 */
	static class AlipayResponse extends JsonHttpResponseHandler {

		private final AirTicketOrderTwoActivity activity;

		AlipayResponse(AirTicketOrderTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			if (response.optInt("result", -1) == 0 && data != null) {
				activity.startAlipayPayment(new PayInfo(data));
			} else {
				activity.showToast(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.showToast(activity.getString(R.string.net_error));
		}
	}

	/** 微信预支付单的回复，"data" 为 FlightInfo 的预支付字段：发出支付请求。 */
	static class WeixinResponse extends JsonHttpResponseHandler {

		private final AirTicketOrderTwoActivity activity;

		WeixinResponse(AirTicketOrderTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			if (response.optInt("result", -1) == 0 && data != null) {
				activity.sendWeChatPayment(new FlightInfo(data));
			} else {
				activity.showToast(response.optString("message"));
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.showToast(activity.getString(R.string.net_error));
		}
	}

	/**
	 * 银联下单的回复（bean.PaymentBean 读它）：respCode "00" 且有 tn 时调起银联控件，"22" 为重复提交。
	 */
	static class UnionpayResponse extends JsonHttpResponseHandler {

		private final AirTicketOrderTwoActivity activity;

		UnionpayResponse(AirTicketOrderTwoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			PaymentBean bean = PaymentBean.getPaymentBean(response.toString());
			if (bean != null && bean.result == 0 && "00".equals(bean.respCode) && !TextUtils.isEmpty(bean.tn)) {
				activity.startUnionPay(activity, bean.tn, activity.payType);
			} else if (bean != null && "22".equals(bean.respCode)) {
				activity.showToast("重复提交订单,请重新提交订单支付.");
			} else if (bean != null) {
				activity.showToast(bean.message);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.showToast(activity.getString(R.string.net_error));
		}
	}

	/** 在后台线程里用签好的订单调起支付宝，结果交给 handler。 */
	static class AlipayRunnable implements Runnable {

		private final AirTicketOrderTwoActivity activity;
		private final String payInfo;

		AlipayRunnable(AirTicketOrderTwoActivity activity, String payInfo) {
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

/*
 * Collects an order for a special-sale product, submits it, then hands payment to the UnionPay
 * plugin and routes the result. initData reads the product bean and id from the intent extras, and
 * initView fills in the header, date, price and quantity controls. onClick does one of three
 * things: it changes ticketNum and the total, opens a date-picker dialog backed by useDataAdapter,
 * or validates and submits the order. requestDate posts the order and, on result 0,
 * requestPurchease asks for a transaction number that doStartUnionPayPlugin passes to the plugin.
 * onActivityResult reads the plugin's pay_result and opens the success or fail screen with the
 * stored orderSubmit.
 */
package com.android.sp.travel.ui.sale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.OrderSubmit;
import com.android.sp.travel.bean.PaymentBean;
import com.android.sp.travel.bean.SaleSpecial;
import com.android.sp.travel.bean.SaleSpecialDetail;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.common.PaymentFailActivity;
import com.android.sp.travel.ui.common.PaymentSuccessActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;

import org.json.JSONObject;

public class SaleOrderInfoActivity extends TravelActivity implements
		ActionSheetView.OnActionSheetSelected, DialogInterface.OnCancelListener {

	TextView proName;
	TextView useData;
	TextView useDataTime;
	TextView buyNumber;
	TextView allPrice;
	TextView contacts;
	TextView contactsPhone;
	ListView useDataListView;
	private LayoutInflater inflater;
	SaleSpecialDetail.SpecialSellInfo saleSpecialDetail;
	Button cutBt;
	Button addBt;

	/**
	 * Quantity being bought; the buttons keep it between 1 and the smaller of qty and limitQty,
	 * and every total and the submitted price are derived from it.
	 */
	int ticketNum = 1;
	/**
	 * Set from the order-submit response; requestPurchease and onActivityResult both read it, so
	 * it must be filled before payment starts.
	 */
	OrderSubmit orderSubmit;
	/**
	 * Index of the last date picked in the dialog; it starts at 0, matching the first date that
	 * initView shows.
	 */
	int mPostion;
	Bundle bundle;
	/**
	 * Replaced each time the date layout is clicked; onItemClick dismisses whichever one is
	 * current.
	 */
	Dialog dialog;
	String proId;
	NetworkImageView proImage;
	PaymentBean purchaseBean;
	@Override
	protected void initAnim() {
	}

	@Override
	protected void initData() {
		// The extras carry the sale bean under "sale_bean" and the product id under the
		// SpecialSalePro key; both are read before initView, which depends on saleSpecialDetail.
		bundle = getIntent().getExtras();
		saleSpecialDetail = (SaleSpecialDetail.SpecialSellInfo) bundle
				.getSerializable("sale_bean");
		proId = bundle
				.getString(SaleSpecial.SpecialSalePro.SPECIAL_PRO_ID);
		// Kept in a field because both the date dialog and useDataAdapter.getView inflate with it.
		inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		((TextView) findViewById(R.id.header_tv_text_content)).setText("订单填写");
		initView();
	}

	private void initView() {
		proName = (TextView) findViewById(R.id.ticket_ly_info_titel);
		useData = (TextView) findViewById(R.id.ticket_ly_info_data);
		useDataTime = (TextView) findViewById(R.id.ticket_ly_use_title);
		buyNumber = (TextView) findViewById(R.id.ticket_ly_info_count);
		allPrice = (TextView) findViewById(R.id.ticket_ly_info_allmonay);
		contacts = (EditText) findViewById(R.id.ticket_ly_info_contacts);
		contactsPhone = (EditText) findViewById(R.id.ticket_ly_info_contacts_phone);
		cutBt = (Button) findViewById(R.id.ticket_ly_count_cut);
		addBt = (Button) findViewById(R.id.ticket_ly_count_add);
		proImage = (NetworkImageView) findViewById(R.id.pro_image);
		proImage.setImageUrl(saleSpecialDetail.imageUrl, UILApplication.getInstance().getImageLoader());

		if (saleSpecialDetail != null) {
			proName.setText(saleSpecialDetail.title);
			// Each known product type picks the label above the date, with 21 and 25 sharing one;
			// any other type keeps the layout's own text.
			if (saleSpecialDetail.type == 1) {
				useDataTime.setText("游玩日期");
			} else if (saleSpecialDetail.type == 2) {
				useDataTime.setText("入住日期");
			} else if (saleSpecialDetail.type == 21) {
				useDataTime.setText("出行日期");
			} else if (saleSpecialDetail.type == 25) {
				useDataTime.setText("出行日期");
			}
			// Total is the count times memberPrice, which must be a numeric string or
			// new BigDecimal throws. For example, 2 × "88" shows "￥ 176".
			allPrice.setText("￥ "
					+ new BigDecimal(saleSpecialDetail.memberPrice)
					.multiply(new BigDecimal(ticketNum)));
			// Only the first date is preselected; an empty array leaves the date blank, and
			// checkData then rejects the order.
			if (saleSpecialDetail.arrayUseDate.length > 0) {
				useData.setText(saleSpecialDetail.arrayUseDate[0]);
			}
			// ticketNum starts at 1, so decreasing starts disabled. When min(qty, limitQty) is 1, increasing is
			// disabled as well.
			cutBt.setEnabled(false);
			if (Math.min(saleSpecialDetail.qty, saleSpecialDetail.limitQty) <= 1) {
				addBt.setEnabled(false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.onItemClick(arg0, arg1, arg2, arg3);
		// arg2 is the tapped row; it indexes arrayUseDate and is saved in mPostion so that row is
		// shown checked the next time the dialog opens.
		if (saleSpecialDetail.arrayUseDate.length > 0) {
			String st = saleSpecialDetail.arrayUseDate[arg2];
			mPostion = arg2;
			useData.setText(st);
			dialog.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.backs) {
			onBackPressed();
		} else if (v.getId() == R.id.ticket_ly_count_cut) {
			// The count is lowered first, so the displayed number and the total already reflect
			// the new value before the buttons are updated.
			ticketNum--;
			buyNumber.setText(new StringBuilder().append(ticketNum).toString());
			allPrice.setText("￥"
					+ new BigDecimal(saleSpecialDetail.memberPrice)
					.multiply(new BigDecimal(ticketNum)));
			// tmp is the effective cap min(qty, limitQty): qty 5 with limitQty 3 gives 3, and qty
			// 2 with limitQty 4 gives 2.
			int tmp = 0;
			if (saleSpecialDetail.limitQty >= saleSpecialDetail.qty) {
				tmp = saleSpecialDetail.qty;
			} else if (saleSpecialDetail.limitQty < saleSpecialDetail.qty) {
				tmp = saleSpecialDetail.limitQty;
			}
			if (saleSpecialDetail != null) {
				// At 1 only increasing is allowed; strictly between 1 and the cap, both buttons
				// work.
				if (ticketNum <= 1) {
					cutBt.setEnabled(false);
					addBt.setEnabled(true);
				} else if (ticketNum > 1 && ticketNum < tmp) {
					cutBt.setEnabled(true);
					addBt.setEnabled(true);
				}
			}
		} else if (v.getId() == R.id.ticket_ly_count_add) {
			ticketNum++;
			buyNumber.setText(new StringBuilder().append(ticketNum).toString());
			allPrice.setText("￥"
					+ new BigDecimal(saleSpecialDetail.memberPrice)
					.multiply(new BigDecimal(ticketNum)));
			int tmp = 0;
			if (saleSpecialDetail.limitQty >= saleSpecialDetail.qty) {
				tmp = saleSpecialDetail.qty;
			} else if (saleSpecialDetail.limitQty < saleSpecialDetail.qty) {
				tmp = saleSpecialDetail.limitQty;
			}
			if (saleSpecialDetail != null) {
				// Reaching the cap disables increasing: with a cap of 3, going from 2 to 3 leaves
				// only the decrease button enabled.
				if (ticketNum >= tmp) {
					cutBt.setEnabled(true);
					addBt.setEnabled(false);
				} else if (ticketNum > 1 && ticketNum < tmp) {
					cutBt.setEnabled(true);
					addBt.setEnabled(true);
				}
			}
		} else if (v.getId() == R.id.ticket_ly_data_layout) {
			// A new dialog is built on each click, with the adapter over arrayUseDate and this
			// activity as the item listener, so onItemClick receives the choice.
			dialog = new Dialog(this, R.style.Trdialog);
			View view = inflater.inflate(R.layout.hotel_price_setting, null);
			useDataAdapter adapter = new useDataAdapter(this,
					saleSpecialDetail.arrayUseDate);
			TextView titel = (TextView) view
					.findViewById(R.id.dialog_list_titel);
			titel.setText("选择出行日期");
			useDataListView = (ListView) view
					.findViewById(R.id.dialog_list_list);
			useDataListView.setCacheColorHint(Color.WHITE);
			useDataListView.setOnItemClickListener(this);
			// Single-choice mode is what lets ItemHolder.bindData show mPostion as checked.
			useDataListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			useDataListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			dialog.setContentView(view);
			dialog.show();
		} else if (v.getId() == R.id.ticket_ly_info_buy) {// 提交订单
			// The order is only sent once checkData passes, and the analytics event is logged
			// before the request goes out.
			if (checkData()) {
				MobclickAgent.onEvent(this, "specialsell_order_submit");
				requestDate();
			}
		}
	}

	/**
	 * Checks the date, then the quantity, then the contact name, then the phone, showing a toast
	 * for the first failure and returning false; buyNumber's text must parse as an integer or
	 * Integer.valueOf throws.
	 */
	private boolean checkData() {
		if (TextUtils.isEmpty(useData.getText().toString().trim())) {
			showCustomToast("使用日期");
			return false;
		} else if (Integer.valueOf(buyNumber.getText().toString().trim()) < 0) {
			showCustomToast("购买数量不能为空");
			return false;
		} else if (TextUtils.isEmpty(contacts.getText().toString().trim())) {
			showCustomToast("联系人不能为空");
			return false;
		} else if (TextUtils
				.isEmpty(contactsPhone.getText().toString().trim())) {
			showCustomToast("联系人号码不能为空");
			return false;
		} else {
			return true;
		}

	}

	// 提交订单
	private void requestDate() {
		// Numeric fields go out as strings, and price is memberPrice times ticketNum, e.g. "88" ×
		// 3 sends "264"; userID is added only when a stored user id exists.
		RequestParams re = new RequestParams();
		re.put("productID",
				new StringBuilder().append(saleSpecialDetail.proID).toString());
		re.put("specialSellTitle", saleSpecialDetail.title);
		re.put("productType", new StringBuilder().append(saleSpecialDetail.type)
				.toString());
		re.put("specialSellID", saleSpecialDetail.SpecialSellID);
		re.put("useDate", useData.getText().toString().trim());
		re.put("buyCount", buyNumber.getText().toString().trim());
		re.put("contact", contacts.getText().toString().trim());
		re.put("mobile", contactsPhone.getText().toString().trim());
		re.put(
				"price",
				new StringBuilder().append(
						new BigDecimal(saleSpecialDetail.memberPrice)
								.multiply(new BigDecimal(ticketNum)))
						.toString());
		if (!Util.isEmpty(UserData.getUserID(SaleOrderInfoActivity.this))) {
			re.put("userID", UserData.getUserID(SaleOrderInfoActivity.this));
		}
		HttpClient.getInstance().post("sale/SpeSelOrderSubmit.aspx?", re,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						orderSubmit = OrderSubmit.getOrderSubmit(response.toString());
						// Result 0 means the order was accepted; only then is the payment request
						// chained, using the orderSubmit that was just stored.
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
						// The loading dialog covers only the order request; the payment request
						// that follows shows none.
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

	// 请求支付
	private void requestPurchease() {
		// Sends the order number, product name and payable total taken from the orderSubmit
		// response.
		RequestParams rp = new RequestParams();
		rp.put("orderNo", orderSubmit.orderNO);
		rp.put("proName", orderSubmit.proName);
		rp.put("totalSum", orderSubmit.payTotal);
		HttpClient.getInstance().post("payment/API_v1_purchase.aspx", rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						purchaseBean = PaymentBean.getPaymentBean(response.toString());
						if (purchaseBean != null && purchaseBean.result == 0) {
							// respCode "00" with a non-empty tn starts the plugin in mMode, and
							// "22" only shows a toast; any other code or a non-zero result shows
							// nothing.
							if (purchaseBean.respCode
									.equals("00")
									&& !TextUtils.isEmpty(purchaseBean.tn)) {
								doStartUnionPayPlugin(
										SaleOrderInfoActivity.this,
										purchaseBean.tn, mMode);
							} else if (purchaseBean.respCode
									.equals("22")) {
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
	 * Passed as the plugin's mode argument; nothing in this class changes it.
	 */
	private String mMode = "00";
	public void doStartUnionPayPlugin(Activity act, String tn, String mode) {
		MobclickAgent.onEvent(this, "specialsell_buy_num");
		// The plugin reports back through onActivityResult with a pay_result extra.
		UPPayAssistEx.startPayByJAR(act, PayActivity.class, null, null, tn,
				mode);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		if (data != null) {
			// pay_result is compared ignoring case: success opens the success screen, while fail
			// and cancel both open the fail screen, each with orderSubmit attached. Other values,
			// or a null intent, do nothing.
			String payResult = data.getExtras().getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("order_submit", orderSubmit);
				Intent intent = new Intent(SaleOrderInfoActivity.this,
						PaymentSuccessActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (payResult.equalsIgnoreCase("fail")) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("order_submit", orderSubmit);
				Intent intent = new Intent(SaleOrderInfoActivity.this,
						PaymentFailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (payResult.equalsIgnoreCase("cancel")) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("order_submit", orderSubmit);
				Intent intent = new Intent(SaleOrderInfoActivity.this,
						PaymentFailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void initOnClicker() {
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.sale_special_info;
	}

	/**
	 * Cached in each row's tag so recycled rows skip findViewById; bindData also re-checks the row
	 * whose index equals mPostion.
	 */
	class ItemHolder {
		CheckBox checkBox;
		TextView text;

		public void bindData(String st, int ps) {
			text.setText(st);
			if (mPostion == ps) {
				useDataListView.setItemChecked(ps, true);
			}
		}
	}

	class useDataAdapter extends BaseAdapter {
		private String[] mDateList;
		private Context mContext;

		public useDataAdapter(Context context, String[] list) {
			mDateList = list;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mDateList.length;
		}

		@Override
		public Object getItem(int position) {
			return mDateList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			// A row is inflated only when there is no view to recycle; otherwise its holder is
			// taken from the tag.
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
			holder.bindData(mDateList[position], position);
			return convertView;
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {

	}

	private static void call(String number, Context ctx) {
		// Builds a tel: URI and fires ACTION_CALL, which places the call directly instead of only
		// opening the dialer.
		String uri = "tel:" + number;

		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse(uri));

		ctx.startActivity(call);
	}
	@Override
	public void onClick(int whichButton) {
		// Action-sheet callback; only the option at index 0 places a call, and every other index
		// is ignored.
		switch (whichButton) {
		case 0:
			call("4000000000", this);
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent is resumed and paused together with the activity so that it tracks
		// the time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

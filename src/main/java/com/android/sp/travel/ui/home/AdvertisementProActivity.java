/*
 * Shows one promoted product's detail screen and sends the buy tap to the order page for that
 * product's kind. initContent reads the column ID, API suffix and type from the launching intent,
 * wires the views and posts to "special/"+api. The success callback parses the reply into
 * AdvertisementPro for types 1 and 21 or TravelGroupDetailBean for type 25, then fills the title,
 * price and image. onClick reads whichever bean was stored, so a buy tap before a successful reply
 * does nothing. The bottom layout is made visible once MyScroll reports the bottom.
 */
package com.android.sp.travel.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sp.travel.bean.AdvertisementPro;
import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.travelgroup.TravelGroupOrderCommitActivity;
import com.android.sp.travel.ui.vacation.VacationOrderCommitActivity;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.MyScroll;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 
 * 广告产品详情类
 *
 */
public class AdvertisementProActivity extends TravelActivity implements MyScroll.ScrollBottomListener{
	String colId;//广告ID
	TextView title;//标题文本
	Button buy,mBottom;//购买按钮
	ImageView mView;//图像
	MyScroll scrollView;//滚动视图
	AdvertisementPro advertisementPro;//广告产品对应bean类
	/**
	 * Revealed by scrollBottom; nothing in this class hides it again.
	 */
	LinearLayout bLayout;
	TextView mBuyPay;
	String api;//每个广告类型对应到标识符接口字段
	int type;//广告类型：1：周边玩乐广告 21：度假广告 25：团队游
	private TravelGroupDetailBean mDetailBean;
	@Override
	protected int initPageLayoutID ()
	{
		return R.layout.advertisement_pro;
	}
	
	@Override
	protected void initAnim ()
	{
		
		
	}

	@Override
	protected void initTitleBar ()
	{
		
		
	}

	@Override
	protected void initContent ()
	{
		// Extras are assumed present. getInt yields 0 for a missing "bt_type", and 0 matches no
		// branch in onSuccess or onClick, so such a page neither fills in nor buys.
		Bundle bundle = getIntent().getExtras();
		colId = bundle.getString("bt_colid");
		api = bundle.getString("bt_api");
		type = bundle.getInt("bt_type");
		title = (TextView)findViewById(R.id.header_tv_text_content);
		mView = (ImageView)findViewById(R.id.advertisement_img_pro);
		scrollView =(MyScroll) findViewById(R.id.sclview);
		// Registered here so that a scroll to the bottom can reveal bLayout.
		scrollView.setScrollBottomListener(this);
		bLayout = (LinearLayout)findViewById(R.id.bottom_layout);
		mBuyPay = (TextView)findViewById(R.id.advertisement_pro_pay);
		mBottom = (Button)findViewById(R.id.advertisement_buy_bt);
		asyncHttpClient();
	}
	

	private void asyncHttpClient(){
		RequestParams rp = new RequestParams();
		// If either value is empty, no request is sent, no loading dialog appears and the views
		// keep their layout defaults.
		if(!Util.isEmpty(colId)&&!Util.isEmpty(api)){
		rp.put("ColID", colId);
		// The screen width in pixels is sent as a string.
		rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
		HttpClient.getInstance().post("special/"+api, rp, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, JSONObject response)
			{
				super.onSuccess(statusCode, response);
				// The type picks the parser and the bean that onClick later reads. Types 1 and 21
				// share AdvertisementPro, type 25 uses mDetailBean, and any other type leaves both
				// beans null.
				if(type==1||type==21){
					advertisementPro=AdvertisementPro.getAdvertisementPro(response.toString());
					title.setText(advertisementPro.subName);
					mBuyPay.setText("金额："+"￥ "+advertisementPro.memberPrice);
					// Transparent is used both while loading and on error, so a failed image
					// leaves the view blank.
					UILApplication.getInstance().getImageLoader().get(advertisementPro.imgUrl, ImageLoader.getImageListener(mView, android.R.color.transparent,android.R.color.transparent) );
				}
				else if(type==25){//团队游购买
					
					mDetailBean =TravelGroupDetailBean.createData(response.toString());
					title.setText(mDetailBean.subName);
					mBuyPay.setText("金额："+"￥ "+mDetailBean.memberPrice);
					UILApplication.getInstance().getImageLoader().get(mDetailBean.imageUrl, ImageLoader.getImageListener(mView, android.R.color.transparent,android.R.color.transparent) );
				}
			}
			
			@Override
			public void onStart ()
			{
				// Paired with dismissLoadingDialog in onFinish, so the dialog closes after success
				// or failure.
				showLoadingDialog("正在加载资源...");
				super.onStart();
			}
			
			@Override
			public void onFailure (Throwable error, String content)
			{
				super.onFailure(error, content);
				showCustomToast(getString(R.string.net_error));
			}
			
			@Override
			public void onFinish ()
			{
				dismissLoadingDialog();
				super.onFinish();
			}
		});
		}
	}
	
	@Override
	public void onClick (View v)
	{
		super.onClick(v);
		if(v.getId()==R.id.backs){
			this.onBackPressed();
		}
		else if(v.getId()==R.id.advertisement_buy||v.getId()==R.id.advertisement_buy_bt){
			// Each case checks its own bean for null, so a tap after a failed or pending request
			// is ignored. Type 1 passes proId through dispatch, type 21 passes the same proId
			// under VACATION_PRODUCTID, and type 25 passes the whole parsed bean under GROUP_BEAN.
			switch (type)
			{
			case 1://周边游
		        if(null!=advertisementPro){
				Bundle bundle = new Bundle();
				bundle.putString("product_id", advertisementPro.proId);
				dispatch(SurroundingOrderCommitActivity.class, bundle);
		        }
				break;
			case 21://度假
				if(advertisementPro!=null){
					Intent intent = new Intent();
					intent.putExtra(VacationInfoBean.VACATION_PRODUCTID, advertisementPro.proId);
					intent.setClass(AdvertisementProActivity.this, VacationOrderCommitActivity.class);
					startActivity(intent);
				}
				break;
			case 25://团队游
				if(null!=mDetailBean){
					Intent intent = new Intent();
					intent.setClass(AdvertisementProActivity.this, TravelGroupOrderCommitActivity.class);
					intent.putExtra(TravelGroupDetailBean.GROUP_BEAN, mDetailBean);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	public void scrollBottom ()
	{
		bLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume ()
	{
		super.onResume();
		// Umeng session tracking; onPause closes the session that this call opens.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause ()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initOnClicker ()
	{
		
		
	}


}

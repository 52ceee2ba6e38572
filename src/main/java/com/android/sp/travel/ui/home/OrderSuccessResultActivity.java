/*
 * Shows the screen that follows a placed order, with a Done button and a button to view the order.
 * initTitleBar searches mInittitleLL for the header views, so initContent, which finds
 * mInittitleLL, must run first; initOnClicker then attaches listeners to those header buttons.
 * Done and the back key both return to MainTabActivity with FLAG_ACTIVITY_CLEAR_TOP and finish
 * this screen. Viewing the order opens UserOrderInfoActivity with the order number when the user
 * is logged in, and the login screen otherwise.
 */
package com.android.sp.travel.ui.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sp.travel.ui.MainTabActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.UserData;
import com.android.sp.travel.ui.uc.UserLoginAndRegisterActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 预约成功后的回掉页面
 *
 */
public class OrderSuccessResultActivity extends TravelActivity {

    
    private LinearLayout mInittitleLL;
    
    //标题
    private ImageButton mHeaderIvImageBack;
    private TextView mHeaderTvTextContent;
    
    private LinearLayout mTopRight;
    private Button mHeaderIvRightForRight;
    private Button mquerySingleOrderInfo;//查看订单
    
    /**
     * The key under which the caller puts the order number that initContent reads.
     */
    public  static final   String OORDERSUCCESSReSULTID="orderSuccessResultID";
    private String orderno;
    
	@Override
	protected int initPageLayoutID() {
	      return R.layout.order_back_result;
	}

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initTitleBar() {
		 mHeaderIvImageBack= (ImageButton)mInittitleLL.findViewById(R.id.backs);
		 // The back icon is hidden, so the user leaves through Done or the back key.
		 mHeaderIvImageBack.setVisibility(View.GONE);
		 
		 mHeaderTvTextContent=(TextView) mInittitleLL.findViewById(R.id.header_tv_text_content);
		 mHeaderTvTextContent.setText("订单结果");
		 
		 mHeaderIvRightForRight=(Button) mInittitleLL.findViewById(R.id.header_iv_right_bt);
		 mHeaderIvRightForRight.setVisibility(View.VISIBLE);
		 mHeaderIvRightForRight.setText("完成");
		 mHeaderIvRightForRight.setBackgroundResource(R.drawable.bt_bg);
		 
	}

	@Override
	protected void initContent() {
		 
		mInittitleLL=(LinearLayout) findViewById(R.id.inittitleLL);
		 
		mquerySingleOrderInfo=(Button) findViewById(R.id.query_single_order_info);
		 
		 mTopRight = (LinearLayout) findViewById(R.id.header_iv_image_right);
		 mTopRight.setVisibility(View.VISIBLE);
		 
		 // Extras are assumed present. The value is read as a Serializable and cast to String, so
		 // the caller must store a String; without the key orderno stays null and the view-order
		 // button does nothing.
		 if(getIntent().getExtras().containsKey(OORDERSUCCESSReSULTID)){
			 orderno=(String) getIntent().getExtras().getSerializable(OORDERSUCCESSReSULTID);	 
		 }
		 
	}

	@Override
	 protected void onResume ()
	 {
	  super.onResume();
	    //友盟
	  MobclickAgent.onResume(this);
	 }
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPause(this);
	}
	 
	
	@Override
	 public boolean onKeyDown (int keyCode, KeyEvent event)
	 {
		 // Clears every activity above MainTabActivity and finishes this one, so back does not
		 // return to the order form.
		 if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent();
	 		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	 
			intent.setClass(this, com.android.sp.travel.ui.MainTabActivity.class);
			 startActivity(intent);
			 finish();
	 	}
		 return super.onKeyDown(keyCode, event);
	 }
	
	@Override
	protected void initOnClicker() {
		 
		mHeaderIvRightForRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 Intent intent=new Intent();
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	 
				 intent.setClass(OrderSuccessResultActivity.this, com.android.sp.travel.ui.MainTabActivity.class);
				 startActivity(intent);
				 finish();
			}
		});
		
		mquerySingleOrderInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (orderno != null) {
					// The login screen gets login_bl set to true, but not the order number.
					if (UserData.isLogin(OrderSuccessResultActivity.this) == false) {// 判断用户是否登陆
						Intent intent = new Intent();
						intent.putExtra(
								"login_bl",
								true);
						intent.setClass(
								OrderSuccessResultActivity.this,
								com.android.sp.travel.ui.uc.UserLoginAndRegisterActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("orderNO", orderno);
						intent.setClass(OrderSuccessResultActivity.this,
								UserOrderInfoActivity.class);
						startActivity(intent);
					}
				}

			}
		});
		
		 mHeaderIvImageBack.setOnClickListener(new View.OnClickListener() {

			 public void onClick (View v)
			 {
			 finish();
		
			 }  
		 });

	}
}

/*
 * Lets the user edit the keyword of a hotel search and hands the search back to the caller. The
 * caller must pass a HotelMainSearch as calendar_search, since onCreate reads its keyword at once.
 * The overridden finish always returns that search with RESULT_OK, so both back and search reply
 * with it. Only the search button first stores the typed keyword.
 */
package com.android.sp.travel.ui.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.sp.travel.bean.HotelMainSearch;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 酒店关键字进入查询界面
 */
public class HotelKeyWordSettingActivity extends BaseActivity{
	private EditText mKeyInput;
	private ImageButton mBack;
	private Button mSearach;
	private HotelMainSearch mSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearch = (HotelMainSearch) this.getIntent().getSerializableExtra(
				"calendar_search");
		
		setContentView(R.layout.hotel_keyword_settings_page);
		mKeyInput = (EditText) this.findViewById(R.id.hotel_search_keyword_input);
		mKeyInput.setText(mSearch.keyWord);
		
		mBack = (ImageButton) this.findViewById(R.id.keyword_setting_back);
		mBack.setOnClickListener(this);
		mSearach = (Button) this.findViewById(R.id.keyword_setting_search);
		mSearach.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.keyword_setting_search) {
			setDataSearch(mKeyInput.getText().toString());
		
		}else if (mBack == v) {
			this.finish();
		}
	}
	/**
	 * 对所有查询条件进行保存
	 */
	private void setDataSearch(String data){
		// The keyword is stored exactly as typed, including an empty string.
		mSearch.keyWord = data;
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void finish() {
		Intent i = new Intent();
		i.putExtra("calendar_search", mSearch);
		setResult(RESULT_OK, i);
		super.finish();
	}
}

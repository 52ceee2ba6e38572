/*
 * Lets the user start a vacation search either by picking a city from a grid filled by a server
 * request or by typing a name and pressing search. Both paths start VacationSearchActivity,
 * passing a city id or the typed name, and then close this screen with onBackPressed. A progress
 * dialog covers the city request and is dismissed on success and on failure.
 */
package com.android.sp.travel.ui.vacation;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.CityBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.common.CityGridAdapter;
import com.android.sp.travel.view.CustomProgressDialog;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 城市列表,目的地搜索
 * 
 */
public class VacationCityActivity extends TravelActivity {

	private TextView title;
	private ImageButton back;
	private GridView mGridView;
	private ListView mSearchList;
	private EditText mInput;
	private Button mSearchBt;
	/**
	 * Starts empty; its itmes list is replaced once the city request succeeds.
	 */
	private CityGridAdapter mAdapter;



	@Override
	protected void initScreen() {
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.header_tv_text_content);
		title.setText("度假搜索");
		back = (ImageButton) findViewById(R.id.backs);
		back.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.vacation_search_grid_city);
		mSearchList = (ListView) findViewById(R.id.vacation_search_list);
		mGridView.setOnItemClickListener(this);
		mSearchList.setOnItemClickListener(this);
		mInput = (EditText) findViewById(R.id.vacation_search_input);
		mSearchBt = (Button) findViewById(R.id.vacation_search_search);
		mSearchBt.setOnClickListener(this);
		mAdapter = new CityGridAdapter(this);
		mGridView.setAdapter(mAdapter);
		// The city request starts only after the adapter is attached, so the success handler
		// always has a grid to refresh.
		syncHttpData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
		super.onItemClick(parent,view,position, id);
		Intent intent = new Intent();
		// The tapped position indexes mAdapter.itmes directly, whichever view raised the click.
		intent.putExtra("search_city_id", mAdapter.itmes.get(position).cityID);
		intent.setClass(this, VacationSearchActivity.class);
		startActivity(intent);
		// Closing this screen after launching the search means back from the results skips over
		// it.
		onBackPressed();
	}
	
	private void syncHttpData() {
		final CustomProgressDialog progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.show();
		RequestParams rp = new RequestParams();
		HttpClient.getInstance().post("API_v1_city.aspx?", rp,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// The whole list is replaced and notifyDataSetChanged redraws the grid with it.
				mAdapter.itmes = CityBean.getCitys(response.toString());
				mAdapter.notifyDataSetChanged();
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				progressDialog.dismiss();
				showCustomToast(getString(R.string.net_error));
			}
		});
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
	protected void initAnim() {
		
	}

	@Override
	protected void initTitleBar() {
		
	}

	@Override
	protected void initOnClicker() {
		
	}

	@Override
	protected int initPageLayoutID()  {
		return R.layout.vacation_search_activity;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (back == v) {
			finish(); 
		}else if(mSearchBt == v){
			Intent intent = new Intent();
			// The typed text is sent as-is, without trimming, under a different extra key than the
			// city id.
			intent.putExtra("search_city_name", mInput.getText().toString());
			intent.setClass(this, VacationSearchActivity.class);
			startActivity(intent);
			onBackPressed();
		}
	}
}

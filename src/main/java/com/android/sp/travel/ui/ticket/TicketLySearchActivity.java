/*
 * Searches tickets and other travel products. Started with a keyword in the TICKET_KEY extra, it
 * searches at once; otherwise it loads suggested keywords into a grid. A keyword tap, the search
 * button or the keyboard action calls doSearch. doSearch swaps the tag layout for the result list,
 * posts the query and fills SearchAdapter. The grid and the list share one onItemClick, which
 * tells them apart by the holder type stored in each row's tag. A tapped result is routed by type
 * and tag through setIntent to a detail activity.
 */
package com.android.sp.travel.ui.ticket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.PushSearchBean;
import com.android.sp.travel.bean.TicketSearchItem;
import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.home.TicketDetailsActivity;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.travelgroup.TravelGroupDetailActivity;
import com.android.sp.travel.ui.vacation.VacationProductDetailActivity;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.MyGridView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Listens for editor actions on the input so the keyboard's search action runs a search.
 */
public class TicketLySearchActivity extends TravelActivity implements TextView.OnEditorActionListener{
	
	private EditText mInput;
	private FrameLayout mListLayout;
	private LinearLayout mInitLayout;
	private ImageButton mBack;
	private SearchAdapter mAdapter;
	private ListView mSearchList;
	private LinearLayout mEmpty;
	private LayoutInflater inflater;
	private String keyWord;
	private SearchKeyAdapter searchKeyAdapter;
	/**
	 * Last keyword list parsed from the suggestion request; it is also the list the grid adapter
	 * shows after a non-empty load.
	 */
	List<PushSearchBean> mBeans;
	MyGridView keyWordSearch;
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.ticket_search;
	}

	@Override
	protected void initScreen() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBack = (ImageButton) findViewById(R.id.search_search_back);
		mInput = (EditText) findViewById(R.id.search_search_edit);
		mInput.setOnEditorActionListener(this);
		mInitLayout = (LinearLayout) findViewById(R.id.search_tag_layout);
		mListLayout = (FrameLayout) findViewById(R.id.search_list_layout);
		mEmpty = (LinearLayout) findViewById(R.id.search_empty);
		keyWordSearch = (MyGridView) findViewById(R.id.search_tag_grd);
		searchKeyAdapter = new SearchKeyAdapter();
		keyWordSearch.setAdapter(searchKeyAdapter);
		keyWordSearch.setOnItemClickListener(this);
		mSearchList = (ListView) findViewById(R.id.search_list);
		mAdapter = new SearchAdapter();
		mSearchList.setAdapter(mAdapter);
		mSearchList.setOnItemClickListener(this);
		// A non-empty extra skips the suggestion request entirely and goes straight to results.
		keyWord = getIntent().getStringExtra(TICKET_KEY);
		if(!TextUtils.isEmpty(keyWord)){
			doSearch(keyWord);
		}else{
			asyncHttpClient();
		}
	}
	
	public static final String TICKET_KEY="ticket_key";
	
	/**
	 * Each call hides the keyword grid and shows the result area. It writes the keyword into the
	 * input with the cursor at the end, so a tag tap looks like a typed search.
	 */
	private void doSearch(String keyword){
		mInitLayout.setVisibility(View.GONE);
		mListLayout.setVisibility(View.VISIBLE);
		mInput.setText(keyword);
		mInput.setSelection(keyword.length());
		RequestParams rp = new RequestParams();
		rp.put("keyword", keyword);
		// The screen width in pixels is sent as "pixels" along with the keyword.
		rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
		HttpClient.getInstance().post("tongcheng/ScenicSpot/SearchList.aspx", rp, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadingDialog("正在加载资源...");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// The old list is cleared before the adapter's list is replaced with the parsed
				// one. A null or empty result switches to the empty view instead of the list.
				mAdapter.items.clear();
				mAdapter.items = TicketSearchItem.parSearchItems(response.toString());
				mAdapter.notifyDataSetChanged();
			
				if (null == mAdapter.items || mAdapter.items.size() <= 0) {
					mSearchList.setVisibility(View.GONE);
					mEmpty.setVisibility(View.VISIBLE);
				} else {
					mSearchList.setVisibility(View.VISIBLE);
					mEmpty.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				// A failure only shows a toast; the list and its visibility keep their previous
				// state.
				super.onFailure(error, content);
				showCustomToast(getString(R.string.net_error));
			}
			
			@Override
			public void onFinish() {
				// Dismisses the loading dialog opened in onStart.
				dismissLoadingDialog();
				super.onFinish();
			}
		});
	}
	
	/**
	 * Loads suggested keywords with no parameters. Only a non-empty parse replaces the grid items,
	 * so a null or empty response leaves the current keywords in place.
	 */
	private void asyncHttpClient() {
		RequestParams rp = new RequestParams();
		HttpClient.getInstance().post("API_ticket_search.aspx", rp, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadingDialog("正在加载资源...");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				mBeans = PushSearchBean.parSearchBeans(response.toString().trim());
				if(mBeans != null && mBeans.size() > 0) {
					searchKeyAdapter.items.clear();
					searchKeyAdapter.items = mBeans;
					searchKeyAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showCustomToast(getString(R.string.net_error));
			}
			
			@Override
			public void onFinish() {
				dismissLoadingDialog();
				super.onFinish();
			}
		});
	}
	
	
	/**
	 * Holder stored in each grid cell's tag; its type is how onItemClick recognises a keyword tap.
	 */
	class KeyHolder {
		TextView button;
		public void bindData(PushSearchBean item) {
			button.setText(item.keyName);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		super.onItemClick(parent, view, position, id);
		// Both the keyword grid and the result list use this listener, so the tag type decides
		// which list the position refers to.
		Object obj = view.getTag();
		if(obj instanceof KeyHolder) {
			doSearch(searchKeyAdapter.items.get(position).keyName);
		}else if(obj instanceof ViewHolder) {
			TicketSearchItem bean = mAdapter.items.get(position);
			// Type 1 is a ticket whose tag "ly" or "cfd" picks the detail screen; only "ly" passes
			// the image URL. Types 2, 21 and 25 open hotel, vacation and travel-group details;
			// other types do nothing.
			int type = bean.type;
			if(bean != null){
				switch (type) {
				case 1:
					if(bean.tag.equals("ly")){
						setIntent(bean.productID, TicketLyDetailActivity.class, 1, bean.imgUrl);
					}else if (bean.tag.equals("cfd")){
						setIntent(bean.productID, TicketDetailsActivity.class, 1, null);
					}
					break;
				case 2:
					setIntent(bean.productID, HotelDetailActivity.class, 2, null);
					break;

				case 21:
					setIntent(bean.productID, VacationProductDetailActivity.class, 21, null);
					break;

				case 25:
					setIntent(bean.productID, TravelGroupDetailActivity.class, 25, null);
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	/**
	 * The id selects the extra key under which the product id is passed as a string. For example,
	 * productId 42 with id 2 gives "hotel_productID"="42"; any other id sends an empty bundle.
	 */
	private void setIntent(int productId,Class<?> clazz,int id,String img) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String product_Id = String.valueOf(productId);
		switch (id) {
		case 1:
			bundle.putString("productID", product_Id);
    		bundle.putString("ly_img", img);
			break;
		case 2:
			bundle.putString("hotel_productID", product_Id);
			break;
		case 21:
			bundle.putString(VacationInfoBean.VACATION_PRODUCTID, product_Id);
			break;
		case 25:
			bundle.putString(TravelGroupDetailBean.TRAVEL_GROUP_PROID, product_Id);
			break;
		default:
			break;
		}

		intent.putExtras(bundle);
		intent.setClass(self, clazz);
		startActivity(intent);
	}
	

	class SearchAdapter extends BaseAdapter {

		/**
		 * Public because the request callback clears the list and then assigns a new one.
		 */
		public List<TicketSearchItem> items = new ArrayList<TicketSearchItem>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contview, ViewGroup parent) {
			
			ViewHolder holder;
			// Rows are inflated only when there is no recycled view; the holder is cached in the
			// tag, which onItemClick also reads.
			if(contview == null){
				holder = new ViewHolder();
				contview = inflater.inflate(R.layout.ticket_index_itme, null);
				holder.mPhoto = (NetworkImageView) contview.findViewById(R.id.vacation_product_itme_image);
				holder.mName = (TextView) contview.findViewById(R.id.vacation_product_itme_name);
				holder.mMenPrice = (TextView) contview.findViewById(R.id.vacation_product_itme_menberPrice);
				holder.mMakertPrice = (TextView) contview.findViewById(R.id.vacation_product_itme_marketPrice);
				holder.mBuyTotal = (TextView) contview.findViewById(R.id.vacation_product_itme_buytotal);
				holder.mDscripton = (TextView) contview.findViewById(R.id.vacation_product_itme_discrption);
				contview.setTag(holder);
			}else{
				holder = (ViewHolder) contview.getTag();
			}
			holder.bindData(items.get(position));
			return contview;
		}

	}
	
	class ViewHolder {

		NetworkImageView mPhoto;

		TextView mName;

		TextView mMenPrice;

		TextView mMakertPrice;
		
		TextView mDscripton;

		TextView mBuyTotal;

		public void bindData(TicketSearchItem bean) {
			mName.setText(bean.productName.trim());
			mMenPrice.setText(bean.memberPrice);
			mMakertPrice.setText(bean.marketPrice);
			// ORs the strikethrough flag into the existing paint flags, so the other flags stay
			// set.
			mMakertPrice.getPaint().setFlags(mMakertPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// The buy count is wrapped in a font tag coloured with the price_color resource, and
			// Html.fromHtml renders it ahead of the plain text.
			String color = getResources().getString(R.string.price_color);
			StringBuffer b = new StringBuffer();
			b.append("<font color=" + color + ">" + bean.buyCount + "</font>");
			b.append(" 人已出游");
			mBuyTotal.setText(Html.fromHtml(b.toString()));
			mBuyTotal.setText(Html.fromHtml(b.toString()));
			mPhoto.setImageUrl(bean.imgUrl, UILApplication.getInstance().getImageLoader());
		}
	}
	
	
	class SearchKeyAdapter extends BaseAdapter {

		public List<PushSearchBean> items = new ArrayList<PushSearchBean>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    KeyHolder viewholder;
		    if (convertView == null) {
		        viewholder = new KeyHolder();
		        // Inflating with the parent and false gives the cell the grid's layout params
		        // without attaching it twice.
		        convertView = inflater.inflate(R.layout.keyword_bt, parent, false);
		        viewholder.button = (TextView) convertView.findViewById(R.id.keyword_bt);
		        convertView.setTag(viewholder);
		    } else {
		        viewholder = (KeyHolder) convertView.getTag();
		    }
			viewholder.bindData(items.get(position));
			return convertView;
		}

	}

	@Override
	protected void initAnim() {
		
	}

	@Override
	protected void initTitleBar() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.search_search_back){
			onBackPressed();
		}else if (v.getId() == R.id.search_search_bt){
			if(!Util.isEmpty(mInput.getText().toString().trim())){
				doSearch(mInput.getText().toString().trim());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired on each screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Fires on any editor action. A key event searches only on its down action, blank input is
		// ignored, and the action is consumed.
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		String text = v.getText().toString().trim();
		if (!Util.isEmpty(text)) {
			doSearch(text);
		}
		return true;
	}

	@Override
	protected void initOnClicker() {
		
	}

}

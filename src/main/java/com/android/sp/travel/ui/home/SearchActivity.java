/*
 * Shows a search screen that first loads suggested keywords from the server and lays them out as
 * buttons in a grid, then swaps that tag area for a result list once a search runs. A search
 * starts in one of two ways: the search button in onClick uses the trimmed input text, and a
 * keyword button first copies its own text into the input. Both paths go through doSearch, which
 * posts the keyword and the screen width and refills the one shared SearchAdapter from the
 * response. Tapping a result opens a detail screen chosen by the result's type code. The static
 * mContext is shared with setIntent and the ViewHolder, so it is set in initScreen and onResume
 * and cleared in onDestroy only while it still points at this instance.
 */
package com.android.sp.travel.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.PushSearchBean;
import com.android.sp.travel.bean.SearchBean;
import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.travelgroup.TravelGroupDetailActivity;
import com.android.sp.travel.ui.vacation.VacationProductDetailActivity;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.FixGridLayout;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchActivity extends TravelActivity
{
	/**
	 * Static so that setIntent and the static ViewHolder can reach the activity; it is set at the
	 * start of initScreen().
	 */
	private static Context mContext;

	/** 取消按钮. */
	private ImageButton mBack;
	/**
	 * Search box; the search button reads its trimmed text, and a keyword button overwrites it
	 * before searching.
	 */
	private EditText mInput;
	// 添加组件标签layout
	private LinearLayout mInitLayout;
	// 搜索结果layout
	private FrameLayout mListLayout;
	/**
	 * Shown in place of the list when a search yields no items; the list and this view are always
	 * toggled together.
	 */
	private LinearLayout mEmpty;
	private ListView mSearchList;
	/**
	 * One adapter serves every search; doSearch replaces its items list and calls
	 * notifyDataSetChanged rather than creating a new adapter.
	 */
	private SearchAdapter mAdapter;
	/**
	 * Suggested keywords from the initial request; updateView turns each entry into one button, in
	 * list order.
	 */
	List<PushSearchBean> mBeans;
	private FixGridLayout key;
	/**
	 * Buttons built by updateView, appended in the order of mBeans.
	 */
	List<Button> views = new ArrayList<Button>();

	@Override
	protected int initPageLayoutID()
	{
		return R.layout.search;
	}

	@Override
	protected void initAnim()
	{

	}

	@Override
	protected void initTitleBar()
	{

	}

	@Override
	protected void initOnClicker()
	{

	}

	@Override
	protected void initScreen()
	{
		// Assigned first because the adapter below is built with it and ViewHolder.bindData reads
		// it when rows are drawn.
		mContext = this;
		mBack = (ImageButton) this.findViewById(R.id.search_search_back);
		mInput = (EditText) this.findViewById(R.id.search_search_edit);
		mInitLayout = (LinearLayout) this.findViewById(R.id.search_tag_layout);
		mListLayout = (FrameLayout) this
				.findViewById(R.id.search_list_layout);
		mEmpty = (LinearLayout) this.findViewById(R.id.search_empty);

		key = (FixGridLayout) findViewById(R.id.search_tag_grd);
		// Empties the grid so it holds only the buttons that updateView adds later.
		key.removeAllViewsInLayout();
		mSearchList = (ListView) this.findViewById(R.id.search_list);
		mAdapter = new SearchAdapter(mContext);
		mSearchList.setAdapter(mAdapter);
		// The activity handles row taps itself; onItemClick maps the tapped position back into
		// mAdapter.items.
		mSearchList.setOnItemClickListener(this);
		// The keyword request is started last, after the grid and list are ready, because its
		// success callback fills the grid.
		asyncHttpClient();
	}

	/** 搜索 */
	private void doSearch(String keyword)
	{
		// The layouts are switched before the request is sent, so the result area is already
		// showing during loading and stays shown after a failure.
		mInitLayout.setVisibility(View.GONE);
		mListLayout.setVisibility(View.VISIBLE);
		// list
		RequestParams rp = new RequestParams();
		rp.put("key", keyword);
		// Sends the screen width in pixels as a string; for example, a 1080-pixel-wide screen
		// sends "1080".
		rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
		// onStart shows the loading dialog and onFinish dismisses it, so the dialog closes after
		// both success and failure.
		HttpClient.getInstance().post("API_searchList.aspx", rp,
				new JsonHttpResponseHandler()
				{
					@Override
					public void onStart()
					{
						showLoadingDialog("正在加载资源...");
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response)
					{
						super.onSuccess(statusCode, response);
						System.out.println(response.toString());
						mAdapter.items.clear();
						// The parsed list replaces the adapter's list outright, and the check
						// below treats a null result the same as an empty one, showing mEmpty.
						mAdapter.items = SearchBean.paresBeans(response
								.toString());
						mAdapter.notifyDataSetChanged();
						if (mAdapter.items != null
								&& mAdapter.items.size() > 0)
						{
							mSearchList.setVisibility(View.VISIBLE);
							mEmpty.setVisibility(View.GONE);
						}
						else
						{
							mSearchList.setVisibility(View.GONE);
							mEmpty.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Throwable error, String content)
					{
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}

					@Override
					public void onFinish()
					{
						dismissLoadingDialog();
						super.onFinish();
					}
				});
	}

	private void asyncHttpClient()
	{
		
		RequestParams rp = new RequestParams();
		// Posts with no parameters. When the parsed list is null or empty, the grid stays empty; a
		// failure only shows the network-error toast.
		HttpClient.getInstance().post("API_search.aspx", rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadingDialog("正在加载资源...");
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);

						// Kept in the field because updateView reads mBeans rather than taking a
						// parameter.
						mBeans = PushSearchBean.parSearchBeans(response
								.toString().trim());
						if (mBeans != null) {
							if (mBeans.size() > 0) {
								updateView();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String Content) {
						super.onFailure(error, Content);
						showCustomToast(getString(R.string.net_error));
					};

					@Override
					public void onFinish() {
						dismissLoadingDialog();
						super.onFinish();
					};
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		super.onItemClick(parent, view, position, id);
		SearchBean bean = mAdapter.items.get(position);
		// Type codes map to screens: 1 is ticket detail, 2 is hotel, 21 is vacation and 25 is
		// group tour; any other code does nothing. The same code goes to setIntent to pick the
		// extra's key. For example, type 2 with productID 345 opens HotelDetailActivity with
		// "hotel_productID" set to "345".
		int type = bean.type;
		if (bean != null)
		{
			switch (type)
			{
			// 门票详情
			case 1:
				setIntent(bean.productID, TicketDetailsActivity.class, 1);
				break;
			// 酒店
			case 2:
				setIntent(bean.productID, HotelDetailActivity.class, 2);
				break;
			// 度假
			case 21:
				setIntent(bean.productID,
						VacationProductDetailActivity.class, 21);
				break;
			// 跟团游
			case 25:
				setIntent(bean.productID, TravelGroupDetailActivity.class, 25);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Puts the product id, as a string, under a key chosen by id. An unknown id leaves the bundle
	 * empty, but the target activity is still started. The start goes through the static mContext,
	 * so initScreen or onResume must have set it.
	 */
	private void setIntent(int productId, Class<?> clazz, int id)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String product_Id = String.valueOf(productId);
		switch (id)
		{
		case 1:
			bundle.putString("productID", product_Id);
			break;
		case 2:
			bundle.putString("hotel_productID", product_Id);
			break;
		case 21:
			bundle.putString(VacationInfoBean.VACATION_PRODUCTID, product_Id);
			break;
		case 25:
			bundle.putString(TravelGroupDetailBean.TRAVEL_GROUP_PROID,
					product_Id);
			break;
		default:
			break;
		}
		intent.putExtras(bundle);
		intent.setClass(mContext, clazz);
		mContext.startActivity(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Points the shared context back at this instance whenever it returns to the foreground.
		mContext = this;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		// Clears the shared context only if it still refers to this instance, so destroying an
		// older instance does not null the context of the one now in use.
		if (mContext == this)
		{
			mContext = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// 取消搜索
		if (v.getId() == R.id.search_search_back)
		{

			onBackPressed();
		}
		// 搜索，显示列表
		else if (v.getId() == R.id.search_search_bt)
		{
			// Runs doSearch with the trimmed text only when Util.isEmpty does not report it empty;
			// otherwise the tap does nothing.
			if (!Util.isEmpty(mInput.getText().toString().trim()))
			{
				doSearch(mInput.getText().toString().trim());
			}

		}
	}

	/**
	 * Carries a button's text and whether it is a tag; only tag keywords start a search when their
	 * button is clicked.
	 */
	class KeyWord {
		public boolean isTag;
		public int id;
		public String text;

		public KeyWord(boolean isTag, String text) {
			this.isTag = isTag;
			this.text = text;
		}
	}

	void updateView() {
		// Removes the grid's current children, then adds one button per bean, in order, with its
		// index as the view tag.
		key.removeAllViews();
		for (int i = 0; i < mBeans.size(); i++) {
			views.add(createButton(new KeyWord(true, mBeans.get(i).keyName)));
			views.get(i).setTag(i);
			key.addView(views.get(i));
		}
	}

	/**
	 * Builds a wrap-content button styled with the list background and the edit-button text color.
	 * For a tag keyword, a click copies the trimmed text into the input, puts the cursor at its
	 * end and calls doSearch with that text. For example, " beach " becomes "beach", with the
	 * cursor at position 5.
	 */
	Button createButton(final KeyWord keyWord) {
		Button button = new Button(this);
		button.setText(keyWord.text);

		button.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		button.setBackgroundResource(R.drawable.listviewbg);
		button.setTextColor(getResources().getColor(R.color.user_edit_btn_text));
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (keyWord.isTag) {
					int id = (Integer) v.getTag();
					Button bt = (Button) v;
					Log.d("========", bt.getText().toString().trim());
					mInput.setText(bt.getText().toString().trim());
					mInput.setSelection(bt.getText().toString().trim().length());
					doSearch(bt.getText().toString().trim());
				}
			}
		});
		return button;
	}

	/**
	 * Backs the result list with the public items list, which doSearch replaces directly.
	 * getItemId returns the position itself. getView inflates a row and caches its child views in
	 * a ViewHolder stored as the row's tag; a recycled row reuses that holder, so findViewById
	 * runs only once per row view.
	 */
	public static class SearchAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private Context context;
		public List<SearchBean> items = new ArrayList<SearchBean>();

		public SearchAdapter(Context context)
		{
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewholder;
			if (convertView == null)
			{
				viewholder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.travel_group_main_item, parent, false);
				viewholder.mHomePhotoItemPhoto = (NetworkImageView) convertView
						.findViewById(R.id.travle_group_item_photo);
				viewholder.mMemberPrice = (TextView) convertView
						.findViewById(R.id.travle_group_item_froms);
				viewholder.mMarketPrice = (TextView) convertView
						.findViewById(R.id.travle_group_item_like_marketPrice);
				viewholder.mBuyCount = (TextView) convertView
						.findViewById(R.id.travel_group_item_buycount);
				viewholder.mHomePhotoItemLikeAddress = (TextView) convertView
						.findViewById(R.id.travle_group_item_like_address);
				convertView.setTag(viewholder);
			}
			else
			{
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.bindData(items.get(position), context);
			return convertView;
		}
	}

	static class ViewHolder
	{
		public NetworkImageView mHomePhotoItemPhoto;
		public TextView mMemberPrice;
		public TextView mMarketPrice;
		public TextView mBuyCount;
		public TextView mHomePhotoItemLikeAddress;

		/**
		 * Fills one row from a SearchBean. The buy count is rendered as HTML: the number appears
		 * in the price color, followed by a fixed suffix. The image loads through the
		 * application's shared image loader.
		 */
		public void bindData(SearchBean imageBean, Context context)
		{
			mMemberPrice.setText(imageBean.memberPrice);
			mMarketPrice.setText(imageBean.marketPrice);
			// ORs the strike-through flag into the existing paint flags so that the other flags
			// are kept. Every bind sets it, so recycled rows stay consistent.
			mMarketPrice.getPaint().setFlags(mMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			mHomePhotoItemLikeAddress.setText(imageBean.title);
			// Reads the color through the activity's static context, so SearchActivity.initScreen() must
			// have run before any row is bound.
			String color = mContext.getResources()
					.getString(R.string.price_color);
			StringBuffer buyCountText = new StringBuffer();
			// For example, buyCount 12 wraps 12 in a font tag colored with the price_color string,
			// and then the suffix is appended.
			buyCountText.append("<font color=" + color + ">"
					+ imageBean.buyCount + "</font>");
			buyCountText.append(" 人已出游");
			mBuyCount.setText(Html.fromHtml(buyCountText.toString()));
			mHomePhotoItemPhoto.setImageUrl(imageBean.imageUrl, UILApplication.getInstance().getImageLoader());

		}

	}
}

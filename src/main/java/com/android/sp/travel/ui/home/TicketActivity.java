/*
 * Shows a ticket list screen with a banner header above the rows. initScreen inflates the header,
 * attaches it to the list and posts one request; on success the response becomes mTicketBean,
 * whose first recSurround entry fills the banner and whose allSurround list feeds AmbitusAdapter.
 * The banner and row click listeners both read mTicketBean, and row positions are shifted by one
 * because the header is row zero. initTitleBar reads mInittitleLL, which is only assigned in
 * initScreen, so initScreen has to run first.
 */
package com.android.sp.travel.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.bean.AllSurroundingBean;
import com.android.sp.travel.bean.ImageInfoBean;
import com.android.sp.travel.bean.SurroundingBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门票列表
 * 
 */
public class TicketActivity extends TravelActivity implements AbsListView.OnScrollListener
{
	private ListView mListView;
	private Context mContext;
	private TextView mHeaderTvTextContent;
	private ImageButton mHeaderIvImageBack;
	private NetworkImageView mHeaderImageView;

	private View mBrannerTitle;
	ArrayList<ImageInfoBean> mImageList;
	/**
	 * Parsed response shared by the banner listener and the row listener; it stays null until a
	 * response parses.
	 */
	private SurroundingBean mTicketBean;
	/**
	 * Title bar container found in initScreen and searched later by initTitleBar for the back
	 * button and the title text.
	 */
	private LinearLayout mInittitleLL;

	@Override
	protected void initScreen()
	{
		mContext = this;

		// Inflated with no parent because addHeaderView below attaches it; it becomes list
		// position 0.
		View mHeaderView = getLayoutInflater().inflate(R.layout.activity_home_header_image, null);

		mHeaderImageView = (NetworkImageView) mHeaderView.findViewById(R.id.home_surround_header_image);
		mBrannerTitle = mHeaderView.findViewById(R.id.ticket_branner_title);

		mInittitleLL = (LinearLayout) findViewById(R.id.inittitleLL);
		mListView = (ListView) findViewById(R.id.home_ambitus_display);
		// The header counts as a list row, so item click positions are one higher than indexes
		// into allSurround.
		mListView.addHeaderView(mHeaderView);
		mListView.setOnScrollListener(this);

		initLastest();
		asyncHttpClient();
	}

	@Override
	protected int initPageLayoutID()
	{
		return R.layout.activity_home_ticket;
	}

	@Override
	protected void initAnim()
	{

	}

	@Override
	protected void initTitleBar()
	{
		mHeaderIvImageBack = (ImageButton) mInittitleLL.findViewById(R.id.backs);
		mHeaderTvTextContent = (TextView) mInittitleLL.findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("门  票");
	}

	@Override
	protected void initOnClicker()
	{
		mHeaderIvImageBack.setOnClickListener(new MyTicketOnClicker());
		mHeaderImageView.setOnClickListener(new MyImageViewClickListener());
		mListView.setOnItemClickListener(new MyItemClickListener());

	}

	class MyTicketOnClicker implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// Cancels requests tied to this activity before closing the screen.
			HttpClient.getInstance().cancelRequest(self, true);
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void asyncHttpClient()
	{
		// One Calendar instance is handed to both date helpers, so both dates come from the same
		// current time.
		Calendar calendar = Calendar.getInstance();
		RequestParams rp = new RequestParams();
		rp.put("startDate", Util.stringTodata(Util.getTimeAddOneDay(calendar)));
		rp.put("endDate", Util.stringTodata(Util.getTimeAddTwoDay(calendar)));
		// Screen width in pixels goes with the request as the "pixels" value.
		rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
		HttpClient.getInstance().post("API_v1_ticket.aspx", rp, new JsonHttpResponseHandler()
		{

			@Override
			public void onStart()
			{
				// The loading dialog opened here is dismissed in onFinish, which runs after both
				// the success path and the failure path.
				showLoadingDialog("正在加载资源...");
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response)
			{
				super.onSuccess(statusCode, response);
				try
				{
					// Replaces any earlier result; a JSONException here skips the header and
					// adapter updates below.
					mTicketBean = SurroundingBean.parseDataList(response.toString(), false);
					// The header is filled only when there is at least one recSurround entry. The
					// catch below handles JSONException only.
					if (!mTicketBean.recSurround.isEmpty())
					{
						mHeaderImageView.setImageUrl(mTicketBean.recSurround.get(0).imageUrl, UILApplication.getInstance().getImageLoader());
						mBrannerTitle.setVisibility(View.VISIBLE);
					}

					// A fresh adapter is built for each successful response, wrapping the
					// allSurround list of this result.
					AmbitusAdapter mAmAdpater = new AmbitusAdapter(self, mTicketBean.allSurround);
					mListView.setAdapter(mAmAdpater);
				}
				catch (JSONException e)
				{
					// On a parse error the list keeps whatever adapter it had before, which is
					// none on the first load.
					showCustomToast(getString(R.string.json_error));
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
				super.onFinish();
				dismissLoadingDialog();
			}

		});
	}

	class MyImageViewClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			Bundle bundle = new Bundle();
			// The analytics event is logged on every banner tap, before any check on the data.
			MobclickAgent.onEvent(TicketActivity.this, "ticket_home_banner");

			// mTicketBean stays null until the first successful response, so a banner tap before
			// then, or with no recSurround entry, only logs the event.
			if (mTicketBean != null && !mTicketBean.recSurround.isEmpty())
			{
				// Types 1 and 21 both open the product details with the whole entry, type 2 opens
				// the hotel detail with only the productID, and any other number does nothing.
				int type = Integer.parseInt(mTicketBean.recSurround.get(0).type);
				switch (type)
				{
				case 1:
					bundle.putSerializable("ticket_list_info", mTicketBean.recSurround.get(0));
					dispatch(SurroundingProductDetailsActivity.class, bundle);
					break;
				case 2:// 酒店
					bundle.putString("hotel_productID", mTicketBean.recSurround.get(0).productID);
					dispatch(HotelDetailActivity.class, bundle);
					break;
				case 21:
					bundle.putSerializable("ticket_list_info", mTicketBean.recSurround.get(0));
					dispatch(SurroundingProductDetailsActivity.class, bundle);
					break;
				}
			}
		}
	}

	class MyItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
		{

			// Position 0 is the banner header, so it is skipped; a tap on position 3 reads
			// allSurround index 2. Rows exist only after an adapter is set from a parsed
			// mTicketBean.
			if (position > 0)
			{
				AllSurroundingBean mAllSurroundingBean = mTicketBean.allSurround.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ticketproductinfo", mAllSurroundingBean);
				dispatch(SurroundingProductDetailsActivity.class, bundle);
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	/**
	 * Serves rows straight from the list it was given; the item id is simply the position.
	 */
	class AmbitusAdapter extends BaseAdapter
	{

		private List<AllSurroundingBean> mImageList;
		private Context mContext;

		public AmbitusAdapter(Context ctx, List<AllSurroundingBean> imageList)
		{
			mImageList = imageList;
			mContext = ctx;
		}

		@Override
		public int getCount()
		{
			return mImageList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mImageList.get(position);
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

			// A new row inflates its layout and caches the looked-up views in a ViewHolder tag; a
			// recycled row reuses them, so every field below must be reset on each bind.
			if (convertView == null)
			{
				viewholder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.activity_home_index_item, parent, false);
				viewholder.mHomePhotoItemPhoto = (NetworkImageView) convertView.findViewById(R.id.home_photo_item_photo);
				viewholder.mHomePhotoItemCommentCount = (TextView) convertView.findViewById(R.id.home_photo_item_buy_count);
				viewholder.mMemberPrice = (TextView) convertView.findViewById(R.id.home_photo_item_memberprice);
				viewholder.mMarketPrice = (TextView) convertView.findViewById(R.id.home_photo_item_marketPrice);
				viewholder.mTitle = (TextView) convertView.findViewById(R.id.home_photo_item_titel);
				viewholder.mHomePhotoItemCity = (TextView) convertView.findViewById(R.id.home_photo_item_city);

				convertView.setTag(viewholder);
			}
			else
			{
				viewholder = (ViewHolder) convertView.getTag();
			}

			AllSurroundingBean imageBean = mImageList.get(position);

			// A color is drawn at random from the pinterest_color array on each bind and used as
			// the photo background until the image loads, so a row's placeholder color can change
			// when it is rebound. The TypedArray is recycled right after the read.
			TypedArray colors = mContext.getResources().obtainTypedArray(R.array.pinterest_color);
			int randomColor = colors.getColor(new Random().nextInt(colors.length()), 0);
			colors.recycle();
			viewholder.mHomePhotoItemPhoto.setBackgroundColor(randomColor);
			/************** 解析颜色代码 **************/
			String color = mContext.getResources().getString(R.string.price_color);
			StringBuffer b = new StringBuffer();
			// The buy count is wrapped in a font tag using the price_color string and rendered
			// through Html.fromHtml, so only the number takes that color.
			b.append("<font color=" + color + ">" + imageBean.buyCount + "</font>");
			b.append(" 人已出游");
			viewholder.mHomePhotoItemCommentCount.setText(Html.fromHtml(b.toString()));
			viewholder.mMemberPrice.setText(imageBean.memberPrice);
			viewholder.mMarketPrice.setText(imageBean.marketPrice);
			// OR-ing the strike-through flag into the current paint flags keeps the other flags;
			// repeating it on a recycled row leaves the flags unchanged.
			viewholder.mMarketPrice.getPaint().setFlags(viewholder.mMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewholder.mTitle.setText(imageBean.productName);
			viewholder.mHomePhotoItemCity.setText(imageBean.cityName);
			// The image is loaded through the application's shared image loader, the same one used
			// for the banner.
			viewholder.mHomePhotoItemPhoto.setImageUrl(imageBean.imageUrl, UILApplication.getInstance().getImageLoader());

			return convertView;
		}

	}

	private void initLastest()
	{

	}

	/**
	 * Holds the six views found when a row is first inflated, so recycled rows skip findViewById.
	 */
	private static class ViewHolder
	{
		public NetworkImageView mHomePhotoItemPhoto;
		public TextView mHomePhotoItemCommentCount;
		public TextView mTitle;
		public TextView mMemberPrice;
		public TextView mMarketPrice;
		public TextView mHomePhotoItemCity;
	}
}

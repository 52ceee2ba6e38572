/*
 * Displays a swipeable gallery of images for one scenery, whose id arrives in the launching
 * intent. initScreen sets up the pager and a touch area that forwards gestures to it, then posts a
 * request for the image list. The success callback rebuilds the parallel views and urls lists, one
 * inflated page per image, and only then attaches a fresh adapter. The adapter loads each page's
 * image by URL when the page is instantiated. Page changes update a "current/total" counter in the
 * title.
 */
package com.android.sp.travel.ui.ticket;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketImagerActivity extends TravelActivity implements
		ViewPager.OnPageChangeListener {
	 TextView title;

	private LinearLayout container; // 触屏区域,手指在该区域滑动图片
	private ViewPager viewPager; // 用来显示图片列表

	private LayoutInflater inflater;
	String sceneryId;
	private String dir;
	/**
	 * views and urls are parallel: index i of each belongs to the same page, and the adapter reads
	 * both by position, so they must stay the same length.
	 */
	private List<View> views = new ArrayList<View>();
	private List<String> urls=new ArrayList<String>();

	/**
	 * Pages are the pre-inflated views themselves, so the key object returned for a page is the
	 * view, and isViewFromObject matches by identity.
	 */
	class  MyAdapter extends PagerAdapter{

		/* 
         * 显示页面的总数 
         */  
		@Override
		public int getCount() {
			return views.size();
		}
		
		/* 
         * 判断显示的是否是同一张图片，这里将两个参数相比较返回即可 
         */  
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj ;
		}
		
		/* 
         * 销毁页卡 
         */  
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		/* 
         * 划入页卡 
         */  
		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{
			System.out.println("pos:"+position); 
			//图片用NetworkImageView控件
			View view = views.get(position);
			NetworkImageView  img = (NetworkImageView) view
					.findViewById(R.id.keyword_img);
			String  url=urls.get(position);
			// The image is requested each time the page is instantiated, through the application's
			// shared image loader.
			img.setImageUrl(url, UILApplication.getInstance().getImageLoader());

			container.addView(view);
			return views.get(position);
		}
		
	}
	@Override
	protected void initScreen() {
		sceneryId = getIntent().getStringExtra("sceneryId");
		
		inflater = this.getLayoutInflater();

		container = (LinearLayout) findViewById(R.id.container);
		
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		title=(TextView)findViewById(R.id.title);

		TextView header = (TextView) findViewById(R.id.header_tv_text_content);
		header.setText("图片预览");

		// Any pages from an earlier setup are discarded here; the list is filled again only by the
		// success callback.
		views = new ArrayList<View>();
		
		
		// Keeps up to three pages on each side of the current one attached, so nearby pages are
		// not destroyed and re-instantiated while the user swipes back and forth.
		viewPager.setOffscreenPageLimit(3);//左右各预过载几个屏幕
		viewPager.setPageMargin(10);
		
		
		// Touches anywhere in the container go to the pager, so a swipe outside the pager's own
		// bounds still changes the page.
		container.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewPager.dispatchTouchEvent(event);
			}
		
		});
		
		viewPager.setOnPageChangeListener(this);
		asyncHttpClient();
	}

	/**
	 * 图片信息请求
	 */

	private void asyncHttpClient() {

		RequestParams rp = new RequestParams();
		rp.put("sceneryId", sceneryId);
		// The screen width in pixels is sent as a string alongside the scenery id.
		rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));

		HttpClient.getInstance().postlv("ScenicSpot/GetSceneryImageList.aspx",
				rp, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadingDialog("正在加载资源...");
						// Initiated the request

						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {

						super.onSuccess(statusCode, response);
						Log.d("------------------", response.toString());

						try {
							JSONObject finalResult = new JSONObject(response
									.toString());

							JSONArray array = finalResult.optJSONArray("image");
							// When the array is missing or empty, both lists and the title stay as
							// they were, yet the adapter is still set below.
							if (array != null && array.length() > 0) {
								views.clear();
								urls.clear();
								
								for (int i = 0; i < array.length(); i++) {
									View v = inflater
											.inflate(R.layout.ticket_vp, null);
									views.add(v);

									JSONObject json = array.optJSONObject(i);

									String imagePath = json
											.optString("imagePath");
									urls.add(imagePath);
								}
								
								
								
								// The pager opens on the first page, so 5 images give "1/5".
								title.setText(1+"/"+array.length());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs after a JSON error as well, so the pager shows whatever the lists
						// hold at that point.
						viewPager.setAdapter(new MyAdapter());
					}

					@Override
					public void onFailure(Throwable e, String s) {
						super.onFailure(e, s);
						showCustomToast(getString(R.string.net_error));

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Closes the loading dialog opened in onStart, after success or failure.
						dismissLoadingDialog();
					}
				});

	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {

		case R.id.backs:
			onBackPressed();
			break;
		}

	}

	@Override
	protected void initOnClicker() {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		if (viewPager != null)
			viewPager.invalidate();
	}

	@Override
	public void onPageSelected(int position) {

		// position is zero-based: the second of 5 pages has position 1 and shows "2/5".
		title.setText((position+1)+"/"+views.size());
	}
	
	
	@Override
	protected void initAnim() {


	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ticket_image;
	}

	public String getFile(int position) {
		// Pads one-digit page numbers with a zero: position 0 gives "/img01.png", 9 gives
		// "/img10.png", and 99 gives "/img100.png".
		return "/img" + ((position + 1) >= 10 ? (position + 1) : ("0" + (position + 1))) + ".png";
	}


}

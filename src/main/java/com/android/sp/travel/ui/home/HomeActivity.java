/*
 * Builds the home screen and keeps it in step with the chosen city. If a city is saved, the index
 * API is posted right away; otherwise location updates run until a city is found, and that city is
 * saved and then posted. The response fills the banner pager, topic grid, two-slot flash sale
 * panel and product list, while the module grid is always rebuilt from a local list. A version
 * check may open an update dialog that downloads a file on a worker thread, which reports progress
 * through handler to the main thread. mHomeData holds the latest response and is read by the click
 * handlers and by the flash sale countdown.
 */
package com.android.sp.travel.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sp.travel.bean.CityBean;
import com.android.sp.travel.bean.HomeData;
import com.android.sp.travel.bean.HomeModelBean;
import com.android.sp.travel.bean.ImageInfoBean;
import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.bean.VersionBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.common.CitySettingActivity;
import com.android.sp.travel.ui.hotel.HotelActivity;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.ticket.TicketIndexActivity;
import com.android.sp.travel.ui.ticket.TicketLyDetailActivity;
import com.android.sp.travel.ui.travelgroup.TravelGroupActivity;
import com.android.sp.travel.ui.travelgroup.TravelGroupDetailActivity;
import com.android.sp.travel.ui.vacation.VacationCategoryActivity;
import com.android.sp.travel.ui.vacation.VacationProductDetailActivity;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.sp.travel.view.ActionSheetView;
import com.android.sp.travel.view.AutoScrollViewPager;
import com.android.sp.travel.view.MyGridView;
import com.android.sp.travel.view.MyListView;
import com.android.sp.travel.view.mytextview.HandyTextView;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.http.RequestParams;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * One activity serves as listener for several sources. onClick(View) handles the update dialog,
 * search, flash sale and city views; onClick(int) handles the action sheet; onItemClick handles
 * all three grids and lists.
 */
public class HomeActivity extends FragmentActivity implements
		View.OnClickListener, ActionSheetView.OnActionSheetSelected,
		DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {

	/**
	 * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
	 */
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	TextView address;
	protected Activity self;
	private LayoutInflater inflater;
	/**
	 * These two flags are written to the saved state and read back from it; the code shown here
	 * reads them nowhere else.
	 */
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	private boolean isFoucusChanged = true;
	/**
	 * Set false by a failed index request so that the next onResume posts again, and set true
	 * again on success.
	 */
	private boolean loadSuccess = true;
	SharedPreferences sharedPreferences;
	private AutoScrollViewPager mViewPager;
	private LinearLayout gallery_footer_Layout;
	private MyGridView gridView;
	private topicAdatper tAdatper;
	private MyGridView mModelGridView;
	private ModelAdatper modelAdatper;
	private proListAdatper pAdatper;
	private MyListView listView;
	private TextView mRushPurchaseName;
	private TextView mDownTimeDay;
	private TextView mDownTimeH;
	private TextView mDownTimeM;
	private TextView mDownTimeS;
	private TextView mTimeD;
	private TextView mTimeH;
	private TextView mTimeM;
	private TextView mTimeS;

	LinearLayout rushLayout;
	LinearLayout proLayout;
	LinearLayout rushDataLayout;

	MyLocationListenner myListener;

	private Dialog mDialog;
	private Button mUpdateOk;
	private View mUpdateLine;
	private Button mUpdateCancel;
	private VersionBean mVersionBean;
	private TextView mUpdateMessage;

	File file;
	private String fileNa;
	private String filename;
	private ProgressBar pb;
	private TextView mPregText;
	SimpleDateFormat dff;
	TextView rushName;
	TextView rushPrice;
	TextView rushDiscount;
	TextView rushFollow;
	/**
	 * Bytes written so far. The download thread writes this value and handler reads it on the main
	 * thread to draw progress.
	 */
	int downLoadFileSize;
	/**
	 * Content length reported by the connection. down_file throws before any progress message when
	 * this is zero or less, so handler never divides by zero.
	 */
	int fileSize;
	private ImageView rushImage;
	private ImageView rushImageNext;
	private HomeData mHomeData;
	TextView rushNextName;
	TextView rushNextPrice;
	private GalleryAdapter mGalleryAdapter;
	List<ImageInfoBean> mImageBeanList;
	/**
	 * The one live countdown. It is cancelled before a new one is created and again in onDestroy,
	 * so two timers never write the same clock views.
	 */
	private MyCount mRushCount;

	/**
	 * Created while the activity is being built, so it runs on the main thread. The download
	 * thread sends what codes here: 0 start, 1 chunk written, 2 finished, -1 error with text under
	 * "error". Runnables posted by the location listener also use this handler; they run directly
	 * and do not go through this switch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// There is no break here on purpose. The first message sets the bar maximum and
				// then falls into case 1, so it also draws 0%.
				case 0:
					pb.setMax(fileSize);
				case 1:
					pb.setProgress(downLoadFileSize);
					// The product is widened to long so that it cannot overflow an int on large
					// files. For example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25,
					// shown as "25%".
					int result = (int) ((long) downLoadFileSize * 100 / fileSize);
					mPregText.setText(result + "%");
					break;
				case 2:
					Toast.makeText(self, "文件下载完成", Toast.LENGTH_LONG).show();
					mDialog.dismiss();
					// Hands the finished file to another app through an ACTION_VIEW intent.
					openFile(file);
					break;
				case -1:
					String error = msg.getData().getString("error");
					Toast.makeText(self, error, Toast.LENGTH_LONG).show();
					// mDialog is null when the error comes before any update dialog was built.
					if (mDialog != null)
						mDialog.dismiss();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. The layout must be set before initData looks up views, and inflater
		// and dff must exist before the adapters and updateRushView use them.
		super.onCreate(savedInstanceState);
		setContentView(initPageLayoutID());
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		self = this;
		dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		initData();
	}

	protected void initData() {
		// findId must run first, because every later step touches address or the adapters.
		findId();
		// 使用已保存的城市信息
		String ad = Util.getCityName(getApplicationContext());
		if (!TextUtils.isEmpty(ad)) {
			// Drops the 市 suffix from the city name, so "深圳市" is shown as "深圳".
			if (ad.contains("市"))
				address.setText(ad.replace("市", ""));
			else
				address.setText(ad);
			// The saved city is posted at once. On the location path, the listener posts only
			// after it has settled on a city.
			asynpostHome();
		} else {
			// 还没有保存过城市，通过定位获取
			initLBS();
		}
		// The version check runs on every create, on both paths.
		updateVersion();
	}

	/**
	 * 生命周期，当Activity从后台压入前台时调用，每次都会调用，当首次创建的时后Activity创建以后就会调用该方法
	 * 所以在这个时候不要做太耗时的操作
	 * */
	@Override
	protected void onResume() {
		super.onResume();
		// This runs after onCreate and also after returning from the city picker. onActivityResult
		// runs before this method and may have saved a new city.
		String ad = Util.getCityName(getApplicationContext());
		String tmp = "";
		if (ad.contains("市"))
			tmp = ad.replace("市", "");
		else
			tmp = ad;

		// Reloads when the last load failed or the saved city differs from the label. On first
		// start the label was just set to the same value, so no second request is sent.
		if (!loadSuccess || !tmp.equals(address.getText().toString().trim())) {
			asynpostHome();
		}
		// The label is set only after the comparison, so the comparison above sees the old text.
		address.setText(tmp);
		// Analytics session start, paired with MobclickAgent.onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 请求网络获取首页数据
	 * */
	private void asynpostHome() {
		// 刷新模块列表
		modelAdatper.beans.clear();
		// The module grid comes from local data, not from the server. It is rebuilt here and again
		// in onFailure and onFinish, so it is filled even when the request fails.
		modelAdatper.beans = HomeModelBean.getModelList(this);
		modelAdatper.notifyDataSetChanged();

		RequestParams rp = new RequestParams();
		// cityId comes from Util. The city name falls back to the label text when no name is
		// saved.
		rp.put("cityId", Util.getCityId(this));
		if (!TextUtils.isEmpty(Util.getCityName(this))) {
			rp.put("city", Util.getCityName(this));
		} else {
			rp.put("city", address.getText().toString().trim());
		}
		// Screen width in pixels is sent as "pixels".
		rp.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
		HttpClient.getInstance().post("API_v1_index.aspx", rp,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						loadSuccess = true;
						// Each section below is updated only when it has entries, so an empty
						// section in a new response leaves the old content on screen.
						mHomeData = HomeData.getHomeData(response.toString());
						if (mHomeData != null
								&& mHomeData.homeCoverFlowBeans.size() > 0)
							setGalleryView();
						if (mHomeData != null
								&& mHomeData.bottomBeans.size() > 0) {
							tAdatper.beans.clear();
							tAdatper.beans = mHomeData.bottomBeans;
							tAdatper.notifyDataSetChanged();
						}
						// Both slots are filled, so at least two entries are needed. With one
						// entry the panel keeps its previous state.
						if (mHomeData != null && mHomeData.flashSale != null
								&& mHomeData.flashSale.size() > 1) {
							rushLayout.setVisibility(View.VISIBLE);
							rushDataLayout.setVisibility(View.VISIBLE);
							updateRushView(mHomeData.flashSale.get(0));
							updateRushViewTwo(mHomeData.flashSale.get(1));
						}
						if (mHomeData != null
								&& mHomeData.proListBeans.size() > 0) {
							proLayout.setVisibility(View.VISIBLE);
							pAdatper.beans.clear();
							pAdatper.beans = mHomeData.proListBeans;
							pAdatper.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Marks the load as failed so that the next onResume retries.
						loadSuccess = false;
						showCustomToast(getString(R.string.net_error));
						modelAdatper.beans.clear();
						modelAdatper.beans = HomeModelBean
								.getModelList(HomeActivity.this);
						modelAdatper.notifyDataSetChanged();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish rebuilds the module grid one more time after success or
						// failure.
						modelAdatper.beans.clear();
						modelAdatper.beans = HomeModelBean
								.getModelList(HomeActivity.this);
						modelAdatper.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Phase flags set by updateRushView and read by MyCount.onFinish. notStart means the timer is
	 * counting to the sale start; isStart means it is counting to the end.
	 */
	boolean notStart = false;
	boolean isStart = false;
	/**
	 * Number of banner pages in the current data; it bounds the indicator dots.
	 */
	int gallery_size;
	int gallery_previous_size = 0;
	/**
	 * Index of the dot that currently shows as focused.
	 */
	private int current_select = 0;

	/**
	 * Resets the old dot only if its index still exists, then focuses the new one and remembers
	 * it.
	 */
	private void updateIndicater(int position) {
		if (current_select < gallery_size)
			((LinearLayout) gallery_footer_Layout.getChildAt(current_select))
					.getChildAt(0).setBackgroundResource(R.drawable.dot_normal);
		((LinearLayout) gallery_footer_Layout.getChildAt(position)).getChildAt(
				0).setBackgroundResource(R.drawable.dot_focused);

		current_select = position;
	}

	private void setGalleryView() {
		// A new adapter and a new set of page views are created on every successful load.
		gallery_size = mHomeData.homeCoverFlowBeans.size();
		final List<View> views = initViewPager();
		mGalleryAdapter = new GalleryAdapter(this);
		mViewPager.setAdapter(mGalleryAdapter);
		mGalleryAdapter.setViews(views);
		mGalleryAdapter.notifyDataSetChanged();
		// Pages turn every 4000 ms, and the slide animation is slowed by a factor of 2.
		mViewPager.setInterval(4000);
		// 动画周期设置
		mViewPager.setScrollDurationFactor(2);
		mViewPager.startAutoScroll();

		mViewPager
				.setOnSingleTouchListener(new AutoScrollViewPager.OnSingleTouchListener() {
					@Override
					public void onSingleTouch(int position) {
						Log.v("test", "--------- onSingleTouch ---------"
								+ position);
						// Runs the click listener that instantiateItem attached to that page. Auto
						// scroll is then stopped and restarted so the interval starts again after
						// the tap.
						views.get(position).performClick();
						mViewPager.stopAutoScroll();
						mViewPager.startAutoScroll();
					}
				});

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Dots are 8 by 6 dp. For example, density 2.0 gives 16 by 12 pixels. The padding of 5 is
		// in raw pixels.
		float dp = self.getResources().getDisplayMetrics().density;

		// Old dots are removed so that a reload does not add to them.
		if (gallery_footer_Layout.getChildCount() != 0) {
			gallery_footer_Layout.removeAllViews();
		}

		for (int k = 0; k < gallery_size; k++) {
			LinearLayout container = new LinearLayout(this);
			container.setLayoutParams(layoutParams);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (8 * dp), (int) (6 * dp)));
			container.addView(imageView);
			imageView.setBackgroundResource(R.drawable.dot_normal);

			container.setPadding(5, 5, 5, 5);
			gallery_footer_Layout.addView(container);
		}
		// 新数据的轮播图可能比之前少
		if (current_select >= gallery_size)
			current_select = 0;
		updateIndicater(current_select);

	}

	List<View> initViewPager() {
		// Builds one page per cover-flow bean, in the same order as the beans, so a page index is
		// also a bean index.
		final List<View> views = new ArrayList<View>();
		final LayoutInflater vi = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < mHomeData.homeCoverFlowBeans.size(); i++) {
			View view = vi.inflate(R.layout.fragment_show, null);
			NetworkImageView mShowImageView = (NetworkImageView) view
					.findViewById(R.id.show_image);

			// A URL is set only when it is not empty; otherwise the view keeps whatever its layout
			// gives.
			if (!Util.isEmpty(mHomeData.homeCoverFlowBeans.get(i).imageUrl)) {
				mShowImageView.setImageUrl(
						mHomeData.homeCoverFlowBeans.get(i).imageUrl,
						UILApplication.getInstance().getImageLoader());
			}
			views.add(view);
		}

		return views;
	}

	private void updateRushView(HomeData.FlashSale info) {
		Date server = null;
		Date start = null;
		Date end = null;

		// The running timer is stopped first, so the old and the new countdown never both write
		// the clock.
		if (mRushCount != null)
			mRushCount.cancel();
		try {
			server = dff.parse(info.serverTime);
			start = dff.parse(info.startDate);
			end = dff.parse(info.endDate);

			// Both gaps are measured from the server time, not the device clock. For example,
			// server 10:00, start 12:00 and end 14:00 give startDiff = 7200000 ms, so the label
			// reads 距开抢 and the timer counts two hours to the start.
			long startDiff = start.getTime() - server.getTime();
			long endDiff = end.getTime() - server.getTime();

			if (startDiff > 0) {
				notStart = true;
				mRushPurchaseName.setText("距开抢");
				mRushCount = new MyCount(startDiff, 1000);
				mRushCount.start();
			} else if (startDiff < 0 && endDiff > 0) {
				isStart = true;
				mRushPurchaseName.setText("距结束");
				mRushCount = new MyCount(endDiff, 1000);
				mRushCount.start();
			} else if (endDiff < 0) {
				mRushPurchaseName.setText("已结束");
			}
		} catch (ParseException e) {
			// On a parse error no timer is started, but the image and text below are still
			// updated.
			e.printStackTrace();
		}

		// The old picture is cleared before the async load, so the previous product does not show
		// while the new one loads.
		rushImage.setImageDrawable(null);
		// 处理图片
		if (!TextUtils.isEmpty(info.imgUrl)) {
			UILApplication.getInstance().getImageLoader()
					.get(info.imgUrl, ImageLoader.getImageListener(rushImage, // 显示图片的ImageView
							R.drawable.nomal_top, // 默认图片资源
							R.drawable.nomal_top)); // 加载失败图片资源
		}
		rushName.setText(info.title);
		rushPrice.setText(info.memberPrice);

		// The badge is set only when there is a discount; for example, "8.5" is shown as "8.5折".
		if (!TextUtils.isEmpty(info.discount)) {
			rushDiscount.setBackgroundResource(R.drawable.corner_bg_orange);
			rushDiscount.setText(info.discount + "折");
		}

		// The follow count is colored with an HTML font tag using the price color resource, then
		// followed by 人关注.
		String color = getResources().getString(R.string.price_color);
		StringBuffer b = new StringBuffer();
		b.append("<font color=" + color + ">" + info.clickQty + "</font>");
		b.append("人关注");
		rushFollow.setText(Html.fromHtml(b.toString()));
	}

	private void updateRushViewTwo(HomeData.FlashSale info) {
		// The second slot shows only an image, title and price; it has no timer.
		rushImageNext.setImageDrawable(null);
		// 处理图片
		if (!TextUtils.isEmpty(info.imgUrl))
			UILApplication.getInstance().getImageLoader()
					.get(info.imgUrl, ImageLoader.getImageListener(rushImageNext, // 显示图片的ImageView
							R.drawable.nomal_top, // 默认图片资源
							R.drawable.nomal_top)); // 加载失败图片资源

		rushNextName.setText(info.title);
		rushNextPrice.setText(info.memberPrice);
	}

	protected void showCustomToast(String text) {
		// Shows a centred, short toast that uses the common_toast layout in place of the default
		// view.
		View toastRoot = LayoutInflater.from(this).inflate(
				R.layout.common_toast, null);
		((HandyTextView) toastRoot.findViewById(R.id.toast_text)).setText(text);
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}

	/**
	 * 限时抢购倒计时
	 * */
	class MyCount extends CountDownTimer {
		/**
		 * millisInFuture is the gap computed in updateRushView, and ticks come every 1000 ms.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Date start = null;
			Date end = null;
			// The start has just been reached, so the timer moves on to counting to the end. Its
			// length is the full end minus start from the first sale entry; for example, 12:00 to
			// 14:00 gives 7200000 ms. notStart is cleared, so the next finish goes to an ended
			// branch.
			if (notStart) {
				mRushPurchaseName.setText("距结束");
				notStart = false;
				try {
					// Reads mHomeData at finish time, so a reload during the countdown changes
					// which dates are used here.
					start = dff.parse(mHomeData.flashSale.get(0).startDate);
					end = dff.parse(mHomeData.flashSale.get(0).endDate);
					long duration = end.getTime() - start.getTime();
					mRushCount = new MyCount(duration, 1000);
					mRushCount.start();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (isStart) {
				mRushPurchaseName.setText("已结束");
				mDownTimeDay.setText("00");
				mDownTimeH.setText("00");
				mDownTimeM.setText("00");
				mDownTimeS.setText("00");
				mDownTimeDay.setBackgroundResource(R.drawable.corner_bg_disable);
				mDownTimeH.setBackgroundResource(R.drawable.corner_bg_disable);
				mDownTimeM.setBackgroundResource(R.drawable.corner_bg_disable);
				mDownTimeS.setBackgroundResource(R.drawable.corner_bg_disable);
				mTimeD.setVisibility(View.VISIBLE);
				mTimeH.setVisibility(View.VISIBLE);
				mTimeM.setVisibility(View.VISIBLE);
				mTimeS.setVisibility(View.VISIBLE);
			} else {
				mRushPurchaseName.setText("已结束");
				mDownTimeDay.setText("00");
				mDownTimeH.setText("00");
				mDownTimeM.setText("00");
				mDownTimeS.setText("00");
				mDownTimeDay.setBackgroundResource(R.drawable.corner_bg_disable);
				mDownTimeH.setBackgroundResource(R.drawable.corner_bg_disable);
				mDownTimeM.setBackgroundResource(R.drawable.corner_bg_disable);
				mDownTimeS.setBackgroundResource(R.drawable.corner_bg_disable);
				mTimeD.setVisibility(View.VISIBLE);
				mTimeH.setVisibility(View.VISIBLE);
				mTimeM.setVisibility(View.VISIBLE);
				mTimeS.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining time into fields. For example, 93784000 ms gives day 1, hour 26
			// - 24 = 2, min 1563 - 1440 - 120 = 3 and s 93784 - 86400 - 7200 - 180 = 4. The values
			// are not zero-padded, unlike the "00" written in onFinish.
			long day = millisUntilFinished / (1000 * 60 * 60 * 24);
			long hour = (millisUntilFinished / (1000 * 60 * 60) - day * 24);
			long min = ((millisUntilFinished / (60 * 1000)) - day * 24 * 60 - 60
					* hour);
			long s = (millisUntilFinished / 1000 - day * 24 * 60 * 60 - hour
					* 60 * 60 - min * 60);
			mDownTimeDay.setText(new StringBuilder().append(day).toString());
			mDownTimeH.setText(new StringBuilder().append(hour).toString());
			mDownTimeM.setText(new StringBuilder().append(min).toString());
			mDownTimeS.setText(new StringBuilder().append(s).toString());
			mDownTimeDay.setBackgroundResource(R.drawable.corner_bg);
			mDownTimeH.setBackgroundResource(R.drawable.corner_bg);
			mDownTimeM.setBackgroundResource(R.drawable.corner_bg);
			mDownTimeS.setBackgroundResource(R.drawable.corner_bg);
			mTimeD.setVisibility(View.VISIBLE);
			mTimeH.setVisibility(View.VISIBLE);
			mTimeM.setVisibility(View.VISIBLE);
			mTimeS.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * 描述：findViewById
	 */
	private void findId() {
		// 底部专题列表
		gridView = (MyGridView) findViewById(R.id.topic_grid);
		// All three lists share this activity as item listener. onItemClick tells them apart by
		// the holder class stored in each row's tag.
		tAdatper = new topicAdatper();
		gridView.setAdapter(tAdatper);
		gridView.setOnItemClickListener(this);

		// 精品列表
		listView = (MyListView) findViewById(R.id.pro_list);
		pAdatper = new proListAdatper();
		listView.setAdapter(pAdatper);
		listView.setOnItemClickListener(this);

		// 限时抢购（有一级/二级两个商品）
		mRushPurchaseName = (TextView) findViewById(R.id.rushpurchase_name);
		mDownTimeDay = (TextView) findViewById(R.id.down_time_day);
		mDownTimeH = (TextView) findViewById(R.id.down_time_h);
		mDownTimeM = (TextView) findViewById(R.id.down_time_m);
		mDownTimeS = (TextView) findViewById(R.id.down_time_s);
		mTimeD = (TextView) findViewById(R.id.time_d_name);
		mTimeH = (TextView) findViewById(R.id.time_h_name);
		mTimeM = (TextView) findViewById(R.id.time_m_name);
		mTimeS = (TextView) findViewById(R.id.time_s_name);
		rushImage = (ImageView) findViewById(R.id.rushpurchase_img);
		rushImageNext = (ImageView) findViewById(R.id.rushpurchase_img_next);
		rushName = (TextView) findViewById(R.id.rushpurchase_title);
		rushPrice = (TextView) findViewById(R.id.rushpurchase_price);
		rushDiscount = (TextView) findViewById(R.id.rushpurchase_discount);
		rushFollow = (TextView) findViewById(R.id.rushpurchase_follow);
		rushNextName = (TextView) findViewById(R.id.rushpurchase_title_next);
		rushNextPrice = (TextView) findViewById(R.id.rushpurchase_price_next);

		mModelGridView = (MyGridView) findViewById(R.id.model_grid);
		modelAdatper = new ModelAdatper();
		mModelGridView.setAdapter(modelAdatper);
		mModelGridView.setOnItemClickListener(this);

		// These preferences are written by onActivityResult and the location listener, and read
		// through Util.
		sharedPreferences = Util.getCityPreferences(getApplicationContext());
		address = (TextView) findViewById(R.id.address);

		rushLayout = (LinearLayout) findViewById(R.id.rush_layout); // 限时抢购
		proLayout = (LinearLayout) findViewById(R.id.pro_layout); // 精品列表
		rushDataLayout = (LinearLayout) findViewById(R.id.rush_data); // 限时抢购

		mViewPager = (AutoScrollViewPager) findViewById(R.id.gallery);
		mViewPager.setSlideBorderMode(1);
		// Keeps the indicator dots in step with the page shown, whether the user swiped or auto
		// scroll turned the page.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicater(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		gallery_footer_Layout = (LinearLayout) findViewById(R.id.gallery_foot_linear_layout);
	}

	private void initLBS() {
		// 定位初始化
		mClient = new LocationClient(getApplicationContext());
		myListener = new MyLocationListenner();
		mClient.registerLocationListener(myListener);
		LocationClientOption mOption = new LocationClientOption();
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		mOption.setCoorType("bd09ll");// 返回的定位结果是百度经纬度 ,默认gcj02
		mOption.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		mOption.setIsNeedAddress(true);
		mOption.setOpenGps(true);// 使用gps
		mClient.setLocOption(mOption);
		mClient.start();
	}

	private LocationClient mClient;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The flag is cleared on the first focus change and is not read anywhere else in this
		// class.
		if (isFoucusChanged) {
			isFoucusChanged = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 检查应用版本信息，判断是否需要更新应用
	 * 
	 * */
	private void updateVersion() {
		// Asks the version API with type "0".
		RequestParams re = new RequestParams();
		re.put("type", String.valueOf(0));
		HttpClient.getInstance().post("API_v1_checkVersion.aspx?", re,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						mVersionBean = VersionBean.getVersionBean(response
								.toString());
						// A negative result means the installed versionName is older than the
						// server version. The dialog is built only in that case.
						if (Util.compareVersion(intgetVerCode(self),
								mVersionBean.currentVersion) < 0) {
							mDialog = new Dialog(self, R.style.Trdialog);
							View view = inflater.inflate(
									R.layout.user_update_version, null);
							mUpdateMessage = (TextView) view
									.findViewById(R.id.user_update_version_message);
							pb = (ProgressBar) view
									.findViewById(R.id.user_update_version_prog);
							mPregText = (TextView) view
									.findViewById(R.id.user_update_version_prog_text);
							mUpdateLine = view
									.findViewById(R.id.user_update_line);
							mUpdateCancel = (Button) view
									.findViewById(R.id.user_update_version_cancel);
							mUpdateOk = (Button) view
									.findViewById(R.id.user_update_version_ok);
							mUpdateOk.setVisibility(View.VISIBLE);
							mUpdateCancel.setVisibility(View.VISIBLE);
							mUpdateCancel.setOnClickListener(HomeActivity.this);
							mUpdateOk.setOnClickListener(HomeActivity.this);
							mDialog.setContentView(view);
							// The dialog is shown only when it is not already showing and a
							// network is present; the message is filled in either way.
							if (!mDialog.isShowing()
									&& Util.CheckNetwork(self)) {
								mDialog.show();
							}
							mUpdateMessage.setText(mVersionBean.message);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showCustomToast(getString(R.string.net_error));
					}
				});
	}

	public void down_file(String url) throws Exception {
		// The name is taken between the last '/' and the last '.' of updateURL, and the extension
		// comes from MimeTypeMap. For example, ".../travel.apk" gives /chufadian/travel.apk on
		// external storage. The method runs on the worker thread that onClick starts.
		String ext = MimeTypeMap.getFileExtensionFromUrl(mVersionBean.updateURL);
		fileNa = mVersionBean.updateURL.substring(
				mVersionBean.updateURL.lastIndexOf("/") + 1,
				mVersionBean.updateURL.lastIndexOf("."));
		File sdroot = Environment.getExternalStorageDirectory();
		File confListFolder = new File(sdroot, "/chufadian/");
		if (!confListFolder.exists())
			confListFolder.mkdirs();
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		FileOutputStream fos = null;
		try {
			this.fileSize = conn.getContentLength();
			// A missing length throws. The thread's catch turns that into a -1 message, and
			// fileSize is positive before any progress message is sent.
			if (this.fileSize <= 0)
				throw new RuntimeException("无法获知文件大小 ");
			if (is == null)
				throw new RuntimeException("stream is null");
			file = new File(confListFolder, new StringBuilder(String.valueOf(fileNa)).append(".").append(ext).toString());
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			downLoadFileSize = 0;
			// Message 0 sets the bar maximum. A message 1 follows each chunk of up to 1024 bytes.
			sendMsg(0);
			while (true) {
				int numread = is.read(buf);
				if (numread == -1) {
					break;
				}
				fos.write(buf, 0, numread);
				downLoadFileSize += numread;
				sendMsg(1);
			}
			fos.close();
		} finally {
			// Both streams are closed here even when the loop throws. The exception still goes up
			// to the caller.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
					Log.e("tag", "error: " + ex.getMessage(), ex);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					Log.e("tag", "error: " + ex.getMessage(), ex);
				}
			}
		}
		// Only apk files are checked. If the check fails, the file is deleted and a -1 message is
		// sent with 安装包签名不一致, so openFile is never reached.
		if ("apk".equalsIgnoreCase(ext) && !isPackageOfThisApp(file)) {
			file.delete();
			Message msg = new Message();
			msg.what = -1;
			Bundle data = new Bundle();
			data.putString("error", "安装包签名不一致");
			msg.setData(data);
			handler.sendMessage(msg);
			try {
				is.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
			return;
		}
		// Message 2 makes handler show the done toast, dismiss the dialog and open the file.
		sendMsg(2);
		try {
			is.close();
		} catch (Exception ex) {
			Log.e("tag", "error: " + ex.getMessage(), ex);
		}
	}

	private boolean isPackageOfThisApp(File apk) {
		// Returns false when the archive cannot be read or names another package. Otherwise the
		// result depends on the signatures read from the archive and from the installed app.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName))
			return false;
		if (archive.signatures == null)
			return true;
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void sendMsg(int flag) {
		// Sends an empty message carrying only the what code to handler.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private void openFile(File f) {
		Intent intent = new Intent();
		// NEW_TASK is added, and the MIME type from getMIMEType picks the app that opens the file.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = getMIMEType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		startActivity(intent);
	}

	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (end.equals("apk")) {
		} else {
			type += "/*";
		}
		return type;
	}

	/**
	 * 描述：获取当前应用程序的版本名称.
	 */
	public String intgetVerCode(Context context) {
		String verCode = null;
		try {
			// Reads versionName for a fixed package name and returns null when that package is not
			// found.
			verCode = context.getPackageManager().getPackageInfo(
					"com.android.sp.travel.ui", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the two flags with the same defaults as their field values.
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL,
				false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING,
				true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}

	protected void initAnim() {

	}

	protected void initTitleBar() {

	}

	/**
	 * Each row's tag holds the holder class its adapter created, and that class decides which list
	 * was clicked. position indexes the beans of that adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = view.getTag();
		Log.d("====dd========", "" + obj);
		if (obj instanceof viewTopicHolder) {
			// The bundle built here is used only for tags 2 to 4. Tag 1 goes through setIntent,
			// which builds its own bundle.
			HomeData.bottomBean bean = tAdatper.beans.get(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("bt_api", bean.apiUrl);
			bundle.putString("bt_colid", bean.colID);
			bundle.putInt("bt_type", bean.type);
			intent.putExtras(bundle);

			switch (bean.tag) {
			case 1:// 详情页
				MobclickAgent.onEvent(HomeActivity.this, "home_topic_one");
				switch (bean.type) {
				case 1:
					// The tag picks the kind of page, and for detail pages the type picks the
					// activity. A type other than 1, 2, 21 or 25 opens nothing.
					setIntent(bean.id, TicketDetailsActivity.class, 1, null);
					break;
				case 2:
					setIntent(bean.id, HotelDetailActivity.class, 2, null);
					break;
				case 21:
					setIntent(bean.id, VacationProductDetailActivity.class, 21,
							null);
					break;
				case 25:
					setIntent(bean.id, TravelGroupDetailActivity.class, 25,
							null);
					break;
				}
				break;
			case 2:// 列表页面
				MobclickAgent.onEvent(HomeActivity.this, "home_topic_two");
				intent.setClass(self, TopicActivity.class);
				startActivity(intent);
				break;
			case 3:// 小专题
				MobclickAgent.onEvent(HomeActivity.this, "home_topic_three");
				intent.setClass(self, AdvertisementProActivity.class);
				startActivity(intent);
				break;
			case 4:
				// 资讯
				MobclickAgent.onEvent(HomeActivity.this, "home_topic_four");
				intent.setClass(self, AdvertisementActivity.class);
				startActivity(intent);
				break;
			}
		} else if (obj instanceof viewProListHolder) {
			HomeData.ProListBean bean = pAdatper.beans.get(position);
			Log.d("-------------", "==========" + bean.type + "  tc=="+bean.tag);
			// Type 1 splits on the tag string: "ly" also passes the image URL, and "cfd" does not.
			// Any other tag opens nothing.
			switch (bean.type) {
			case 1:
				if(bean.tag.equals("ly")){
					setIntent(bean.proId, TicketLyDetailActivity.class, 1,bean.imgUrl);					
				} else if(bean.tag.equals("cfd")) {
					setIntent(bean.proId, TicketDetailsActivity.class, 1, null);
				}
				break;
			case 2:
				setIntent(bean.proId, HotelDetailActivity.class, 2, null);
				break;
			case 21:
				setIntent(bean.proId, VacationProductDetailActivity.class, 21,
						null);
				break;
			case 25:
				setIntent(bean.proId, TravelGroupDetailActivity.class, 25,
						null);
				break;
			}
		} else if (obj instanceof modelHolder) {
			HomeModelBean bean = modelAdatper.beans.get(position);
			switch (bean.type) {
			case 1:
				// 跳转到酒店列表
				MobclickAgent.onEvent(HomeActivity.this, "home_hotel");
				dispatch(HotelActivity.class, null);
				break;
			case 2:
				MobclickAgent.onEvent(HomeActivity.this, "home_travel_group");
				dispatch(TravelGroupActivity.class, null);
				break;
			case 3:
				MobclickAgent.onEvent(HomeActivity.this, "home_freestyle");
				dispatch(VacationCategoryActivity.class, null);
				break;
			case 4:
				MobclickAgent.onEvent(HomeActivity.this, "home_ticket");
				dispatch(TicketIndexActivity.class, null);
				break;
			case 5:
				MobclickAgent.onEvent(HomeActivity.this, "home_group_buy");
				// Opens the action sheet; the chosen button comes back to onClick(int).
				ActionSheetView.showSheet(this, HomeActivity.this,
						HomeActivity.this, true);
				break;
			case 6:// 打包优惠
				MobclickAgent.onEvent(HomeActivity.this, "home_hotel_sales");
				dispatch(HomeHotelSalesActivity.class, null);
				break;
			}
		}
	}

	private void setIntent(HomeData.HomeCoverFlowBean homeCoverFlowBean, Class<?> clazz) {
		// Passes the whole cover-flow bean, serialized under "coverItem".
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("coverItem", homeCoverFlowBean);
		intent.putExtras(bundle);
		intent.setClass(this, clazz);
		startActivity(intent);
	}

	private void setIntent(int productId, Class<?> clazz, int id, String img) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String product_Id = String.valueOf(productId);
		// id picks the extra key. For example, 2 puts the product id under "hotel_productID". img
		// is stored only for id 1, and an id outside 1, 2, 21 and 25 sends an empty bundle.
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
			bundle.putString(TravelGroupDetailBean.TRAVEL_GROUP_PROID,
					product_Id);
			break;
		}
		intent.putExtras(bundle);
		intent.setClass(self, clazz);
		startActivity(intent);
	}

	private void dispatch(Class<?> activity, Bundle bundle) {
		// Starts the activity, with the given extras when the bundle is not null.
		Intent intent = new Intent(self, activity);
		if (bundle != null)
			intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so that ticks do not keep updating views after the activity is gone.
		if (mRushCount != null)
			mRushCount.cancel();
		super.onDestroy();
	}

	/**
	 * 初始化当前Layout文件布局ID
	 * 
	 * @return
	 */
	protected int initPageLayoutID() {
		// Layout used by onCreate; a subclass can override it to supply a different layout.
		return R.layout.activity_home_index;
	}

	@Override
	public void onClick(View v) {
		if (this.mUpdateCancel == v) {// 在更新升级通知的窗口中点击取消按钮时触发
			// Cancel hides the progress views and closes the dialog without downloading.
			this.pb.setVisibility(View.GONE);
			this.mPregText.setVisibility(View.GONE);
			mDialog.dismiss();
		} else if (this.mUpdateOk == v) {// 在更新升级通知的窗口中点击确定按钮时触发
			// Returning true consumes every key, back included, so the dialog stays open while the
			// download runs.
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return true;
				}
			});
			this.mUpdateLine.setVisibility(View.GONE);
			this.pb.setVisibility(View.VISIBLE);
			this.mPregText.setVisibility(View.VISIBLE);
			this.mUpdateOk.setVisibility(View.GONE);
			this.mUpdateCancel.setVisibility(View.GONE);
			// The download runs on its own thread. Any exception, including the missing-length
			// case, is reported as a -1 message with the net error text.
			new Thread() {
				@Override
				public void run() {
					try {
						down_file(mVersionBean.updateURL);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = -1;
						Bundle data = new Bundle();
						data.putString("error", getString(R.string.net_error));
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}
			}.start();
		} else if (R.id.search_search_edit_ly == v.getId()
				|| R.id.search_search_edit == v.getId()
				|| R.id.search_search_bt == v.getId()) {
			// The three search views all open the same search screen.
			MobclickAgent.onEvent(HomeActivity.this, "home_search");
			dispatch(SearchActivity.class, null);
		} else if (R.id.rushpurchase_img == v.getId()) {
			// This uses the same two-entry condition as asynpostHome and passes the first entry's
			// flashSaleID as "rush_time".
			if (mHomeData != null && mHomeData.flashSale != null
					&& mHomeData.flashSale.size() > 1) {
				MobclickAgent.onEvent(HomeActivity.this, "home_rush_purchase");
				Intent intent = new Intent(self, RushPurchaseActivity.class);
				intent.putExtra("rush_time", mHomeData.flashSale.get(0).flashSaleID);
				startActivity(intent);
			}
		} else if (R.id.rushpurchase_img_next == v.getId()) {
			if (mHomeData != null && mHomeData.flashSale != null
					&& mHomeData.flashSale.size() > 1) {
				MobclickAgent.onEvent(HomeActivity.this, "home_rush_purchase");
				Intent intent = new Intent(self, RushPurchaseActivity.class);
				intent.putExtra("rush_time", mHomeData.flashSale.get(1).flashSaleID);
				startActivity(intent);
			}
		} else if (R.id.address == v.getId() || v.getId() == R.id.address_ly) {
			Intent intent = new Intent(this, CitySettingActivity.class);
			// Request code 0; the chosen city comes back in onActivityResult.
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The whole preferences file is cleared before the new name and id are written. onResume
		// then sees a different city and reloads.
		if (resultCode == RESULT_OK) {
			// 获取选择的城市
			CityBean cityBean = (CityBean) intent.getSerializableExtra("get_city");
			// A result without a city leaves the saved city unchanged.
			if (cityBean != null) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.clear();
				editor.putString("public_city", cityBean.cityName);
				editor.putString("public_city_id", cityBean.cityID);
				editor.commit();
				Log.d("-----------test------", "=========");
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	private static void call(String number, Context ctx) {
		// Builds a tel: URI and starts a direct call intent.
		String uri = "tel:" + number;
		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse(uri));
		ctx.startActivity(call);
	}

	class ModelAdatper extends BaseAdapter {

		/**
		 * Callers replace this list as a whole and then call notifyDataSetChanged.
		 */
		public List<HomeModelBean> beans = new ArrayList<HomeModelBean>();

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			modelHolder holder;
			// Rows are reused through the holder stored in the tag. onItemClick also depends on
			// that tag.
			if (null == contentView) {
				holder = new modelHolder();
				contentView = inflater.inflate(R.layout.home_model_item, null);
				holder.img = (ImageView) contentView
						.findViewById(R.id.model_img);
				holder.name = (TextView) contentView
						.findViewById(R.id.model_title);
				contentView.setTag(holder);
			} else {
				holder = (modelHolder) contentView.getTag();
			}
			holder.bindData(beans.get(position));
			return contentView;
		}

	}

	class modelHolder {
		ImageView img;
		TextView name;

		public void bindData(HomeModelBean bean) {
			name.setText(bean.name);
			// bean.img is a drawable resource id, not a URL.
			img.setImageResource(bean.img);
		}
	}

	/**
	 * Counts location results that arrived without a city.
	 */
	int count = 0;

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			System.out.println("----33---add-----" + location.getAddrStr());
			System.out.println("----33---city-----" + location.getCity());
			// When a city is found, the 市 suffix is dropped. The name is saved without an id after
			// the file is cleared, then shown and posted, and location updates stop.
			if (!TextUtils.isEmpty(location.getCity())) {
				String tmp;
				if (location.getCity().contains("市"))
					tmp = location.getCity().replace("市", "").trim();
				else
					tmp = location.getCity();

				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The first commit clears the file, and the second stores the new name.
				editor.clear().commit();
				editor.putString("public_city", tmp);
				editor.commit();

				address.setText(tmp);
				asynpostHome();
				mClient.stop();
			} else {
				count++;
				// On the fourth empty result the code falls back to 深圳, saves it, posts and stops.
				// Before that it asks again through handler.
				if (count > 3) {
					address.setText("深圳");
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.clear().commit();
					editor.putString("public_city", "深圳");
					editor.commit();

					asynpostHome();
					mClient.stop();
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							mClient.requestLocation();
						}
					});
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	class proListAdatper extends BaseAdapter {
		/**
		 * Callers replace this list as a whole, as asynpostHome does.
		 */
		public List<HomeData.ProListBean> beans = new ArrayList<HomeData.ProListBean>();

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewProListHolder holder;
			// Rows are reused through the holder stored in the tag, which onItemClick also reads.
			if (convertView == null) {
				holder = new viewProListHolder();
				convertView = inflater.inflate(R.layout.home_pro_list_itme,
						null);
				holder.mPhoto = (NetworkImageView) convertView
						.findViewById(R.id.vacation_product_itme_image);
				holder.mName = (TextView) convertView
						.findViewById(R.id.vacation_product_itme_name);
				holder.mMenPrice = (TextView) convertView
						.findViewById(R.id.vacation_product_itme_menberPrice);
				holder.mMakertPrice = (TextView) convertView
						.findViewById(R.id.vacation_product_itme_marketPrice);
				holder.mBuyTotal = (TextView) convertView
						.findViewById(R.id.vacation_product_itme_buytotal);
				holder.mDscripton = (TextView) convertView
						.findViewById(R.id.vacation_product_itme_discrption);
				convertView.setTag(holder);
			} else {
				holder = (viewProListHolder) convertView.getTag();
			}
			holder.bindData(beans.get(position));
			return convertView;
		}

	}

	class viewProListHolder {
		NetworkImageView mPhoto;
		TextView mName;
		TextView mMakertPrice;
		TextView mMenPrice;
		TextView mBuyTotal;
		TextView mDscripton;

		public void bindData(HomeData.ProListBean bean) {
			mName.setText(bean.title.trim());
			mMenPrice.setText(bean.memberPrice);
			mMakertPrice.setText("￥ " + bean.marketPrice);
			// The strike flag is ORed in so that the paint's other flags are kept. It stays set on
			// reused rows.
			mMakertPrice.getPaint().setFlags(mMakertPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			String color = getResources().getString(R.string.price_color);
			StringBuffer b = new StringBuffer();
			// The buy count is colored with the price color resource, then followed by 人已出游.
			b.append("<font color=" + color + ">" + bean.buyCount + "</font>");
			b.append(" 人已出游");
			mBuyTotal.setText(Html.fromHtml(b.toString()));
			mPhoto.setImageUrl(bean.imgUrl, UILApplication.getInstance()
					.getImageLoader());
		}

	}

	class topicAdatper extends BaseAdapter {

		/**
		 * Filled from the response's bottom beans, and indexed by position in onItemClick.
		 */
		public List<HomeData.bottomBean> beans = new ArrayList<HomeData.bottomBean>();

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			viewTopicHolder holder;
			if (null == contentView) {
				holder = new viewTopicHolder();
				contentView = inflater.inflate(R.layout.topic_grid_item, null);
				holder.img = (ImageView) contentView
						.findViewById(R.id.topic_grid_itme_img);

				contentView.setTag(holder);
			} else {
				holder = (viewTopicHolder) contentView.getTag();
			}
			holder.bindData(beans.get(position));
			return contentView;
		}

	}

	class viewTopicHolder {
		ImageView img;

		public void bindData(HomeData.bottomBean bean) {
			// Loads through the shared Volley image loader, showing small_top while loading and on
			// error.
			if (!Util.isEmpty(bean.imageUrl)) {
				UILApplication.getInstance().getImageLoader()
						.get(bean.imageUrl, ImageLoader.getImageListener(img,	// 显示图片的ImageView
								R.drawable.small_top, // 默认图片资源
								R.drawable.small_top)); // 加载失败图片资源
			}
		}
	}

	/**
	 * 首页顶部滚动条，继承自PagerAdapter，以点击的位置为依据，进行跳转.
	 * 
	 */
	class GalleryAdapter extends PagerAdapter {

		/**
		 * The adapter's own copy of the page views; setViews replaces its contents.
		 */
		public List<View> mViews = new ArrayList<View>();
		private Context mContext;

		public GalleryAdapter(Context context) {
			super();
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		public void setViews(List<View> views) {
			// Copies the given views, so later changes to the caller's list do not reach the
			// pager.
			this.mViews.clear();
			mViews.addAll(views);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Returns the prebuilt view for this position. When tapped, it reads the bean at the
			// same index from mHomeData at that moment; tag and type then route as in onItemClick,
			// except that type 1 passes the whole bean. The first four positions also send a
			// banner analytics event.
			View view = mViews.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HomeData.HomeCoverFlowBean mHomeCoverFlowBean = mHomeData.homeCoverFlowBeans.get(position);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("bt_api", mHomeCoverFlowBean.apiUrl);
					bundle.putString("bt_colid", mHomeCoverFlowBean.colID);
					bundle.putInt("bt_type", mHomeCoverFlowBean.type);
					intent.putExtras(bundle);
					switch (mHomeCoverFlowBean.tag) {
					case 1:// 详情页
						switch (mHomeCoverFlowBean.type) {
						case 1:
							setIntent(mHomeCoverFlowBean,
									ProductDetailsActivity.class);
							break;
						case 2:
							setIntent(mHomeCoverFlowBean.id,
									HotelDetailActivity.class, 2, null);
							break;
						case 21:
							setIntent(mHomeCoverFlowBean.id,
									VacationProductDetailActivity.class, 21,
									null);
							break;
						case 25:
							setIntent(mHomeCoverFlowBean.id,
									TravelGroupDetailActivity.class, 25, null);
							break;
						default:break;
						}
						break;
					case 2:// 列表页面
						intent.setClass(HomeActivity.this, TopicActivity.class);
						startActivity(intent);
						break;
					case 3:// 小专题
						intent.setClass(HomeActivity.this,
								AdvertisementProActivity.class);
						startActivity(intent);
						break;
					case 4:// 中专题（资讯页）
						intent.setClass(HomeActivity.this,
								AdvertisementActivity.class);
						startActivity(intent);
						break;
					}
					switch (position) {
					case 0:
						MobclickAgent.onEvent(mContext,
								"home_banner_one");
						break;
					case 1:
						MobclickAgent.onEvent(mContext,
								"home_banner_two");
						break;
					case 2:
						MobclickAgent.onEvent(mContext,
								"home_banner_three");
						break;
					case 3:
						MobclickAgent.onEvent(mContext,
								"home_banner_four");
						break;
					default:
						break;
					}
				}
			});// 点击进行跳转的相关事件

			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// Consumes the long press so that it does nothing.
					return true;
				}
			});// 长按事件

			((ViewPager) container).addView(view);// 将页面加入ViewPager
			return view;
		}

		@Override
		public void finishUpdate(View container) {

		}

		/**
		 * Removes the page view that instantiateItem added.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			/** 移除页面 */
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself, so identity comparison is enough.
			return arg0 == arg1;

		}

	}

	@Override
	public void onClick(int whichButton) {
		// Button 0 of the action sheet places a call to the customer service number.
		switch (whichButton) {
		case 0:
			// 呼叫客服
			call("4000000000", this);
			break;
		}
	}

}

/*
 * Home screen that posts a GetHome.aspx request and fills a list with the coverFlow entries from
 * the response, each row loading its image through a shared loader. Tapping a row opens a detail
 * screen chosen by the entry's type code. The mUgc button opens and closes an animated menu of
 * four buttons, and each button plays a click animation, then opens its screen and closes the
 * menu. initTitleBar and initOnClicker use views that initScreen looks up, so they depend on
 * initScreen having run first.
 */
package com.android.sp.travel.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sp.travel.anim.UgcAnimations;
import com.android.sp.travel.bean.HomeData.HomeCoverFlowBean;
import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.hotel.HotelActivity;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.vacation.VacationMainActivity;
import com.android.sp.travel.ui.vacation.VacationProductDetailActivity;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import com.android.sp.travelj.imageload.core.DisplayImageOptions;
import com.android.sp.travelj.imageload.core.assist.ImageLoadingListener;
import com.android.sp.travelj.imageload.core.assist.SimpleImageLoadingListener;
import com.android.sp.travelj.imageload.core.display.FadeInBitmapDisplayer;
import com.android.sp.travelj.imageload.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页界面
 *
 * @ClassName: DesktopActivity
 * 
 */
public class DesktopActivity extends TravelActivity {
	/**
	 * True while the menu is open; mUgc clicks toggle it, and both the overlay touch and closeUgc
	 * clear it.
	 */
	private boolean mUgcIsShowing = false;
	private ListView mlv;
	/**
	 * Stays null until a successful response; the row click handler indexes into it, and it is the
	 * same list that backs the adapter.
	 */
	List<HomeCoverFlowBean> homeCoverList;
	private RelativeLayout mUgcLayout;
	private ImageView mUgcBg, mUgc, mUgcVoice, mUgcPhoto, mUgcRecord, mUgcLbs;
	private View mUgcView;
	DisplayImageOptions options;
	private LinearLayout mInittitleLL;
	private TextView mHeaderTvTextContent;
	private ImageButton mHeaderIvImageBacks;

	@Override
	protected void initScreen() {
		// One drawable serves as the loading, empty-url and failure image, and corners are rounded
		// with radius 5.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nomal_left) // 在加载过程中显示的加载图片
				.showImageForEmptyUri(R.drawable.nomal_left) // 空的URL
				.showImageOnFail(R.drawable.nomal_left) // 加载失败图片
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5)) // 处理角
				.build();

		mInittitleLL =  (LinearLayout) findViewById(R.id.inittitleLL);
		mHeaderTvTextContent =  (TextView) findViewById(R.id.header_tv_text_content);
		mHeaderTvTextContent.setText("首   页 ");
		mlv = (ListView) findViewById(R.id.lvs);
		// UGC 菜单
		mUgcView = findViewById(R.id.ugc_view);
		mUgcLayout = (RelativeLayout) findViewById(R.id.ugc_layout);
		mUgcBg = (ImageView) findViewById(R.id.ugc_bg);
		mUgc = (ImageView) findViewById(R.id.ugc);
		mUgcVoice = (ImageView) findViewById(R.id.ugc_voice);
		mUgcPhoto = (ImageView) findViewById(R.id.ugc_photo);
		mUgcRecord = (ImageView) findViewById(R.id.ugc_record);
		mUgcLbs = (ImageView) findViewById(R.id.ugc_lbs);
		// The request is sent last so that mlv is already found when the response sets its
		// adapter.
		asynpostHome();
	}
	
	private void asynpostHome(){
		HttpClient.getInstance().post("GetHome.aspx", null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					Log.d("-----------", response.toString());
					// HomeData 的 HomeCoverFlowBean：ProductDetailsActivity 按这个类型读取 "coverItem"
					homeCoverList = HomeCoverFlowBean.parseDataList(response.getJSONObject("data").getJSONArray("coverFlow"));
					// A null or empty list leaves the ListView without a new adapter.
					if (homeCoverList != null && homeCoverList.size() > 0) {
						AmbitusAdapter mAmAdpater = new AmbitusAdapter(self,homeCoverList);
						mlv.setAdapter(mAmAdpater);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.json_error), 0).show();
				}
				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showCustomToast(getString(R.string.net_error));
			}

			@Override
			public void onFinish() {
				super.onFinish();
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

	/**
	 * Row adapter over the list it is given; each row shows one cover image.
	 */
	class AmbitusAdapter extends BaseAdapter {

		private List<HomeCoverFlowBean> mImageList;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private Context mContext;

		public AmbitusAdapter(Context ctx, List<HomeCoverFlowBean> imageList) {
			mImageList = imageList;
			mContext = ctx;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return mImageList.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return mImageList.get(position);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int pos = position;
			ViewHolder holder;
			// Inflates a row only when none is recycled and keeps its ImageView in a ViewHolder
			// tag, so reused rows skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.activity_home_index_item, parent, false);
				ImageView mImageView = (ImageView) convertView.findViewById(R.id.home_photo_item_photo);
				holder = new ViewHolder(mImageView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HomeCoverFlowBean imageBean = mImageList.get(pos);

			// Every bind picks a new random color from the pinterest_color array as the background
			// behind the image, so the color can change when a row is rebound.
			TypedArray colors = mContext.getResources().obtainTypedArray(R.array.pinterest_color);
			int randomColor = colors.getColor( new Random().nextInt(colors.length()), 0);
			colors.recycle();
			holder.mHomePhotoItemPhoto.setBackgroundColor(randomColor);

			boolean load = true;

			if (load) {
				// The image is requested on every bind with the shared options and the fade-in
				// listener.
				imageLoader.displayImage(imageBean.imageUrl,
						holder.mHomePhotoItemPhoto, options,
						animateFirstListener);
			}
			return convertView;
		}

	}

	/**
	 * Fades an image in only the first time its uri finishes loading. The static list is shared by
	 * all adapters and keeps every distinct uri it has seen.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 ms; a uri already in the list is shown without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	protected void initAnim() {

	}

	@Override
	protected void initTitleBar() {
		mHeaderIvImageBacks =  (ImageButton) mInittitleLL.findViewById(R.id.header_iv_image_backs);
		mHeaderIvImageBacks.setVisibility(View.GONE);
	}
	
	@Override
	protected void initOnClicker() {
		// Touching the overlay while the menu is open closes it and consumes the touch; when the
		// menu is closed it returns false so the touch passes on.
		mUgcView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mUgcIsShowing) {
					mUgcIsShowing = false;
					UgcAnimations.startCloseAnimation(mUgcLayout, mUgcBg, mUgc,
							500L);
					return true;
				}
				return false;
			}
		});

		mUgc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag first, then plays the animation that matches the new state.
				mUgcIsShowing = !mUgcIsShowing;
				if (mUgcIsShowing) {
					UgcAnimations.startOpenAnimation(mUgcLayout, mUgcBg, mUgc,
							500L);
				} else {
					UgcAnimations.startCloseAnimation(mUgcLayout, mUgcBg, mUgc,
							500L);
				}
			}
		});

		// Navigation waits for the 500 ms click animation to end, then the menu closes; the four
		// buttons open HotelActivity, VacationMainActivity, SurroundingActivity and TicketActivity
		// in that order.
		mUgcVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation anim = UgcAnimations.clickAnimation(500L);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						dispatch(HotelActivity.class, null);
						closeUgc();
					}
				});
				mUgcVoice.startAnimation(anim);

			}
		});
		mUgcPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation anim = UgcAnimations.clickAnimation(500L);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						dispatch(VacationMainActivity.class, null);
						closeUgc();
					}
				});
				mUgcPhoto.startAnimation(anim);
			}
		});
		mUgcRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation anim = UgcAnimations.clickAnimation(500L);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						dispatch(SurroundingActivity.class, null);
						closeUgc();
					}
				});
				mUgcRecord.startAnimation(anim);
			}
		});
		mUgcLbs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation anim = UgcAnimations.clickAnimation(500L);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						dispatch(TicketActivity.class, null);
						closeUgc();
					}
				});
				mUgcLbs.startAnimation(anim);
			}
		});

		
		mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into homeCoverList because the adapter was built from
				// that list; any type other than 1, 2 or 21 does nothing.
				int itemType = homeCoverList.get(position).type;
				HomeCoverFlowBean homeCoverFlowBean = homeCoverList.get(position);
				// 1: 产品, 2: 酒店, 21: 度假
				switch (itemType) {
				case 2:
					// Hotel and vacation entries pass only their numeric id, while type 1 passes
					// the whole bean.
					setIntent(homeCoverFlowBean.id, HotelDetailActivity.class, 2);
					break;
				case 1:
					Log.d("--------------", homeCoverFlowBean.title);
					setIntent(homeCoverFlowBean, ProductDetailsActivity.class);
					break;
				case 21:
					setIntent(homeCoverFlowBean.id, VacationProductDetailActivity.class, 21);
					break;
				}
			}
			
			
		});
	}
	
	/**
	 * Puts the whole bean under "coverItem" with putSerializable, so HomeCoverFlowBean must be
	 * Serializable.
	 */
	private void setIntent(HomeCoverFlowBean homeCoverFlowBean,Class<?> clazz ){
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("coverItem", homeCoverFlowBean );
		mIntent.putExtras(mBundle);  
		mIntent.setClass(DesktopActivity.this,clazz);
		DesktopActivity.this.startActivity(mIntent);
	}
	
	/**
	 * The id picks the extra's key: for productId 57 and id 2 the bundle holds "hotel_productID" =
	 * "57", for id 21 it uses VacationInfoBean.VACATION_PRODUCTID, and any other id starts the
	 * activity with an empty bundle.
	 */
	private void setIntent(int productId, Class<?> clazz , int id){
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		String product_Id = String.valueOf(productId);
		switch (id) {
		case 2:
			mBundle.putString("hotel_productID", product_Id);
			break;
		case 21:
			mBundle.putString(VacationInfoBean.VACATION_PRODUCTID, product_Id);
			break;
		}
		
		mIntent.putExtras(mBundle);  
		mIntent.setClass(DesktopActivity.this,clazz);
		DesktopActivity.this.startActivity(mIntent);
	}

	/**
	 * 关闭UGC菜单
	 */
	public void closeUgc() {
		// Clearing the flag here means the next mUgc click opens the menu again instead of closing
		// it.
		mUgcIsShowing = false;
		UgcAnimations.startCloseAnimation(mUgcLayout, mUgcBg, mUgc, 500L);
	}

	/**
	 * Caches the row's ImageView so recycled rows skip a lookup.
	 */
	private static class ViewHolder {
		public ViewHolder(ImageView homePhotoItemPhot) {
			mHomePhotoItemPhoto = homePhotoItemPhot;
		}

		public ImageView mHomePhotoItemPhoto;
	}

	@Override
	protected int initPageLayoutID() {
		return  R.layout.activity_desktop_index;
	}
}

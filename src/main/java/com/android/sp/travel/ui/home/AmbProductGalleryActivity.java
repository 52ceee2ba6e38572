/*
 * A full-screen image pager. initScreen loads the URL list from the intent. A PagerAdapter then
 * builds one NetworkImageView per page on demand, and the page listener keeps the "n/N" title
 * counter in step. initTitleBar seeds the counter through onPageSelected(0), so it needs mImages
 * and mTitle to be set by initScreen first.
 */
package com.android.sp.travel.ui.home;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.ui.UILApplication;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * 产品图片浏览。
 * Pages through the image URLs passed under "product_gallery_image" (ArrayList<String>), one
 * NetworkImageView a page, with an "n/N" counter in the title. Opened by the hotel, ticket,
 * surrounding, product, vacation and travel-group detail screens.
 */
public class AmbProductGalleryActivity extends TravelActivity implements ViewPager.OnPageChangeListener {

	private ArrayList<String> mImages;
	private ViewPager mPager;
	private TextView mTitle;
	private ImageButton mBack;

	@Override
	protected void initScreen() {
		mImages = getIntent().getStringArrayListExtra("product_gallery_image");
		// A missing extra becomes an empty list, so the adapter and the counter never see null.
		if (mImages == null) {
			mImages = new ArrayList<String>();
		}
		mTitle = (TextView) findViewById(R.id.header_tv_text_content);
		mBack = (ImageButton) findViewById(R.id.backs);
		mPager = (ViewPager) findViewById(R.id.product_gallery_pager);
		mPager.setAdapter(new GalleryAdapter());
		mPager.setOnPageChangeListener(this);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.amb_product_gallery;
	}

	@Override
	protected void initTitleBar() {
		onPageSelected(0);
	}

	@Override
	protected void initAnim() {
	}

	@Override
	protected void initOnClicker() {
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mBack) {
			finish();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The counter shows position + 1 over the total; e.g. index 2 of 5 images gives "3/5".
		// With no images it shows "0/0" instead of "1/0".
		mTitle.setText(mImages.isEmpty() ? "0/0" : (position + 1) + "/" + mImages.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** One page per image URL; each page is its own view. */
	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows the list, which is fixed once initScreen has run.
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the view itself, because instantiateItem returns the view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new view that loads its URL through the app's shared image loader.
			NetworkImageView image = new NetworkImageView(AmbProductGalleryActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageUrl(mImages.get(position), UILApplication.getInstance().getImageLoader());
			// The view must be added to the container here, since the pager only keeps the object
			// that is returned.
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// This removes a page the pager has let go, so views are not kept for every image.
			container.removeView((View) object);
		}
	}
}

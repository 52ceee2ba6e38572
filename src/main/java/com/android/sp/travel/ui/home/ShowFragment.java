/*
 * Shows one page of the home cover-flow: the banner image and, on tap, a screen chosen by the
 * banner's tag and type, followed by an analytics event named after the page position. The
 * two-argument constructor stores the banner bean and the position in the arguments bundle.
 * onCreate reads the position back, and onCreateView reads the bean, so both are available even
 * when the fragment is recreated through the empty constructor. Tag 1 opens a product detail
 * screen picked by type; tags 2, 3 and 4 open topic or advertisement screens, passing the banner's
 * API url, column id and type as extras.
 */
package com.android.sp.travel.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.sp.travel.bean.HomeData;
import com.android.sp.travel.bean.TravelGroupDetailBean;
import com.android.sp.travel.bean.VacationInfoBean;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.UILApplication;
import com.android.sp.travel.ui.hotel.HotelDetailActivity;
import com.android.sp.travel.ui.travelgroup.TravelGroupDetailActivity;
import com.android.sp.travel.ui.vacation.VacationProductDetailActivity;
import com.android.sp.travel.ui.view.utils.Util;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * One cover-flow page. The banner bean and the position are kept in the arguments.
 */
@SuppressLint("ValidFragment")
public class ShowFragment extends Fragment {
	private NetworkImageView mShowImageView;
	/**
	 * Page index, restored from the arguments in onCreate; it selects the analytics event name on
	 * click.
	 */
	private int mPostion;
	private Context mContext;

	public ShowFragment() {
	}

	public ShowFragment(HomeData.HomeCoverFlowBean imageInfo,int position) {
		Bundle args = new Bundle();
		args.putSerializable("cover_info", imageInfo);
		args.putInt("position", position);
		setArguments(args);
		// Also set here directly, though onCreate later overwrites it with the same value from the
		// arguments.
		mPostion = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_show, container, false);
		mShowImageView = (NetworkImageView) layout.findViewById(R.id.show_image);
		// Read from the arguments rather than a field, so a recreated fragment still has its
		// banner.
		final HomeData.HomeCoverFlowBean mHomeCoverFlowBean = (HomeData.HomeCoverFlowBean) getArguments().getSerializable("cover_info");
		mContext = getActivity();
		// The image URL is set only when Util.isEmpty does not report it empty; otherwise no URL
		// is given to the view.
		if (!Util.isEmpty(mHomeCoverFlowBean.imageUrl)) {
			mShowImageView.setImageUrl(mHomeCoverFlowBean.imageUrl, UILApplication.getInstance().getImageLoader());
		}
		mShowImageView.setTag(mHomeCoverFlowBean);
		mShowImageView.setOnClickListener(new MyClicker(mHomeCoverFlowBean));
		return layout;
	}

	class MyClicker implements View.OnClickListener
	{
		private HomeData.HomeCoverFlowBean mHomeCoverFlowBean;

		public MyClicker(HomeData.HomeCoverFlowBean homeCoverFlowBean)
		{
			this.mHomeCoverFlowBean = homeCoverFlowBean;
		}

		@Override
		public void onClick(View v)
		{
			int tag = mHomeCoverFlowBean.tag;
			Intent intent = new Intent();
			// These extras are used only by the tag 2, 3 and 4 branches; the tag 1 branches build
			// their own intent in setIntent.
			Bundle bundle = new Bundle();
			bundle.putString("bt_api", mHomeCoverFlowBean.apiUrl);
			bundle.putString("bt_colid", mHomeCoverFlowBean.colID);
			bundle.putInt("bt_type", mHomeCoverFlowBean.type);
			intent.putExtras(bundle);
			switch (tag)
			{
			case 1:
				// Type 1 passes the whole bean to ProductDetailsActivity. Types 2, 21 and 25 pass
				// the banner id under a type-specific key. Other types open nothing.
				switch (mHomeCoverFlowBean.type)
				{
				case 1:
					setIntent(mHomeCoverFlowBean, ProductDetailsActivity.class);
					break;
				case 2:
					setIntent(mHomeCoverFlowBean.id,
							HotelDetailActivity.class, 2);
					break;
				case 21:
					setIntent(mHomeCoverFlowBean.id,
							VacationProductDetailActivity.class, 21);
					break;
				case 25:
					setIntent(mHomeCoverFlowBean.id,
							TravelGroupDetailActivity.class, 25);
					break;
				default:
					break;
				}
				break;
			case 2:
				intent.setClass(getActivity(), TopicActivity.class);
				startActivity(intent);
				break;
			case 3:
				
				intent.setClass(getActivity(), AdvertisementProActivity.class);
				startActivity(intent);
				break;
			case 4:
				
				intent.setClass(getActivity(), AdvertisementActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
			// Positions 0 to 3 map to four event ids, and later positions log nothing. The event
			// is logged whatever the tag, including tags that open no screen.
			switch (mPostion) {
			case 0:
				MobclickAgent.onEvent(mContext, "home_banner_one");
				break;
			case 1:
				MobclickAgent.onEvent(mContext, "home_banner_two");
				break;
			case 2:
				MobclickAgent.onEvent(mContext, "home_banner_three");
				break;
			case 3:
				MobclickAgent.onEvent(mContext, "home_banner_four");
				break;

			default:
				break;
			}

		}
	}
	private void setIntent(HomeData.HomeCoverFlowBean homeCoverFlowBean,
			Class<?> clazz)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The whole banner bean goes as a serializable extra under "coverItem", for the type 1
		// product detail screen.
		bundle.putSerializable("coverItem", homeCoverFlowBean);
		intent.putExtras(bundle);
		intent.setClass(getActivity(), clazz);
		getActivity().startActivity(intent);
	}

	/**
	 * Same key mapping as in SearchActivity, minus code 1. For example, id 21 with product 88 puts
	 * "88" under VacationInfoBean.VACATION_PRODUCTID. Any other id starts the activity with an
	 * empty bundle.
	 */
	private void setIntent(int productId, Class<?> clazz, int id)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String product_Id = String.valueOf(productId);
		switch (id)
		{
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
		intent.setClass(getActivity(), clazz);
		getActivity().startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPostion = getArguments().getInt("position");
	}

}

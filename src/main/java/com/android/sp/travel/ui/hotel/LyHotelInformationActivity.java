/*
 * Shows one hotel's title, address and description from the HotelItemLy passed under LY_INFO_BENA,
 * plus an icon tag for each of its supported facilities. updateView walks the ly_hotel_tag string
 * array and creates a TagView for every entry equal to some spId in mSupport. updateTag then
 * replaces the grid's children with that list. Tags follow the array's order, and a spId listed
 * twice in mSupport yields two tags. When the extra is missing, only the header title is set.
 */
package com.android.sp.travel.ui.hotel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sp.travel.bean.HotelItemLy;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.TravelActivity;
import com.android.sp.travel.view.FixGridLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LyHotelInformationActivity extends TravelActivity {
	private TextView mName, mAdress, mInfo;
	private HotelItemLy mItemLy;
	public static final String LY_INFO_BENA = "ly_info_bean";
	private Context mContext;
	private FixGridLayout mFixGridLayout;

	@Override
	protected void initScreen() {
		mContext = this;
		mName = (TextView) findViewById(R.id.hotel_info_ly_title);
		mAdress = (TextView) findViewById(R.id.hotel_info_ly_address);
		mInfo = (TextView) findViewById(R.id.hotel_info_ly_info);
		mFixGridLayout = (FixGridLayout) findViewById(R.id.hotel_ly_tag_grd);
		// Clears any children the layout file placed in the grid before tags are added.
		mFixGridLayout.removeAllViewsInLayout();
		mItemLy = (HotelItemLy) getIntent().getSerializableExtra(LY_INFO_BENA);
		((TextView) findViewById(R.id.header_tv_text_content)).setText("酒店详情");

		if (mItemLy != null) {
			mName.setText(mItemLy.title);
			mAdress.setText(mItemLy.address);
			mInfo.setText(mItemLy.info);
			updateView();
		}
	}

	private void updateView() {
		// With no supported facilities the grid stays empty.
		if (mItemLy != null && mItemLy.mSupport.size() > 0) {
			// Reset first so that a repeated call rebuilds the tag list rather than extending it.
			views.clear();
			List<String> tmp = Arrays.asList(getResources().getStringArray(R.array.ly_hotel_tag));
			for (int i = 0; i < tmp.size(); i++) {
				for (int j = 0; j < mItemLy.mSupport.size(); j++) {
					if (tmp.get(i).toString().equals(mItemLy.mSupport.get(j).spId)) {
						TagView view = new TagView(mContext, tmp.get(i));
						views.add(view);
					}
				}
			}
			updateTag();
		}
	}

	List<TagView> views = new ArrayList<TagView>();

	void updateTag() {
		// Removes the previous tags so that the grid holds exactly the entries in views.
		mFixGridLayout.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			mFixGridLayout.addView(views.get(i));
		}
	}

	private class TagView extends LinearLayout {
		public TagView(Context context, String id) {
			super(context);
			setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with this as root, so the tag's image and text become children of this
			// layout.
			View view = inflater.inflate(R.layout.hotel_ly_tag, this);
			ImageView icon = (ImageView) view.findViewById(R.id.hotle_ly_tag_img);
			TextView name = (TextView) view.findViewById(R.id.hotle_ly_tag_name);

			// Only these five ids get an icon and label; any other matching id keeps the layout's
			// defaults.
			if (id.equals("386")) {
				icon.setImageResource(R.drawable.meeting);
				name.setText("会议室");
			} else if (id.equals("389")) {
				icon.setImageResource(R.drawable.airplane_servies);
				name.setText("接机服务");

			} else if (id.equals("392")) {
				icon.setImageResource(R.drawable.parking_free);
				name.setText("免费停车场");
			} else if (id.equals("393")) {
				icon.setImageResource(R.drawable.parking);
				name.setText("收费停车场");
			} else if (id.equals("410")) {
				icon.setImageResource(R.drawable.wifi);
				name.setText("公共区无线上网");
			}

		}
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
	protected int initPageLayoutID() {
		return R.layout.hotel_info_ly;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.backs == v.getId()) {
			this.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page session to the analytics agent, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}

/*
 * Supplies a new ShowFragment for each cover-flow banner, built from the banner at that position
 * in the list passed in. The list is held as given, not copied. Because getItemPosition always
 * returns POSITION_NONE, the pager treats every page as changed whenever notifyDataSetChanged is
 * called.
 */
package com.android.sp.travel.ui.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.sp.travel.bean.HomeData;
import com.android.sp.travel.ui.view.utils.Logg;

import java.util.ArrayList;
import java.util.List;

public class ShowGalleryPagerAdapter extends FragmentPagerAdapter {

	private List<HomeData.HomeCoverFlowBean> mShow = new ArrayList<HomeData.HomeCoverFlowBean>();
	/**
	 * The Context argument is accepted but not stored.
	 */
	public ShowGalleryPagerAdapter(FragmentManager fm,ArrayList<HomeData.HomeCoverFlowBean> mShowList, Context ctx) {
		super(fm);
		this.mShow = mShowList;
	}

	public ShowGalleryPagerAdapter(FragmentManager fm,List<HomeData.HomeCoverFlowBean> mShowList) {
		super(fm);
		this.mShow = mShowList;
	}
	
	@Override
	public Fragment getItem(int position) {
		Logg.d("--------------"+mShow.get(position).title);
		return new ShowFragment(mShow.get(position),position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		return android.support.v4.view.PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mShow.size();
	}

}

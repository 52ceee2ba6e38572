/*
 * Stand-in for the pull-to-refresh library's list (not served from Maven Central): a ListView
 * whose first row is the library's header, so that the adapter's items start at position 1. A
 * pull down at the top of the list, or a tap on the header, starts a refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/** How far, in pixels, a pull at the top must go to start a refresh. */
	private static final int PULL_DISTANCE = 120;

	private TextView mHeader;
	private float mDownY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, 16, 0, 16);
		mHeader.setText("下拉刷新");
		mHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		listView.addHeaderView(mHeader, null, false);
		return listView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ListView listView = getRefreshableView();
		boolean atTop = listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = atTop ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY >= 0 && atTop && ev.getY() - mDownY > PULL_DISTANCE) {
				mDownY = -1;
				startRefresh();
			}
			break;
		default:
			mDownY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onRefreshStateChanged(boolean refreshing) {
		mHeader.setText(refreshing ? "正在刷新…" : "下拉刷新");
	}
}

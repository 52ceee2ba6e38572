/*
 * A ScrollView that calls its one registered listener on every scroll change that brings the
 * viewport's bottom edge to or past the end of its first child.
 */
package com.android.sp.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动到底部时通知 ScrollBottomListener 的 ScrollView。
 */
public class MyScroll extends ScrollView {

	public interface ScrollBottomListener {
		void scrollBottom();
	}

	private ScrollBottomListener mScrollBottomListener;

	public MyScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollBottomListener(ScrollBottomListener listener) {
		mScrollBottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The listener fires again on each further change while at the bottom. For example, t=900
		// with height 600 meets a 1500-pixel child.
		if (mScrollBottomListener != null && getChildCount() > 0
				&& t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			mScrollBottomListener.scrollBottom();
		}
	}
}

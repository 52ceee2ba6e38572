/*
 * Stand-in for the pull-to-refresh library's base view (not served from Maven Central): a
 * vertical layout holding the refreshable view, which tells its OnRefreshListener when the user
 * asks for a refresh, until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Ends the refresh that the user started. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		onRefreshStateChanged(false);
	}

	/** Starts a refresh, as a pull does: the listener is told once until onRefreshComplete(). */
	protected final void startRefresh() {
		if (!mRefreshing) {
			mRefreshing = true;
			onRefreshStateChanged(true);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			}
		}
	}

	protected void onRefreshStateChanged(boolean refreshing) {
	}
}

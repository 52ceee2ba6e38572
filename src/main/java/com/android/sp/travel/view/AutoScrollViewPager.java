package com.android.sp.travel.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager（首页广告）。
 *
 * startAutoScroll moves to the next page every interval ms, from the last page back to the first.
 * setScrollDurationFactor slows the page animation by the factor. Slide border mode 1 (cycle): a
 * swipe past the last page goes to the first, past the first to the last. A tap goes to the
 * OnSingleTouchListener with the current page, in place of the page's own click.
 */
public class AutoScrollViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch(int position);
	}

	private static final int SLIDE_BORDER_MODE_CYCLE = 1;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mInterval = 1500;
	private int mSlideBorderMode;
	private boolean mAutoScroll;
	private OnSingleTouchListener mOnSingleTouchListener;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (!mAutoScroll) {
				return;
			}
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void setSlideBorderMode(int mode) {
		mSlideBorderMode = mode;
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mOnSingleTouchListener = listener;
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mScrollTask);
	}

	/** Page animations last factor times as long; without access to the pager's scroller they stay as they are. */
	public void setScrollDurationFactor(final double factor) {
		try {
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(this, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
				}
			});
		} catch (Exception e) {
			// 保持默认的滚动速度
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				if (mOnSingleTouchListener != null) {
					// 单击交给监听器，页面本身收到的是取消，不再重复点击
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					mOnSingleTouchListener.onSingleTouch(getCurrentItem());
					return true;
				}
			} else if (mSlideBorderMode == SLIDE_BORDER_MODE_CYCLE && getAdapter() != null
					&& getAdapter().getCount() > 1) {
				int count = getAdapter().getCount();
				if (getCurrentItem() == count - 1 && dx < 0) {
					boolean handled = super.dispatchTouchEvent(ev);
					setCurrentItem(0, true);
					return handled;
				} else if (getCurrentItem() == 0 && dx > 0) {
					boolean handled = super.dispatchTouchEvent(ev);
					setCurrentItem(count - 1, true);
					return handled;
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}

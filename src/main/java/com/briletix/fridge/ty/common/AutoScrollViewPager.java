/*
 * A main-thread Handler reposts a single runnable every interval while auto-scroll is on, and each
 * run advances one page through scrollOnce. The slower scroll animation comes from swapping the
 * pager's private Scroller for a DurationScroller by reflection, whose factor is raised only
 * around automatic page changes. Touch handling stops and restarts the timer and remembers whether
 * the touch was what stopped it.
 */
package com.briletix.fridge.ty.common;

import java.lang.reflect.Field;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.briletix.fridge.ty.util.LogUtils;

/**
 * 自动翻页的 ViewPager(首页/商城的 banner)。
 * 每隔 interval 毫秒翻到下一页;到最后一页时 cycle 为 true 则回到第一页(borderAnimation 决定是否带动画),
 * 否则停在最后一页。手指按住时暂停,松开后继续。scrollDurationFactor 放慢自动翻页的滚动动画。
 */
public class AutoScrollViewPager extends ViewPager {

	private static final String TAG = "AutoScrollViewPager";
	public static final int DEFAULT_INTERVAL = 1500;

	private long mInterval = DEFAULT_INTERVAL;
	private boolean mCycle = true;
	private boolean mBorderAnimation = true;
	private boolean mAutoScroll = false;
	/**
	 * Set only when a touch paused scrolling, so lifting the finger resumes only what the touch
	 * stopped and never starts scrolling the caller had turned off.
	 */
	private boolean mStoppedByTouch = false;
	private double mScrollFactor = 1.0;
	private DurationScroller mScroller;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			// Checked after scrolling so a stop made in the meantime ends the chain;
			// stopAutoScroll also removes any pending post.
			if (mAutoScroll) {
				mHandler.postDelayed(this, mInterval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		// Removing first keeps a single pending task, so calling start twice does not double the
		// scroll rate.
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mScrollTask);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}

	public void setBorderAnimation(boolean borderAnimation) {
		mBorderAnimation = borderAnimation;
	}

	public void setScrollDurationFactor(double factor) {
		mScrollFactor = factor;
		// The scroller is swapped in only once; later calls just change the factor used for the
		// next automatic page change.
		if (mScroller == null) {
			try {
				// Reads ViewPager's private scroller and interpolator fields by name; if either is
				// absent the exception is logged and scrolling keeps its normal speed.
				Field field = ViewPager.class.getDeclaredField("mScroller");
				field.setAccessible(true);
				Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
				interpolator.setAccessible(true);
				mScroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
				field.set(this, mScroller);
			} catch (Exception e) {
				LogUtils.Loge(TAG, "setScrollDurationFactor", e);
			}
		}
	}

	/** 翻到下一页;最后一页时按 cycle 回到第一页或停住。 */
	void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// With zero or one page there is nothing to advance to.
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next < count) {
			setCurrentItemSlowly(next, true);
		} else if (mCycle) {
			setCurrentItemSlowly(0, mBorderAnimation);
		}
	}

	private void setCurrentItemSlowly(int item, boolean smooth) {
		if (mScroller != null) {
			// The factor applies only during this setCurrentItem call and is reset to 1 after, so
			// user swipes keep normal speed; a factor of 3 turns a 200 ms scroll into 600 ms.
			mScroller.factor = mScrollFactor;
		}
		setCurrentItem(item, smooth);
		if (mScroller != null) {
			mScroller.factor = 1;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// A down pauses only when auto-scroll is running, which is what marks the touch as the
		// cause.
		if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
			mStoppedByTouch = true;
			stopAutoScroll();
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStoppedByTouch) {
			mStoppedByTouch = false;
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	private static class DurationScroller extends Scroller {
		double factor = 1;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The cast truncates: factor 1.5 on a 333 ms scroll gives 499 ms.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}

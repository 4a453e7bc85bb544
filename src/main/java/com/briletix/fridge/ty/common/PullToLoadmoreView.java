/*
 * Vertical container that finds its list child, lets it fill the space left above an appended
 * footer, and turns an upward drag at the list's end into a load request. Interception takes the
 * drag once it passes touch slop with the list at bottom and the footer visible; the release then
 * asks the listener to load. mLoading blocks repeat loads until the caller calls
 * onFooterLoadComplete.
 */
package com.briletix.fridge.ty.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.fridge.ty.R;

/**
 * 上拉加载更多的容器: 布局中放一个列表(AdapterView),本控件在其下方加一个底部栏。
 * 列表已滚到底部时手指继续上拉并松开,且监听者 canLoadMore() 为真,则进入加载状态并回调 onFooterLoad;
 * 加载结束后调用 onFooterLoadComplete() 恢复。
 */
public class PullToLoadmoreView extends LinearLayout {

	public interface OnFooterLoadListener {
		void onFooterLoad(PullToLoadmoreView view);

		boolean canLoadMore();
	}

	private OnFooterLoadListener mListener;
	private View mFooterView;
	private TextView mFooterText;
	private View mFooterProgress;
	private AdapterView<?> mAdapterView;
	private boolean mLoading = false;
	private float mDownY;
	private boolean mPulling = false;
	private final int mTouchSlop;

	public PullToLoadmoreView(Context context) {
		this(context, null);
	}

	public PullToLoadmoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If there are several AdapterView children, the last one found is used.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView) {
				mAdapterView = (AdapterView<?>) child;
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// A match_parent child would take all the height and push the footer out; zero
				// height with weight 1 gives it the space left after the footer.
				if (lp.height == LayoutParams.MATCH_PARENT) {
					lp.height = 0;
					lp.weight = 1;
				}
			}
		}
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_loadmore_footer, this, false);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_loadmore_text);
		mFooterProgress = mFooterView.findViewById(R.id.pull_to_loadmore_progress);
		// The footer is created only here, on inflation from XML, which is why
		// setFootViewVisibility checks for it.
		addView(mFooterView);
		showIdle();
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mListener = listener;
	}

	/**
	 * Hiding the footer also turns off pulling, since interception requires it visible.
	 */
	public void setFootViewVisibility(int visibility) {
		if (mFooterView != null) {
			mFooterView.setVisibility(visibility);
		}
	}

	/**
	 * Must be called after every onFooterLoad, including when loading fails, or mLoading stays set
	 * and later pulls are ignored.
	 */
	public void onFooterLoadComplete() {
		mLoading = false;
		showIdle();
	}

	private void showIdle() {
		mFooterText.setText(R.string.commonui_loadmore_pull);
		mFooterProgress.setVisibility(View.GONE);
	}

	private void startLoad() {
		// canLoadMore is asked only on release, so the drag is still taken when nothing more
		// exists; the footer then simply stays idle.
		if (mLoading || mListener == null || !mListener.canLoadMore()) {
			return;
		}
		mLoading = true;
		mFooterText.setText(R.string.commonui_loadmore_loading);
		mFooterProgress.setVisibility(View.VISIBLE);
		mListener.onFooterLoad(this);
	}

	/** 列表的最后一项已完整显示 */
	private boolean isListAtBottom() {
		// No list, no adapter or an empty list count as at bottom, so pulling works on an empty
		// screen.
		if (mAdapterView == null || mAdapterView.getAdapter() == null) {
			return true;
		}
		int count = mAdapterView.getAdapter().getCount();
		if (count == 0) {
			return true;
		}
		// With 20 items and last visible position 17, the list is not at bottom.
		if (mAdapterView.getLastVisiblePosition() < count - 1) {
			return false;
		}
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// The last child's bottom must lie within the padded area; a partly cut-off last row does
		// not count as at bottom.
		return last == null || last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only an upward drag counts: the down Y minus the current Y is positive when the
			// finger moves up.
			if (mDownY - ev.getY() > mTouchSlop && isListAtBottom()
					&& mFooterView.getVisibility() == View.VISIBLE) {
				mPulling = true;
				// Returning true takes the rest of the gesture from the list, which receives a
				// cancel, and later events come to onTouchEvent.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Claiming the down keeps later events coming here when no child took the touch.
			return true;
		case MotionEvent.ACTION_UP:
			if (mPulling) {
				mPulling = false;
				startLoad();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			return true;
		}
		// While pulling, moves are consumed with no visual change; the footer does not follow the
		// finger.
		return mPulling || super.onTouchEvent(event);
	}
}

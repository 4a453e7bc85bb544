/*
 * Horizontal list that turns every adapter item into a child view, lays them edge to edge from the
 * left and slides them by a pixel offset. The GestureDetector gets each touch first: drags move
 * the offset directly, flings run the Scroller, which computeScroll steps frame by frame, and
 * single taps become item clicks. Data changes and size changes make onLayout rebuild and
 * remeasure all children. Every movement goes through scrollToOffset, which clamps the offset to
 * between 0 and mMaxOffset.
 */
package com.briletix.fridge.ty.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向排列、可左右滑动的列表(图片条、点赞头像等)。
 * 适配器的每一项从左到右依次排开,手指拖动或甩动时横向滚动,点击某项回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Starts true so the first layout builds the children.
	 */
	private boolean mDataChanged = true;
	/**
	 * Pixels scrolled from the left edge, kept between 0 and mMaxOffset by scrollToOffset and
	 * onLayout.
	 */
	private int mOffset;
	private int mMaxOffset;
	/**
	 * Set once a drag is more horizontal than vertical; onInterceptTouchEvent then takes the rest
	 * of the gesture from the children.
	 */
	private boolean mScrolling;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private final Rect mRect = new Rect();

	/**
	 * Any adapter change, including invalidation, marks the data dirty and asks for a new layout,
	 * where the children are rebuilt.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling; returning true is needed or the detector
				// ignores the rest of the gesture.
				mScroller.forceFinished(true);
				mScrolling = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the offset grows and the
				// content moves left under the finger.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					mScrolling = true;
				}
				scrollToOffset(mOffset + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward fling must raise the offset; the fling is
				// bounded to between 0 and mMaxOffset.
				mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, mMaxOffset, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Children are in adapter order, one per item, so child index i is also the
				// adapter position.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(mRect);
					if (mRect.contains((int) e.getX(), (int) e.getY())) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so its later changes no longer relayout this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts at the left edge with no running fling.
		mOffset = 0;
		mScroller.forceFinished(true);
		mDataChanged = true;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Without an exact height the view wants its padding plus the height of the first item
		// measured freely. Example: padding 8 and 8 with a 100-pixel item wants 116; under AT_MOST
		// 90 it gets 90.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int wanted = getPaddingTop() + getPaddingBottom();
			if (mAdapter != null && mAdapter.getCount() > 0) {
				// Before the first layout there are no children, so a separate view is built from
				// the adapter only to be measured.
				View first = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, null, this);
				if (first.getLayoutParams() == null) {
					first.setLayoutParams(generateDefaultLayoutParams());
				}
				first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				wanted += first.getMeasuredHeight();
			}
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			removeAllViewsInLayout();
			return;
		}
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Rebuilds all children; each old child is offered back to the adapter as the convert view
		// for the same position.
		if (mDataChanged || changed) {
			int count = mAdapter.getCount();
			View[] old = new View[getChildCount()];
			for (int i = 0; i < old.length; i++) {
				old[i] = getChildAt(i);
			}
			removeAllViewsInLayout();
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = generateDefaultLayoutParams();
				}
				addViewInLayout(child, -1, lp, true);
				// A fixed width or height is used exactly; otherwise width is free, MATCH_PARENT
				// height fills the inner height and WRAP_CONTENT height may use up to it.
				int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(innerHeight, lp.height == LayoutParams.MATCH_PARENT
								? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
				child.measure(widthSpec, heightSpec);
			}
			mDataChanged = false;
		}
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// Example: three 120-pixel children in a 300-pixel inner width give a max offset of 60;
		// content narrower than the view gives 0.
		mMaxOffset = Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
		// Clamped again because fewer items or a wider view can leave the old offset past the new
		// end.
		mOffset = Math.max(0, Math.min(mMaxOffset, mOffset));
		positionChildren();
	}

	private void positionChildren() {
		// Children are placed one after another starting at the left padding minus the offset, so
		// scrolling only moves them.
		int x = getPaddingLeft() - mOffset;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private void scrollToOffset(int offset) {
		mOffset = Math.max(0, Math.min(mMaxOffset, offset));
		positionChildren();
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called during drawing; while the fling runs, each frame moves to the Scroller's current
		// x and asks for another frame.
		if (mScroller.computeScrollOffset()) {
			scrollToOffset(mScroller.getCurrX());
			if (!mScroller.isFinished()) {
				invalidate();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event before the children do, so a drag that starts on a child
		// still scrolls the list.
		boolean handled = mGesture.onTouchEvent(ev);
		handled |= super.dispatchTouchEvent(ev);
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returns true only after a horizontal drag has begun, so taps still reach the children.
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claims every event so the view keeps receiving the gesture; the real handling is in
		// dispatchTouchEvent.
		return true;
	}
}

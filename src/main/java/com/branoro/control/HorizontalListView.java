package com.branoro.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * List laid out in a row: the adapter's items stand side by side and a horizontal drag scrolls
 * them. A change of the data keeps the scroll position (within the new width); an invalidation
 * resets the list to its start. A tap on an item goes to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private HorizontalListDataObserver dataObserver = new HorizontalListDataObserver(this);
	private boolean dataChanged = false;
	/** how far the row is scrolled to the left, in px */
	private int scrollOffset = 0;
	private float downX, lastX;
	private boolean dragging = false;
	/** adapter position of the first child on screen */
	private int firstPosition = 0;

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(dataObserver);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(dataObserver);
		resetList();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** The row keeps no selection. */
	@Override
	public void setSelection(int position) {
	}

	synchronized void setDataChanged(boolean changed) {
		dataChanged = changed;
	}

	synchronized void resetList() {
		removeAllViewsInLayout();
		scrollOffset = 0;
		dataChanged = false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		synchronized (this) {
			dataChanged = false;
		}
		removeAllViewsInLayout();
		if (adapter == null)
			return;
		int width = right - left;
		int height = bottom - top;
		int x = -scrollOffset;
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null)
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			int childWidth = child.getMeasuredWidth();
			if (x + childWidth > 0 && x < width) {
				if (getChildCount() == 0)
					firstPosition = i;
				addViewInLayout(child, -1, params, true);
				child.layout(x, 0, x + childWidth, height);
			}
			x += childWidth;
		}
		// the end of the row never scrolls past the right edge
		int overscroll = width - x;
		if (overscroll > 0 && scrollOffset > 0) {
			scrollOffset = Math.max(0, scrollOffset - overscroll);
			post(new Runnable() {
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		onTouchEvent(event);
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
				dragging = true;
			if (dragging) {
				scrollOffset = Math.max(0, scrollOffset + (int) (lastX - event.getX()));
				requestLayout();
			}
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
						int position = firstPosition + i;
						performItemClick(child, position, adapter.getItemId(position));
						break;
					}
				}
			}
			dragging = false;
			break;
		}
		return true;
	}
}

package com.branoro.control.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical gallery: the adapter's items stand in a column with the selected one in the middle
 * and SIDE_ITEMS above and below it, dimmed to the unselected alpha. A vertical drag moves the
 * selection one item per item height; on release the column snaps to the selected item. With
 * scrollCycle the column wraps round from the last item to the first.
 */
public class TosGallery extends ViewGroup {
	private static final int SIDE_ITEMS = 2;

	private BaseAdapter adapter;
	private int selectedPosition = 0;
	private float unselectedAlpha = 1.0f;
	protected boolean scrollCycle = false;
	/** drag distance not yet turned into a selection change, in px */
	private int dragOffset = 0;
	private float lastY;
	private int itemHeight = 0;
	private final List<View> recycledViews = new ArrayList<View>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (selectedPosition >= getCount())
				selectedPosition = Math.max(0, getCount() - 1);
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public TosGallery(Context context) {
		super(context);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(dataObserver);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(dataObserver);
		removeAllViewsInLayout();
		recycledViews.clear();
		selectedPosition = 0;
		dragOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	/**
	 * Positions outside the items are ignored; the move is shown at once (animate is not used).
	 */
	public void setSelection(int position, boolean animate) {
		if (position < 0 || position >= getCount())
			return;
		selectedPosition = position;
		dragOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setUnselectedAlpha(float unselectedAlpha) {
		this.unselectedAlpha = unselectedAlpha;
		requestLayout();
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	/** the item position at offset i from the selected one, or -1 where there is none */
	private int positionAt(int i) {
		int count = getCount();
		int position = selectedPosition + i;
		if (scrollCycle && count > 0)
			return ((position % count) + count) % count;
		return (position >= 0 && position < count) ? position : -1;
	}

	private View obtainView(int position) {
		View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
		View child = adapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null)
			params = generateDefaultLayoutParams();
		addViewInLayout(child, -1, params, true);
		return child;
	}

	private void measureItem(View child, int widthMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		child.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemHeight = 0;
		if (getCount() > 0) {
			View child = adapter.getView(selectedPosition, null, this);
			if (child.getLayoutParams() == null)
				child.setLayoutParams(generateDefaultLayoutParams());
			measureItem(child, widthMeasureSpec);
			itemHeight = child.getMeasuredHeight();
		}
		int height = itemHeight * (2 * SIDE_ITEMS + 1) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++)
			recycledViews.add(getChildAt(i));
		removeAllViewsInLayout();
		if (getCount() == 0)
			return;
		int widthSpec = MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY);
		int centerTop = (b - t - itemHeight) / 2 + dragOffset;
		for (int i = -SIDE_ITEMS; i <= SIDE_ITEMS; i++) {
			int position = positionAt(i);
			if (position < 0)
				continue;
			View child = obtainView(position);
			measureItem(child, widthSpec);
			int top = centerTop + i * itemHeight;
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
					top + child.getMeasuredHeight());
			child.setAlpha(i == 0 ? 1.0f : unselectedAlpha);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0 || itemHeight == 0)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			dragOffset += (int) (event.getY() - lastY);
			lastY = event.getY();
			// dragging down brings the items above into the middle
			while (dragOffset > itemHeight / 2 && positionAt(-1) >= 0) {
				selectedPosition = positionAt(-1);
				dragOffset -= itemHeight;
			}
			while (dragOffset < -itemHeight / 2 && positionAt(1) >= 0) {
				selectedPosition = positionAt(1);
				dragOffset += itemHeight;
			}
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			requestLayout();
			return true;
		default:
			return true;
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	/**
	 * Layout parameters of the gallery's item views.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}

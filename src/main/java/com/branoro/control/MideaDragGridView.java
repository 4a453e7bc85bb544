package com.branoro.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Grid whose items can be reordered by dragging: a long press lifts an item (its cell stays
 * empty, drawn under the finger instead); moving over another cell moves the item there through
 * the adapter's reorderItems; lifting the finger puts it down. The adapter must implement
 * MideaDragGridBaseAdapter. Like MideaGridView it measures all its rows.
 */
public class MideaDragGridView extends MideaGridView {
	/** grid position of the lifted item, or INVALID_POSITION */
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragImage;
	private int touchX, touchY, offsetX, offsetY;

	public MideaDragGridView(Context context) {
		super(context);
		init();
	}

	public MideaDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MideaDragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!(getAdapter() instanceof MideaDragGridBaseAdapter))
					return false;
				dragImage = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
						Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(dragImage));
				offsetX = touchX - view.getLeft();
				offsetY = touchY - view.getTop();
				dragPosition = position;
				((MideaDragGridBaseAdapter) getAdapter()).setHideItem(position);
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION)
			return super.onTouchEvent(ev);
		MideaDragGridBaseAdapter dragAdapter = (MideaDragGridBaseAdapter) getAdapter();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition(touchX, touchY);
			if (position != INVALID_POSITION && position != dragPosition) {
				dragAdapter.reorderItems(dragPosition, position);
				dragAdapter.setHideItem(position);
				dragPosition = position;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = INVALID_POSITION;
			dragImage = null;
			dragAdapter.setHideItem(-1);
			// the grid's own touch state ends too
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragImage != null)
			canvas.drawBitmap(dragImage, touchX - offsetX, touchY - offsetY, null);
	}
}
